/*
 * Hosts five child activities as the pages of a ViewPager, with a five-icon GridView as the bottom
 * menu. onCreate starts each child through the local activity manager and keeps its decor view in
 * pageViews. The pager shows these views by index and the menu highlights the same index. Menu
 * taps move the pager and swipes move the highlight, so both stay on one position. Other screens
 * switch pages through the static topImgAdapter and container, which are set only once onCreate
 * has run.
 */
package com.example.handlershopping;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：五个页面（首页、商品、资讯、购物车、会员）放在ViewPager中，底部菜单切换。
 * 其他页面通过pageViews、container和topImgAdapter跳转到某一页。
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Index i in this list is page i in the pager and icon i in ImageAdapter.
	 */
	public static List<View> pageViews = null;
	public static ViewPager container = null;
	public static ImageAdapter topImgAdapter = null;
	private GridView menuGrid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		container = (ViewPager) findViewById(R.id.Container);
		menuGrid = (GridView) findViewById(R.id.menuGroups);
		//五个页面依次启动，会员页在最后
		pageViews = new ArrayList<View>();
		// This order fixes each page's index (0 is the first page, 4 the member page), so the icon
		// arrays in ImageAdapter must follow the same order.
		pageViews.add(getPageView("first_page", FirstPageCenterActivity.class));
		pageViews.add(getPageView("goods_center", GoodsCenterActivity.class));
		pageViews.add(getPageView("news_center", NewsCenterActivity.class));
		pageViews.add(getPageView("shopping_center", ShoppingCartCenterActivity.class));
		pageViews.add(getPageView("member_center", MemberCenterActivity.class));

		topImgAdapter = new ImageAdapter(this);
		menuGrid.setAdapter(topImgAdapter);
		// Highlights the first icon to match the pager's starting page 0.
		topImgAdapter.SetFocus(0);
		menuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				topImgAdapter.SetFocus(position);
				container.setCurrentItem(position);
			}
		});

		container.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Pages live in pageViews and are only detached here, so a page comes back as it was
			// when the pager adds it again.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
		container.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the menu highlight in step when the user swipes instead of tapping.
				topImgAdapter.SetFocus(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Starts the child activity under the given id and returns its window's decor view, which
	 * becomes one pager page.
	 */
	private View getPageView(String id, Class<?> cls) {
		return getLocalActivityManager().startActivity(id, new Intent(this, cls)).getDecorView();
	}

	/**
	 * 底部菜单图标，选中的一项显示_click图标
	 */
	public static class ImageAdapter extends BaseAdapter {
		/**
		 * Both arrays are indexed by menu position and have five entries each, one per page in
		 * pageViews.
		 */
		private int[] images = { R.drawable.home, R.drawable.classify, R.drawable.news, R.drawable.cart, R.drawable.usercenter };
		private int[] focusImages = { R.drawable.home_click, R.drawable.classify_click, R.drawable.news_click, R.drawable.cart_click, R.drawable.usercenter_click };
		private int focus = 0;
		private Context context = null;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Stores the highlighted position; notifyDataSetChanged makes the grid call getView again
		 * for every icon.
		 */
		public void SetFocus(int i) {
			focus = i;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			// A new ImageView on every call, with convertView unused; after SetFocus(3), position
			// 3 shows cart_click and the other four their plain icons.
			imageView.setImageResource(position == focus ? focusImages[position] : images[position]);
			return imageView;
		}
	}
}
