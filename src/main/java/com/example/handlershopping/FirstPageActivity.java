/*
 * Home screen fragment. When the activity is created it reads cached ad and brand lists, builds
 * one image per ad for an auto-scrolling pager and one 4-column grid per eight brands for a second
 * pager, and wires up a search box. A Timer posts a message every 5 seconds to a Handler, which
 * advances the ad pager using the count field that page-selection events also update. Tapping an
 * ad or a brand opens a brand-subject fragment in the host's content container. A search runs an
 * HTTP request in an AsyncTask and, on a hit, opens a goods-list fragment. onDestroyView cancels
 * the timer that onActivityCreated starts, so the two must run in that order.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.handlershopping.adapter.GridViewAdapter;
import com.example.handlershopping.data.SharedPreferenceUtil;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageActivity extends Fragment {
	
	/**
	 * Static, so every instance shares the search box bound most recently in onActivityCreated;
	 * each path that opens another fragment makes it unfocusable first.
	 */
	static EditText searchEdit = null;
	/**
	 * Display scale factor read from SharedPreferenceUtil; grid row spacing is 30*dip pixels
	 * truncated to int, e.g. 45 with a factor of 1.5.
	 */
	private float dip = 0;
	private ProgressDialog progressDialog = null;
	private String searchString = null;
	private ImageView searchBtn = null;
	/**
	 * Index of the ad page the next timer tick shows; the page-change listener sets it on
	 * selection and the Handler advances it after each auto-scroll.
	 */
	private int count = 0;
	private FinalBitmap finalBitmap = null;
	private List<Map<String, String>> adList = null;
	private List<Map<String, String>> brandList = null;
	@SuppressWarnings("unused")
	private List<Map<String, String>> discountList = null;
	/**
	 * Page views the two pager adapters hand out by position, where position i is entry i of the
	 * list.
	 */
	private List<View> pageFirstViews = new ArrayList<View>();
	private List<View> pageSecondViews = new ArrayList<View>();
	private ViewPager firstPage = null;
	private JazzyViewPager secondPage = null;
	private Timer timer = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated finds the child views through the host
		// activity, so they must be attached by the time it runs.
		return inflater.inflate(R.layout.page_message, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated starts a new timer when the view comes back
		timer.cancel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shown while a search runs and dismissed in SearchGoodsTask.onPostExecute.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		finalBitmap = FinalBitmap.create(getActivity());
		dip = SharedPreferenceUtil.getDip(getActivity());
		// Each map holds string fields read by key below: ad_image and ad_url for ads, and the
		// sub_* fields for brands.
		adList = SharedPreferenceUtil.getAdList(getActivity());
		brandList = SharedPreferenceUtil.getBrandList(getActivity());
		discountList = SharedPreferenceUtil.getBrandList(getActivity());
		searchBtn = (ImageView) getActivity().findViewById(R.id.page_searchBtn);
		searchEdit = (EditText) getActivity().findViewById(R.id.page_firstEdit);
		firstPage = (ViewPager) getActivity().findViewById(R.id.page_first);
		secondPage = (JazzyViewPager) getActivity().findViewById(R.id.page_second);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so whitespace-only input counts as empty and shows the toast instead of
				// starting a search.
				searchString = searchEdit.getText().toString().trim();
				if (searchString != null && !searchString.equals("")) {
					progressDialog.show();
					SearchGoodsTask task = new SearchGoodsTask();
					task.execute();
				} else {
					Toast.makeText(getActivity(), "查询条件不能为空", 1000).show();
				}
			}
		});
		
		// One full-size FIT_XY image per ad, loaded by FinalBitmap from ad_image, with the
		// launcher icon shown if loading fails.
		for (int i = 0;i<adList.size();i++) {
			final String imageUrl = adList.get(i).get("ad_image");
			final String ad_url = adList.get(i).get("ad_url");
			ImageView imageview = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			imageview.setLayoutParams(layoutParams);
			imageview.setScaleType(ScaleType.FIT_XY);
			finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
			finalBitmap.display(imageview, imageUrl);
			imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag check keeps a second brand_subject fragment from being added while
					// one already exists.
					Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("brand_subject");
					if (fragment == null) {
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						// 创建一个Fragment类的继承类
						BrandSubjectActivity sf = new BrandSubjectActivity();
						// 创建一个Bundle盛放参数
						Bundle bundle = new Bundle();
						// Looks for the brand whose sub_id equals the ad's ad_url and copies its
						// six fields, then stops. Each non-matching brand before it overwrites the
						// bundle with empty strings, so with no match every field is empty, and
						// with an empty brand list the bundle has no keys.
						for (int j=0;j<brandList.size();j++) {
							Map<String, String> brandMap = brandList.get(j);
							String sub_id = brandMap.get("sub_id");
							if (ad_url.equals(sub_id)) {
								bundle.putString("sub_id", brandMap.get("sub_id"));
								bundle.putString("sub_name", brandMap.get("sub_name"));
								bundle.putString("sub_image", brandMap.get("sub_image"));
								bundle.putString("sub_ad", brandMap.get("sub_ad"));
								bundle.putString("sub_brief", brandMap.get("sub_brief"));
								bundle.putString("sub_content", brandMap.get("sub_content"));
								break;
							} else {
								bundle.putString("sub_id", "");
								bundle.putString("sub_name", "");
								bundle.putString("sub_image", "");
								bundle.putString("sub_ad","");
								bundle.putString("sub_brief","");
								bundle.putString("sub_content","");
							}
						}
						sf.setArguments(bundle);
						// Add步骤
						ft.add(R.id.pagesGroupContents, sf, "brand_subject");
						// 设置动画
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						// searchEdit部分到BrandSubjectActivity通知消失
						searchEdit.setFocusable(false);
						// 启动这个标签
						ft.commitAllowingStateLoss();
						return;
					}
				}
			});
			pageFirstViews.add(imageview);
		}
		
		// Splits brands into pages of eight shown in a 4-column grid. For example, 19 brands give
		// gridCount 2 and residue 3, so pages of 8, 8 and 3. 16 brands give exactly two full
		// pages, and 0 brands give none.
		int residue = brandList.size() % 8;
		int gridCount = brandList.size() / 8;
		if (residue == 0) {		// 如果查到的品牌刚刚好
			for (int i=0;i<gridCount;i++) {
				GridView gridView = new GridView(getActivity());
				gridView.setNumColumns(4);
				gridView.setVerticalSpacing((int)(30*dip));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				gridView.setLayoutParams(layoutParams);
				List<Map<String, String>> gridList = new ArrayList<Map<String,String>>();
				for (int j=0;j<8;j++) {
					// Page i holds brands i*8 to i*8+7, the offset that OnItemClickListenerImpl
					// reverses.
					Map<String, String> map = brandList.get(i*8+j);
					gridList.add(map);
				}
				gridView.setAdapter(new GridViewAdapter(getActivity(), gridList));
				gridView.setOnItemClickListener(new OnItemClickListenerImpl(i));
				pageSecondViews.add(gridView);
			}
		} else {
			// The extra iteration, where i equals gridCount, builds the partial last page.
			for (int i = 0; i < gridCount + 1; i++) {
				if (i == gridCount) {
					// For 19 brands this is 19 - 2*8 = 3 items on the last page.
					int lastPageCount = brandList.size() - gridCount*8;
					GridView gridView = new GridView(getActivity());
					gridView.setVerticalSpacing((int)(30*dip));
					gridView.setNumColumns(4);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					gridView.setLayoutParams(layoutParams);
					List<Map<String, String>> gridList = new ArrayList<Map<String,String>>();
					for (int j=0;j<lastPageCount;j++) {
						Map<String, String> maps = brandList.get(i*8+j);
						gridList.add(maps);
					}
					gridView.setAdapter(new GridViewAdapter(getActivity(), gridList));
					gridView.setOnItemClickListener(new OnItemClickListenerImpl(i));
					pageSecondViews.add(gridView);
				} else {
					GridView gridView = new GridView(getActivity());
					gridView.setVerticalSpacing((int)(30*dip));
					gridView.setNumColumns(4);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					gridView.setLayoutParams(layoutParams);
					List<Map<String, String>> gridList = new ArrayList<Map<String,String>>();
					for (int j=0;j<8;j++) {
						Map<String, String> maps = brandList.get(i*8+j);
						gridList.add(maps);
					}
					gridView.setAdapter(new GridViewAdapter(getActivity(), gridList));
					gridView.setOnItemClickListener(new OnItemClickListenerImpl(i));
					pageSecondViews.add(gridView);
				}
			}
		}
		
		// Grid pages slide with JazzyViewPager's Tablet effect; SecondPagerView.instantiateItem
		// registers each page with setObjectForPosition so the pager can find it by position.
		secondPage.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		
		firstPage.setAdapter(new FirstPagerView());
		secondPage.setAdapter(new SecondPagerView());
		
		firstPage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // 当在操作view的时候 请求当前控件的父控件不要拦截其触摸时间.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                        break;

                case MotionEvent.ACTION_MOVE:
                	// While a finger moves on the ad pager, its parents are asked not to
                	// intercept, so horizontal drags page the ads instead of being taken by an
                	// outer view. UP or CANCEL releases the request, and returning false leaves
                	// the event to the pager's own handling.
                	firstPage.requestDisallowInterceptTouchEvent(true);
                        break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                	firstPage.requestDisallowInterceptTouchEvent(false);
                        break;
                default:
                        break;
                }
                return false;
			}
			
		});
		firstPage.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps auto-scroll in step with manual swipes: the next tick shows this same page
				// again, and later ticks continue from here.
				count = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		secondPage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // 当在操作view的时候 请求当前控件的父控件不要拦截其触摸时间.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                        break;

                case MotionEvent.ACTION_MOVE:
                	firstPage.requestDisallowInterceptTouchEvent(true);
                        break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                	firstPage.requestDisallowInterceptTouchEvent(false);
                        break;
                default:
                        break;
                }
                return false;
			}
			
		});
		// A new Timer is created each time this runs; onDestroyView calls cancel on it directly,
		// so it relies on this having run first.
		timer = new Timer();
		// The first tick fires at once, then one every 5000 ms, on the Timer's own thread, until
		// onDestroyView cancels it.
		timer.schedule(new MyTask(), 0, 5000);
	}
	/**
	 * Serves the prebuilt ad views. instantiateItem attaches the view at a position and returns
	 * that view as the page key, and isViewFromObject compares by identity, so each view is its
	 * own key.
	 */
	class FirstPagerView extends PagerAdapter {

		@Override
		public int getCount() {
			return pageFirstViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * The default result keeps existing pages in place when the data set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		/**
		 * Detaches the page view but keeps it in the list, so instantiating the same position
		 * later re-adds the same view object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageFirstViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageFirstViews.get(position));
			return pageFirstViews.get(position);
		}
	}
	
	/**
	 * Same scheme as FirstPagerView for the brand grids, plus the registration JazzyViewPager
	 * needs for its transition.
	 */
	class SecondPagerView extends PagerAdapter {

		@Override
		public int getCount() {
			return pageSecondViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageSecondViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageSecondViews.get(position));
			secondPage.setObjectForPosition(pageSecondViews.get(position), position);
			return pageSecondViews.get(position);
		}
	}
	/**
	 * Created on the thread that constructs the fragment, so messages sent from MyTask's timer
	 * thread are handled there and may change the pager.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps after the last ad page, so the auto-scroll cycles through every ad. Example:
			// with 3 ads, count 3 resets to 0.
			if (count >= pageFirstViews.size()) {
				count = 0;
			}
			// Animates to count, then advances it; with 3 ads, successive ticks show pages 0, 1,
			// 2, 0, 1 and so on.
			firstPage.setCurrentItem(count, true);
			count ++;
		};
	};
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// Only posts a message; the timer thread never touches views itself.
			myHandler.sendEmptyMessage(0);
		}
		
	}
	/**
	 * Built with its grid page index so a cell position can be mapped back to an index in
	 * brandList.
	 */
	private class OnItemClickListenerImpl implements OnItemClickListener {

		private int numberGrid = 0;
		
		public OnItemClickListenerImpl(int numberGrid) {
			this.numberGrid = numberGrid;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Eight cells per page, e.g. page 1 at position 3 gives brandList index 11.
			int itemPosition = numberGrid*8 + position;
			Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("brand_subject");
			if (fragment == null) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				// 创建一个Fragment类的继承类
				BrandSubjectActivity sf = new BrandSubjectActivity();
				// 创建一个Bundle盛放参数
				Bundle bundle = new Bundle();
				// All six fields come from the tapped brand, unlike the ad path, which searches
				// brandList for a match.
				bundle.putString("sub_id", brandList.get(itemPosition).get("sub_id"));
				bundle.putString("sub_name", brandList.get(itemPosition).get("sub_name"));
				bundle.putString("sub_image", brandList.get(itemPosition).get("sub_image"));
				bundle.putString("sub_ad", brandList.get(itemPosition).get("sub_ad"));
				bundle.putString("sub_brief", brandList.get(itemPosition).get("sub_brief"));
				bundle.putString("sub_content", brandList.get(itemPosition).get("sub_content"));
				sf.setArguments(bundle);
				// Add步骤
				ft.add(R.id.pagesGroupContents, sf, "brand_subject");
				// 设置动画
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				// searchEdit部分到BrandSubjectActivity通知消失
				searchEdit.setFocusable(false);
				// 启动这个标签
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Runs the search GET off the main thread and opens the result list from onPostExecute on the
	 * main thread. It reads the searchString field that the click handler sets just before
	 * execute.
	 */
	class SearchGoodsTask extends AsyncTask<String, String, String> {
		
		private String searchResponse = null;
		
		@Override
		protected String doInBackground(String... param) {
			String searchUrl = "http://shop.example/Json/jsonGoods_Search.ashx";
			final String vcode = "YOUR_VCODE";
			String goodsName = searchString;
			try {
				// If encoding fails, the raw trimmed text is sent unencoded.
				goodsName = URLEncoder.encode(searchString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The query carries the URL-encoded goods name and a fixed vcode parameter.
			HttpUriRequest httpUriRequest = new HttpGet(searchUrl+"?goods_name="+goodsName+"&vcode="+vcode);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				// Only a 404 status leaves searchResponse null, and any other status's body is
				// returned. A thrown exception also leaves it null.
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					searchResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("商品查询", searchResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return searchResponse;
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the dialog closes on every path, including a null result from a
			// failed request.
			progressDialog.dismiss();
			if (result == null) {
				return;
			}
			try {
				JSONObject searchObject = new JSONObject(result);
				// A reply with exec_result means no goods matched. Otherwise only the first
				// element of goods is used, and its sub_id and sub_name go to the goods list along
				// with Action set to Searching. A missing or empty goods array throws
				// JSONException, which is only logged.
				if (searchObject.has("exec_result")) {
					Toast.makeText(getActivity(), "你所查询的商品不存在，请重新查询", 1000).show();
				} else {
					JSONArray goodsArray = searchObject.getJSONArray("goods");
					JSONObject goodsObj = goodsArray.getJSONObject(0);
					final String subId = goodsObj.getString("sub_id");
					final String subName = goodsObj.getString("sub_name");
					// The tag check keeps a second goods_second fragment from being added on
					// repeated searches.
					final Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("goods_second");
					if (fragment == null) {
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						GoodsListSecondActivity detailFragment = new GoodsListSecondActivity();
						Bundle bundle = new Bundle();
						bundle.putString("Action", "Searching");
						bundle.putString("second_subId", subId);
						bundle.putString("second_subName", subName);
						detailFragment.setArguments(bundle);
						fragmentTransaction.add(R.id.pagesGroupContents, detailFragment, "goods_second");
						fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						// searchEdit部分到GoodsListSecondActivity通知消失
						searchEdit.setFocusable(false);
						fragmentTransaction.commitAllowingStateLoss();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
