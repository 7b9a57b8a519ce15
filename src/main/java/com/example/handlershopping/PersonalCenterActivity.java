/*
 * Personal center shown in the member tab after login. Each row stacks a page over it through
 * MemberLoginActivity.addFragment, whose tags keep a page from being added twice. Logging out
 * clears the three member values saved at login and swaps this page back for a new
 * MemberLoginActivity.
 */
package com.example.handlershopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.handlershopping.data.SharedPreferenceUtil;

/**
 * 个人中心：我的订单、收货地址、修改密码、注销
 */
public class PersonalCenterActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.peoplesignal_center, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//我的订单
		getActivity().findViewById(R.id.member_order_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberLoginActivity.addFragment(getActivity(), new OderListActivity(), "order_manage");
			}
		});

		//收货地址
		getActivity().findViewById(R.id.member_address_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressListActivity fragment = new AddressListActivity();
				Bundle bundle = new Bundle();
				// The arguments must be set before the fragment is added; Action records that the
				// address list was opened from this page.
				bundle.putString("Action", "PersonalCenter");
				fragment.setArguments(bundle);
				MemberLoginActivity.addFragment(getActivity(), fragment, "address_manage");
			}
		});

		//修改密码
		getActivity().findViewById(R.id.personal_center_changPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberLoginActivity.addFragment(getActivity(), new ChangePasswordActivity(), "change_password");
			}
		});

		//注销：清除会员状态，回到登录界面
		getActivity().findViewById(R.id.personal_center_quitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears exactly the keys login writes: member_state to false and member_number
				// and user_id to null, so their getters return null afterwards.
				SharedPreferenceUtil.saveMemberState(getActivity(), false);
				SharedPreferenceUtil.saveMemberNumber(getActivity(), null);
				SharedPreferenceUtil.saveUserId(getActivity(), null);
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// replace removes this page and any page stacked over it, and the login page is
				// built fresh.
				ft.replace(R.id.memberGroupContents, new MemberLoginActivity(), "member_login");
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commitAllowingStateLoss();
			}
		});
	}
}
