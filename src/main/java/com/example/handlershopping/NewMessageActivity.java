/*
 * Shows one news page in a WebView using the arguments set by NewListActivity's click listener,
 * with a back button that removes this fragment and a share button that passes the page's link,
 * title and picture to DialogActivity.
 */
package com.example.handlershopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.handlershopping.data.SharedPreferenceUtil;
import com.example.handlershopping.dialog.DialogActivity;

public class NewMessageActivity extends Fragment {
	
	private String url = null;
	private String title = null;
	private String pic = null;
	private WebView newsWebView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_message, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "&" join expects the stored news_url to carry a query string already, e.g.
		// "page?id=5" becomes "page?id=5&invitecode=" followed by the member number; the shared
		// link includes it too.
		url = getArguments().getString("url")+"&invitecode="+SharedPreferenceUtil.getMemberNumber(getActivity());
		pic = getArguments().getString("pic");
		title = getArguments().getString("title");
		newsWebView = (WebView)getActivity().findViewById(R.id.new_webView);
		getActivity().findViewById(R.id.newAdded_titleBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Removing this fragment uncovers the news list it was added on top of.
				fragmentTransaction.remove(NewMessageActivity.this);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentTransaction.commitAllowingStateLoss();
			}
		});
		getActivity().findViewById(R.id.new_shareBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),DialogActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("pic", pic);
				startActivity(intent);
			}
		});
		newsWebView.loadUrl(url);
	}

}
