/*
 * First registration step as a fragment: it collects a mobile number and two password entries,
 * asks the server for an SMS check code, then submits the registration. The send-code button runs
 * VerifyCodeTask only when the number is non-empty and both passwords match. That task's result
 * sets checkcode and verifyFlag, which the next button reads. The next button proceeds only when
 * verifyFlag is true and the typed code equals checkcode. It then runs MemberRegisterTask, which
 * on a success result swaps in RegisterSucceedActivity under the tag register_succeed.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * 
 * <b>类名称：</b>RegisterActivity<br>
 * <b>类描述：</b><br>
 * 注册界面第一步：手机号验证
 *
 */
public class RegisterActivity extends Fragment {

    /**
     * 记录用户输入的验证码字符串
     */
    private String codeEditString = null;

    /**
     * 用来判断请求验证码是否成功的标志位
     */
    private boolean verifyFlag = false;

    /**
     * DIALOG对象，主要用于点击下一步请求注册和点击发送验证码之后对界面的操作
     */
    private ProgressDialog progressDialog = null;

    /**
     * 用户输入的手机号
     */
    private String mobile = null;

    /**
     * 用户输入的第一个密码
     */
    private String password = null;

    /**
     * 用户输入的第二个密码
     */
    private String passwordAgain = null;

    /**
     * 手机号验证码
     */
    private String checkcode = null;

    /**
     * 输入手机号的EditText对象
     */
    private EditText mobileEdit = null;

    /**
     * 输入第一个密码的EditText对象
     */
    private EditText passwordEdit = null;

    /**
     * 输入第二个密码的EditText对象
     */
    private EditText passwordAgainEdit = null;

    /**
     * 输入验证码的EditText对象
     */
    private EditText registerCodeEdit = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root gets no layout params from a
        // container; the widgets are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.member_register_layout_first, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every widget below is found through the host activity's view tree, so these ids must be
        // unique across the whole activity, not only within this layout.
        super.onActivityCreated(savedInstanceState);

        /** 创建DIALOG对象 */
        progressDialog = new ProgressDialog(getActivity());
        // One dialog serves both network tasks: each click that starts a task shows it, and each
        // task's onPostExecute dismisses it.
        progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());

        /** 获取手机号输入框 */
        mobileEdit = (EditText) getActivity().findViewById(R.id.memberRegister_numberEdit);

        /** 获取第一个密码输入框 */
        passwordEdit = (EditText) getActivity().findViewById(R.id.memberRegister_secretEdit);

        /** 获取第二个密码输入框 */
        passwordAgainEdit = (EditText) getActivity().findViewById(R.id.memberRegister_secretAgain);

        /** 获取验证码输入框 */
        registerCodeEdit = (EditText) getActivity().findViewById(R.id.memberRegister_code);

        /**
         * 顶部标题栏返回按钮的响应事件
         */
        getActivity().findViewById(R.id.memberRegister_titleBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes only this fragment; commitAllowingStateLoss lets the commit go through
                // even after the activity has saved its state, at the cost that the change may not
                // survive a restore.
                FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(RegisterActivity.this);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.commitAllowingStateLoss();
            }
        });

        /**
         * 发送验证码按钮的单击事件
         */
        getActivity().findViewById(R.id.memberRegister_codeSend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The values are captured at send time; MemberRegisterTask later reads mobile and
                // password from these fields, so edits made after the code was sent are not
                // submitted unless the code is requested again.
                mobile = mobileEdit.getText().toString();
                password = passwordEdit.getText().toString();
                passwordAgain = passwordAgainEdit.getText().toString();
                // Only an empty number is rejected here; no format check is made, so any non-empty
                // text is sent to the server.
                if (mobile == null || mobile.equals("")) {
                    Toast.makeText(getActivity(), R.string.print_number_please, 1000).show();
                }
                else {
                    // Equality is the only password check made, so two empty entries also count as
                    // matching and pass.
                    if (password.equals(passwordAgain)) {
                        progressDialog.show();
                        // A new task is made on each click because an AsyncTask instance can
                        // execute only once; repeated clicks can start several requests, and
                        // whichever finishes last decides checkcode and verifyFlag.
                        VerifyCodeTask task = new VerifyCodeTask();
                        task.execute();
                    }
                    else {
                        Toast.makeText(getActivity(), R.string.check_password_please, 1000).show();
                    }
                }
            }
        });

        /**
         * 下一步按钮单击事件，即提交数据，向服务器请求注册
         */
        getActivity().findViewById(R.id.memberRegister_nextBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // verifyFlag is true only after the latest VerifyCodeTask read status "1"; a later
                // failed request sets it back to false.
                if (verifyFlag == true) {
                    codeEditString = registerCodeEdit.getText().toString();
                    if (codeEditString == null || codeEditString.equals("")) {
                        Toast.makeText(getActivity(), "请输入验证码", 1000).show();
                    }
                    else {
                        // The comparison is made on the device against the code the server
                        // returned: with checkcode "1234", typing 1234 starts registration while
                        // 1243 shows the error toast.
                        if (codeEditString.equals(checkcode)) {// 将用户输入的验证码与接收到的验证码进行比对，相同的话请求注册
                            progressDialog.show();
                            // Uses the mobile and password captured when the code was sent, not
                            // what the fields hold now.
                            MemberRegisterTask task = new MemberRegisterTask();
                            task.execute();
                        }
                        else {// 不同则提示验证码错误
                            Toast.makeText(getActivity(), "验证码错误", 1000).show();
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(), R.string.request_code_please, 1000).show();
                }
            }
        });
    }

    /**
     * 
     * <b>类名称：</b>RegisterActivity.VerifyCodeTask<br>
     * <b>类描述：</b><br>
     * 点击发送验证码之后向服务器请求验证码
     *
     */
    class VerifyCodeTask extends AsyncTask<String, String, String> {

        /** 获取短信验证码的请求返回值 */
        private String requestCodeResponse = null;

        /**
         * Percent-encodes the number into the query string. Any status other than 404 has its body
         * read, so an error page with another status also reaches onPostExecute, where JSON
         * parsing fails and the request counts as failed. On any caught exception
         * requestCodeResponse stays null.
         */
        @Override
        protected String doInBackground(String... params) {

            /** 请求手机验证码的地址 */
            HttpUriRequest httpUriRequest = new HttpGet("http://shop.example/Json/getcheckcode.ashx?mobile="
                    + Uri.encode(mobile));
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode != 404) {
                    requestCodeResponse = EntityUtils.toString(httpResponse.getEntity());
                }
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return requestCodeResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the getActivity check so the dialog does not stay up when the
            // fragment was detached while the request ran.
            progressDialog.dismiss();
            // 页面已关闭
            if (getActivity() == null) {
                return;
            }
            String status = null;
            // 请求失败时没有返回值
            if (result != null) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    // getString throws when a key is absent. checkcode is read first, so a reply
                    // without status still stores its code in the field and through
                    // SharedPreferenceUtil, while status stays null and the request counts as
                    // failed.
                    checkcode = jsonData.getString("checkcode");
                    SharedPreferenceUtil.saveVerifyCode(getActivity(), checkcode);
                    status = jsonData.getString("status");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the string "1" counts as success; calling equals on the literal also covers a
            // null status after a failed request or parse.
            if ("1".equals(status)) {
                verifyFlag = true;

                /**
                 * 验证码获取成功
                 */
                Toast.makeText(getActivity(), R.string.code_request_succeed, 1000).show();
            }
            else {
                verifyFlag = false;
                // On failure the flag is reset and any typed code is cleared, so the next button
                // asks for a code to be requested again.
                registerCodeEdit.setText("");

                /**
                 * 验证码获取失败
                 */
                Toast.makeText(getActivity(), R.string.code_request_failed, 1000).show();
            }
        }
    }

    /**
     * 
     * <b>类名称：</b>RegisterActivity.MemberRegisterTask<br>
     * <b>类描述：</b><br>
     * 用户注册网络请求
     *
     */
    class MemberRegisterTask extends AsyncTask<String, String, String> {

        /** 服务器返回的用户注册请求结果 */
        private String memberRegisterResponse = null;

        /**
         * Sends the number as user_name and the password in the query string of a GET. The 404
         * handling matches VerifyCodeTask, and the raw reply is written to the debug log.
         */
        @Override
        protected String doInBackground(String... arg0) {
            /** 用户注册请求地址 */
            HttpUriRequest httpUriRequest = new HttpGet("http://shop.example/Json/jsonUser_Register.ashx?user_name="
                    + Uri.encode(mobile) + "&user_pswd=" + Uri.encode(password) + "&vcode=YOUR_VCODE");
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
                int codeStatus = httpResponse.getStatusLine().getStatusCode();
                if (codeStatus != 404) {
                    memberRegisterResponse = EntityUtils.toString(httpResponse.getEntity());
                    Log.d("用户注册", memberRegisterResponse);
                }
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return memberRegisterResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // 页面已关闭
            if (getActivity() == null) {
                return;
            }
            String exec_result = null;
            // 请求失败时没有返回值
            if (memberRegisterResponse != null) {
                try {
                    JSONObject jsonData = new JSONObject(memberRegisterResponse);
                    exec_result = jsonData.getString("exec_result");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // "1", "0" and "9" each show their own toast. Any other value, including null after a
            // failed request or parse, only dismisses the dialog with no message.
            if ("1".equals(exec_result)) {
                /**
                 * 注册成功
                 */
                Toast.makeText(getActivity(), R.string.member_register_succeed, 1000).show();
                // The tag lookup keeps a second success from stacking another success page;
                // addToBackStack lets back return to this form.
                Fragment foundFragmentByTag = getActivity().getSupportFragmentManager().findFragmentByTag(
                        "register_succeed");
                if (foundFragmentByTag == null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment registerSucceedActivity = new RegisterSucceedActivity();
                    ft.replace(R.id.memberGroupContents, registerSucceedActivity, "register_succeed");
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }
            }
            else if ("0".equals(exec_result)) {
                /**
                 * 注册失败
                 */
                Toast.makeText(getActivity(), R.string.member_register_failed, 1000).show();
            }
            else if ("9".equals(exec_result)) {
                /**
                 * 注册出错
                 */
                Toast.makeText(getActivity(), R.string.member_register_error, 1000).show();

            }
        }
    }
}
