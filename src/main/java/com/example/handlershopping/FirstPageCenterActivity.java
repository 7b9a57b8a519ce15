/*
 * Host activity, locked to portrait with no title bar, that adds the home fragment under the tag
 * first_page to the pagesGroupContents container.
 */
package com.example.handlershopping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

public class FirstPageCenterActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagescenter);
		// Runs only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("first_page");
			if (fragment == null) {
				// 创建一个Fragment类的继承类
				FirstPageActivity sf = new FirstPageActivity();
				// Add步骤
				ft.add(R.id.pagesGroupContents, sf, "first_page");
			}
			// 设置动画
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// 启动这个标签
			ft.commitAllowingStateLoss();
		}
	}

}
