/*
 * Recovers an account's password by mobile number in two steps. The send-code button stores the
 * number and runs VerifyCodeTask, whose JSON reply fills the code field, saves the code to shared
 * preferences and sets verifyFlag. The recover button only runs FindPasswordTask while verifyFlag
 * is true; that task asks the server for the account and, on success, writes the returned user
 * name and password into MemberLoginActivity's static EditText fields and removes this fragment.
 * The mobile field is written by the click handler and read by both tasks on their worker threads,
 * and one progress dialog is shared by both.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.content.res.Resources;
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

public class FindSecretBackActivity extends Fragment {

	//验证标识
	private boolean verifyFlag = false;
	
	//等待提示框
	private ProgressDialog progressDialog = null;

	//保存用户的手机号码
	private String mobile = null;
	
	//保存短信验证码
	private String checkcode = null;
	private EditText mobileEdit = null;
	private EditText findSecretCodeEdit = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState){
		
		// Inflated without a parent, so the fragment's own layout params are not applied to the
		// root view.
		return inflater.inflate(R.layout.find_secret_back, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		
		super.onActivityCreated(savedInstanceState);
		
		//创建等待提示框
		progressDialog = new ProgressDialog(getActivity());
		// Both tasks dismiss this same dialog in onPostExecute.
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		
		//获取布局中控件ID
		mobileEdit = (EditText) getActivity().findViewById(R.id.findsecret_backEdit);
		findSecretCodeEdit = (EditText)getActivity().findViewById(R.id.findsecret_code);
		
		//添加返回按钮、验证码按钮及找回密码按钮的点击事件
		
		getActivity().findViewById(R.id.findsecret_titleBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Closes the page without touching verifyFlag or the saved code.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				
				ft.remove(FindSecretBackActivity.this);
				
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();//提交事务
			}
		});
		
		/*
		 * 
		 * 添加点击短信验证码事件
		 * 判断手机号码是否存在
		 */
		getActivity().findViewById(R.id.findsecret_codeSend).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Copied into a field because both tasks read it later on their worker threads.
				mobile = mobileEdit.getText().toString();
				
				// The text is not trimmed, so a lone space counts as a number and is sent.
				if(mobile != null && !mobile.equals("")){
					
					progressDialog.show();
					VerifyCodeTask task = new VerifyCodeTask();
					task.execute();
				}else{
					
					Toast.makeText(getActivity(), R.string.print_number_please, 1000).show();
				}
				
			}
		});
		
		/*
		 * 
		 * 添加找回密码按钮的点击事件
		 * 
		 */
		getActivity().findViewById(R.id.findsecret_backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//判断是否已经获取验证码
				if(verifyFlag){
					
					// verifyFlag becomes true only when VerifyCodeTask receives status "1"; a
					// later failed request sets it back to false and blocks this button again.
					progressDialog.show();
					FindPasswordTask task = new FindPasswordTask();
					task.execute();
				}else{
					
					Toast.makeText(getActivity(), R.string.request_code_please, 1000).show();
				}
			}
		});
		
	}
	
	/*
	 * 
	 * 短信验证异步任务
	 * 
	 */
	
	class VerifyCodeTask extends AsyncTask<String, String, String>{

		/**
		 * Stays null on a 404 or any exception, which onPostExecute treats as failure.
		 */
		private String requestCodeResponse = null;
		
		@Override
		protected String doInBackground(String... params) {
			
			//短信验证接口
			 
			String url = "http://api.shop.example/Json/getcheckcode.ashx?mobile="+mobile;
			
			HttpUriRequest httpUriRequest = new HttpGet(url);
			
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				
				// Any non-404 status has its body read, even server errors.
				if(httpResponse.getStatusLine().getStatusCode() != 404){
					
					requestCodeResponse = EntityUtils.toString(httpResponse.getEntity());
					// Logs only the status code, not the body.
					Log.d("获取短信验证码", String.valueOf(httpResponse.getStatusLine().getStatusCode()));
				}
				
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (org.apache.http.ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			
			return requestCodeResponse;
		}
		
		@Override
		protected void onPostExecute(String result){
			
			// Dismissed before the activity check so the dialog never stays open after the page
			// closes.
			progressDialog.dismiss();
			
			//页面已关闭
			if(getActivity() == null){
				return;
			}
			
			/*解析返回的短信验证码JSON数据
			 * status   为 1  发送成功   0  发送失败
			 * checkcode 为验证码
			 * 
			 * */
			String status = null;
			
			//请求失败时没有返回值
			if(requestCodeResponse != null){
				// checkcode is read before status, so a reply without checkcode throws, leaves
				// status null and falls to the failure branch.
				try {
					JSONObject jsonData = new JSONObject(requestCodeResponse);
					
					checkcode = jsonData.getString("checkcode");
					
					// The code is saved before status is checked, so a reply with status "0" but a
					// checkcode still overwrites the stored code.
					SharedPreferenceUtil.saveVerifyCode(getActivity(), checkcode);
					
					status = jsonData.getString("status");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			/*
			 * 判断status的值，执行相关操作
			 * 
			 */
			
			if("1".equals(status)){
				
				// The code the server returned is put straight into the code field.
				verifyFlag = true;
				findSecretCodeEdit.setText(checkcode);
				
				Toast.makeText(getActivity(), R.string.code_request_succeed, 1000).show();
			}else{
				
				// Any status other than "1", including null after a missing or unparseable reply,
				// clears the flag and the code field.
				verifyFlag = false;
				findSecretCodeEdit.setText("");
				
				Toast.makeText(getActivity(), R.string.code_request_failed, 1000).show();
			}
		}
		
		
	}

	/*
	 * 
	 * 找回密码异步任务
	 * 
	 * */
	
		class FindPasswordTask extends AsyncTask<String, String, String>{
			
			
		/**
		 * Null after a 404 or an exception; onPostExecute then returns without a message.
		 */
		private String findPasswordResponse = null;

		@Override
		protected String doInBackground(String... params) {
			
			// The typed mobile number is sent as user_name; the code in the code field is not part
			// of this request.
			String url = "http://api.shop.example/Json/jsonUser_getPassword.ashx?user_name="+mobile
					+"&vcode=YOUR_VCODE";
			
			HttpUriRequest httpUriRequest = new HttpGet(url);
			
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				
				// As in VerifyCodeTask, only 404 is treated as no reply.
				if(httpResponse.getStatusLine().getStatusCode() != 404){
					
					findPasswordResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("找回密码", String.valueOf(httpResponse.getStatusLine().getStatusCode()));
				}
				
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (org.apache.http.ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			// Returns null on any failure above.
			return findPasswordResponse;
		}
		
		@Override
		protected void onPostExecute(String result){
			
			progressDialog.dismiss();
			
			//页面已关闭，或请求失败时没有返回值
			if(getActivity() == null || findPasswordResponse == null){
				return;
			}
			/*
			 * 解析返回的找回密码JSON数据
			 * user_name 为会员号
			 * user_pswd 为密码
			 * 
			 *返回另外可能包含  
			 *reg_result 为 0  密码错误   
			 *reg_result 为 9  参数错误
			 *
			 *需要先解析属性的名称，找到对应的属性名称再进行解析
			 *
			 *
			 */
			try {
				
				// The reply shape decides the branch: without reg_result it carries the account,
				// with it it reports an error.
				JSONObject jsonData = new JSONObject(findPasswordResponse);
				
				
				if(!jsonData.has("reg_result")){
					
					// getString throws JSONException when either key is missing; it is caught
					// below and no message is shown.
					String user_name = jsonData.getString("user_name");
					String user_pswd = jsonData.getString("user_pswd");

					/*
					 * 将两个值赋到登录界面的登录控件上
					 * 
					 */
					
					Toast.makeText(getActivity(), R.string.password_finded_succeed, 1000).show();
					// Writes into static EditText fields on MemberLoginActivity, so the login
					// screen's views must already have been assigned there.
					MemberLoginActivity.mobileEdit.setText(user_name);
					MemberLoginActivity.passwordEdit.setText(user_pswd);
					
					// Removes this fragment so the login screen with the filled-in fields is shown
					// again.
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(FindSecretBackActivity.this);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					ft.commitAllowingStateLoss();
					
				}else{
					
					// Only "0" and "9" show a message; any other reg_result value leaves the page
					// open with no feedback.
					String reg_result = jsonData.getString("reg_result");
					
					if(reg_result.equals("0")){
						//密码错误
						
						Toast.makeText(getActivity(), R.string.password_finded_failed, 1000).show();
					}else if(reg_result.equals("9")){
						//参数错误
						Toast.makeText(getActivity(), R.string.password_finded_error, 1000).show();
						
					}
				}
				
			} catch (Resources.NotFoundException e) {
				// Toast.makeText with a resource id throws Resources.NotFoundException when the
				// string is missing; it is caught here along with JSON errors.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
