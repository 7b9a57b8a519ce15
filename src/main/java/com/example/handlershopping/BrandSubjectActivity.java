/*
 * Shows a brand page fragment. The brand name from the arguments becomes the title, and the
 * sub_brief argument is used as an image address that is displayed centred in a WebView. The
 * buttons either close the page or open the brand's goods list, passing on the brand id and name.
 * The goods list is added to pagesGroupContents under the tag "goods_second" only when no fragment
 * with that tag exists.
 */
package com.example.handlershopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌馆主题页面
 */
public class BrandSubjectActivity extends Fragment {
	private WebView webView = null;
	private String brandId = null;
	private String subBrief = null;
	private FinalBitmap finalBitmap = null;
	private String brandName = null;
	private TextView brandText = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.brand_message, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		finalBitmap = FinalBitmap.create(getActivity());
		brandText = (TextView) getActivity().findViewById(R.id.brand_title);
		webView = (WebView) getActivity().findViewById(R.id.brandSubject_web);
		brandId = getArguments().getString("sub_id");
		brandName = getArguments().getString("sub_name");
		subBrief = getArguments().getString("sub_brief");
		brandText.setText(brandName);

		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		// Without sub_brief the WebView is left empty.
		if (subBrief != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			String baseUrl = "file:///sdcard/";
			// The brief is HTML-escaped before it goes into the src attribute, so quotes or angle
			// brackets in it stay inside the img tag. A relative address resolves against the base
			// URL.
			String data = "<html><div style=\"width:100%;height:auto;margin:0 auto;text-align:center;\"><img src=\""
					+ TextUtils.htmlEncode(subBrief) + "\"></div></html>";
			webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", "");
		}

		getActivity().findViewById(R.id.brandBack_titleBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ft.remove(BrandSubjectActivity.this);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
						// Focus in touch mode is turned back on for the first page's static search
						// field before the close commits.
						FirstPageActivity.searchEdit
								.setFocusableInTouchMode(true);
						ft.commitAllowingStateLoss();
					}
				});

		getActivity().findViewById(R.id.brand_Next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Fragment fragment = getActivity()
								.getSupportFragmentManager().findFragmentByTag(
										"goods_second");
						if (fragment == null) {
							FragmentTransaction ft = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							GoodsListSecondActivity sf = new GoodsListSecondActivity();
							Bundle bundle = new Bundle();
							bundle.putString("Action", "Branding");
							bundle.putString("second_subId", brandId);
							bundle.putString("second_subName", brandName);
							sf.setArguments(bundle);
							// The goods list is added without a back-stack entry.
							ft.add(R.id.pagesGroupContents, sf, "goods_second");
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							ft.commitAllowingStateLoss();
						}
					}
				});
	}
}
