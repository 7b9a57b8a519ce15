/*
 * Login page of the member tab. The click handler reads the mobile number and password, rejects
 * either when empty, and starts MemberLoginTask, which sends both in a GET request on a background
 * thread and hands the response body to onPostExecute. An exec_result of "1" saves member state,
 * number and user id through SharedPreferenceUtil and replaces this page with
 * PersonalCenterActivity. The fields mobile and password are set by the handler before the task
 * starts and read by the task. addFragment stacks other member pages and is also used by
 * PersonalCenterActivity.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员登录界面；注册和找回密码页面加在它上面，找回的密码写回这里的输入框
 */
public class MemberLoginActivity extends Fragment {

	/**
	 * Static so other screens can write into these boxes; they hold the views found by the latest
	 * onActivityCreated.
	 */
	public static EditText mobileEdit = null;
	public static EditText passwordEdit = null;
	private String mobile = null;
	private String password = null;
	private ProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member_login, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		// Looked up through the host activity rather than this fragment's own view.
		mobileEdit = (EditText) getActivity().findViewById(R.id.memberLogin_numberEdit);
		passwordEdit = (EditText) getActivity().findViewById(R.id.memberLogin_secretEdit);

		//登录
		getActivity().findViewById(R.id.member_loginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the mobile number is trimmed; the password is used as typed, so a password
				// of spaces is not empty and passes.
				mobile = mobileEdit.getText().toString().trim();
				password = passwordEdit.getText().toString();
				if (mobile.equals("")) {
					Toast.makeText(getActivity(), R.string.print_number_please, 1000).show();
				} else if (password.equals("")) {
					Toast.makeText(getActivity(), R.string.print_password_please, 1000).show();
				} else {
					// The dialog stays up until onPostExecute dismisses it, whatever the result.
					progressDialog.show();
					MemberLoginTask task = new MemberLoginTask();
					task.execute();
				}
			}
		});

		//注册
		getActivity().findViewById(R.id.member_registerBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(getActivity(), new RegisterActivity(), "member_register");
			}
		});

		//找回密码
		getActivity().findViewById(R.id.forgetBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(getActivity(), new FindSecretBackActivity(), "find_secret");
			}
		});

		//随便看看，回到首页
		getActivity().findViewById(R.id.lookingBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.topImgAdapter.SetFocus(0);
				MainActivity.container.setCurrentItem(0);
			}
		});
	}

	/**
	 * 会员页面上加一层页面（注册、找回密码、订单等），已经显示的不再重复添加
	 */
	static void addFragment(FragmentActivity activity, Fragment fragment, String tag) {
		// Lookup is by tag only, so any second add with a tag already in the manager is dropped,
		// even a different page.
		if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// add, not replace: the new page is laid over the current one in memberGroupContents.
			ft.add(R.id.memberGroupContents, fragment, tag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// commitAllowingStateLoss lets the commit run even after the activity has saved its
			// state, though the change is then missing from that saved state.
			ft.commitAllowingStateLoss();
		}
	}

	class MemberLoginTask extends AsyncTask<String, String, String> {

		/**
		 * Stays null when the request throws or returns 404, and that null is what onPostExecute
		 * receives.
		 */
		private String memberLoginResponse = null;

		@Override
		protected String doInBackground(String... params) {
			// Uri.encode escapes the typed values so characters such as & or spaces cannot break
			// the query string.
			HttpUriRequest httpUriRequest = new HttpGet("http://shop.example/Json/jsonUser_Login.ashx?user_name="
					+ Uri.encode(mobile) + "&user_pswd=" + Uri.encode(password) + "&vcode=YOUR_VCODE");
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				// Every status other than 404, server errors included, has its body read and later
				// parsed as JSON.
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					memberLoginResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("会员登录", memberLoginResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return memberLoginResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			String exec_result = null;
			String user_id = null;
			// No body means no parsing, leaving exec_result null.
			if (result != null) {
				try {
					JSONObject jsonData = new JSONObject(result);
					// getString throws when exec_result is absent, which is caught and counts as
					// failure; optString gives an empty string for a missing user_id.
					exec_result = jsonData.getString("exec_result");
					user_id = jsonData.optString("user_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Constant first, so a null exec_result just fails the test; e.g.
			// {"exec_result":"1","user_id":"42"} saves user id 42, while "0" or unparsable text
			// shows the failure message.
			if ("1".equals(exec_result)) {
				SharedPreferenceUtil.saveMemberState(getActivity(), true);
				SharedPreferenceUtil.saveMemberNumber(getActivity(), mobile);
				SharedPreferenceUtil.saveUserId(getActivity(), user_id);
				Toast.makeText(getActivity(), R.string.member_login_succeed, 1000).show();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// replace removes this login page and any page stacked over it in the container
				// before the personal center is added.
				ft.replace(R.id.memberGroupContents, new PersonalCenterActivity(), "personal_center");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commitAllowingStateLoss();
			} else {
				Toast.makeText(getActivity(), R.string.member_login_failed, 1000).show();
			}
		}
	}
}
