/*
 * Shows a password-change form, checks the typed values on the UI thread, then sends the stored
 * member number and the new password to a remote JSON endpoint from a background task. The click
 * handler copies the inputs into fields that the task's doInBackground reads later, so those
 * fields are shared between the UI thread and the worker. The progress dialog is shown before the
 * task starts and dismissed when it returns. The task's exec_result decides whether the fragment
 * removes itself or only shows a toast.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Fragment {


	/**
	 * Read from shared preferences in onActivityCreated and sent as the user_name query parameter.
	 */
	private String memberNumber = null;
	
	//等待提示框
	private ProgressDialog progressDialog = null;

	//原始密码
	private String olderPassword = null;
	//新密码
	private String newPassword = null;
	//再次新密码
	private String passwordNewAgain = null;
	
	//以下为修改密码界面的一些控件
	private EditText olderPasswordEdit = null;
	private EditText newPasswordEdit =  null;
	private EditText passwordNewAgainEdit = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState){
		
		return inflater.inflate(R.layout.recommand_secret_code, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
	    // onActivityCreated runs after onCreateView, so the inflated layout is attached by now and
	    // the lookups below can go through the activity's view tree.
	    progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		
		//获取会员号码
		memberNumber = SharedPreferenceUtil.getMemberNumber(getActivity());
		
		//获取控件ID
		olderPasswordEdit = (EditText) getActivity().findViewById(R.id.password_olderEdit);
		newPasswordEdit = (EditText) getActivity().findViewById(R.id.password_newEdit);
		passwordNewAgainEdit = (EditText) getActivity().findViewById(R.id.password_newAgainEdit);
		
		/*
		 * 获取返回按钮的ID，并添加点击事件
		 * 及点击后执行的动作
		 */
		getActivity().findViewById(R.id.changePassword_titleBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Removes only this fragment; commitAllowingStateLoss lets the commit go ahead
				// even after the activity saved its state, though the removal can then be lost on
				// restore.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(ChangePasswordActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
			}
		});
		
		/*
		 * 获取修改密码按钮的ID，并添加点击事件
		 * 及点击后执行的动作
		 */
		getActivity().findViewById(R.id.password_changeBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//获取密码输入框的内容
				olderPassword = olderPasswordEdit.getText().toString();
				// Stored in fields rather than locals because ChangedPasswordTask reads
				// newPassword on its worker thread.
				newPassword = newPasswordEdit.getText().toString();
				passwordNewAgain = passwordNewAgainEdit.getText().toString();
				
				/*验证部分
				 * 先判断原始密码是否为空
				 * 然后判断新密码是否为空、两次输入的新密码是否一致
				 * 不一致或为空执行相关操作
				 */
				if(olderPassword != null && !olderPassword.equals("") ){
					
					// Checks run in order: empty old password, then empty new password, then
					// mismatch; for example new "abc" with confirmation "abd" shows
					// check_newPassword_please and starts no request.
					if(newPassword.equals("")){
						Toast.makeText(getActivity(), R.string.password_new_print, 1000).show();
					}else if(newPassword.equals(passwordNewAgain)){
						
						//显示等待提示框
						progressDialog.show();
						
						//启动异步任务
						ChangedPasswordTask task = new ChangedPasswordTask();
						// doInBackground runs on a worker thread and onPostExecute back on the UI
						// thread, where the dialog shown above is dismissed.
						task.execute();
					}else{
						Toast.makeText(getActivity(), R.string.check_newPassword_please, 1000).show();
					}
				}else{
					Toast.makeText(getActivity(), R.string.check_olderPassword_please, 1000).show();
					
				}
			}
		});

	}
	/*
	 * 
	 * 修改密码异步任务
	 * */
	
	class ChangedPasswordTask extends AsyncTask<String, String, String>{
		
		/**
		 * Stays null when the server answers 404 or an exception is thrown, which onPostExecute
		 * treats as no result.
		 */
		private String changedPasswordResponse = null;

		@Override
		protected String doInBackground(String... params) {
			
			
			// Uri.encode percent-escapes both values so characters such as & or spaces cannot
			// split the query; for example "a&b" is sent as "a%26b".
			String url = "http://api.shop.example/Json/jsonUser_updatePassword.ashx?user_name="+Uri.encode(memberNumber)
					+"&user_pswd="+Uri.encode(newPassword)+"&vcode=YOUR_VCODE";
			
			HttpUriRequest httpUriRequest = new HttpGet(url);
			
			try {
				HttpResponse httpResponse =  new DefaultHttpClient().execute(httpUriRequest);
				
				// Every status except 404 has its body read, including other error codes, and that
				// body is then parsed as JSON.
				if(httpResponse.getStatusLine().getStatusCode() != 404){
					
					changedPasswordResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("更新密码", changedPasswordResponse);
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (org.apache.http.ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Returns null on any failure above.
			return changedPasswordResponse;
		}
		
		@Override
		protected void onPostExecute(String result){
			
			//取消等待提示框
			progressDialog.dismiss();
			
			//页面已关闭，或请求失败时没有返回值
			if(getActivity() == null || result == null){
				// The dialog is dismissed first so it closes even when the page is gone or the
				// request failed.
				return;
			}
			
			/*解析返回的修改密码的JSON数据
			 * 读取 exec_result 的值
			 */
			String exec_result = null;
			
			// If the body is not JSON or lacks exec_result, exec_result stays null and none of the
			// branches below match, so nothing is shown.
			try {
				JSONObject jsonData = new JSONObject(result);
				
				exec_result = jsonData.getString("exec_result");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			/*判断exec_result值
			 * 执行相关操作
			 * 
			 * */
			if("1".equals(exec_result)){
				
				// Success closes the page the same way the back button does.
				Toast.makeText(getActivity(), R.string.password_changed_succeed, 1000).show();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(ChangePasswordActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
				
			}else if("0".equals(exec_result)){
				
				// "0" and "9" each keep the form open with a different message; any other value is
				// ignored.
				Toast.makeText(getActivity(), R.string.password_changed_failed, 1000).show();
			}else if("9".equals(exec_result)){
				
				Toast.makeText(getActivity(), R.string.password_changed_error, 1000).show();
			}
		}
	}
}
