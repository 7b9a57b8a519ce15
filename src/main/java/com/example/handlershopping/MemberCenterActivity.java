/*
 * Opens the member area in portrait without a title bar and puts the first fragment into
 * memberGroupContents: PersonalCenterActivity for members marked logged in by
 * SharedPreferenceUtil, MemberLoginActivity for everyone else.
 */
package com.example.handlershopping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.example.handlershopping.data.SharedPreferenceUtil;

public class MemberCenterActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.membercenter);
		// Only on first creation; after a recreation the fragment manager restores the fragment
		// already added, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			// Logged-in members see the personal center, others the login page
			if (SharedPreferenceUtil.getMemberState(this)) {
				Fragment pcFragment = this.getSupportFragmentManager().findFragmentByTag("personal_center");
				if (pcFragment == null) {
					ft.add(R.id.memberGroupContents, new PersonalCenterActivity(), "personal_center");
				}
			} else {
				Fragment mlFragment = this.getSupportFragmentManager().findFragmentByTag("member_login");
				if (mlFragment == null) {
					ft.add(R.id.memberGroupContents, new MemberLoginActivity(), "member_login");
				}
			}
			
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
			
			ft.commitAllowingStateLoss();
		}
	}
}
