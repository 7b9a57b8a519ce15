/*
 * Hosts the news screen: a portrait activity without a title bar, whose container
 * newsGroupContents starts with the NewListActivity list fragment.
 */
package com.example.handlershopping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

public class NewsCenterActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newscenter);
        // After recreation the fragment manager restores the fragments itself, so the list is
        // added only on a first start, under the tag "news_center".
        if(savedInstanceState==null){
        	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        	Fragment newsCenter = getSupportFragmentManager().findFragmentByTag("news_center");
    		if(newsCenter==null){
    			fragmentTransaction.add(R.id.newsGroupContents, new NewListActivity(), "news_center");
    		}
    		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    		fragmentTransaction.commitAllowingStateLoss();
        }
	}
}
