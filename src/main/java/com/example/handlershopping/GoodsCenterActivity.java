/*
 * Sets up a portrait, title-less screen whose goodsGroupContents container hosts the product-list
 * fragments.
 */
package com.example.handlershopping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

public class GoodsCenterActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodscenter);
		
		// The first list fragment is added under the tag "goods_first" only on a fresh start. On
		// recreation the fragment manager restores it, and the tag check keeps a second copy from
		// being added.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
			
			Fragment gfirstFragment = getSupportFragmentManager().findFragmentByTag("goods_first");
			if(gfirstFragment==null){//应该判断，这样该Fragment只被加载一次
				ft.add(R.id.goodsGroupContents, new GoodsListFirstActivity(), "goods_first"); 
			}
			
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
			ft.commitAllowingStateLoss();  
		}
	}
}
