/*
 * Second registration page, shown after a successful sign-up. Its only action replaces the
 * contents area with MemberLoginActivity under the tag member_login and puts that step on the back
 * stack, so back returns to this page.
 */
package com.example.handlershopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * <b>类名称：</b>RegisterSucceedActivity<br>
 * <b>类描述：</b><br>
 * 注册手机号成功后跳转界面
 *
 */
public class RegisterSucceedActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_register_layout_second, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * “立即登录”按钮的单击响应
         */
        getActivity().findViewById(R.id.register_goNowBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the success path in RegisterActivity, no tag lookup guards this, so each
                // tap commits a new login fragment and another back-stack entry.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment memberLoginActivity = new MemberLoginActivity();
                ft.replace(R.id.memberGroupContents, memberLoginActivity, "member_login");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });

    }
}
