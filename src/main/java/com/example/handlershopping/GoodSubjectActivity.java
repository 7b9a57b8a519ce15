/*
 * Shows one product's details from the fragment arguments, lets the user pick a quantity, and adds
 * that quantity to the cart list kept through SharedPreferenceUtil. onActivityCreated reads the
 * arguments, binds views found through the host activity, and then wires the listeners. The number
 * field is shared by the plus, minus and add-to-cart handlers. Adding loads the saved list, merges
 * into it or appends to it, saves it back and broadcasts "AddShopping". Close removes this
 * fragment, share hands the URL, title and picture to DialogActivity, and a WebView loads the
 * product URL when one is given.
 */
package com.example.handlershopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handlershopping.data.SharedPreferenceUtil;
import com.example.handlershopping.dialog.DialogActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GoodSubjectActivity extends Fragment{
	private List<Map<String,String>> shopList=null;
	private Button shoppingToBtn=null;
	
	/**
	 * Quantity chosen with the plus and minus buttons. It starts at 1, the minus button never
	 * takes it below 1, and it is not reset after adding, so a second add uses the same count.
	 */
	private int number=1;
	private ImageView addView=null;
	private ImageView reduceView=null;
	private TextView countText=null;
	
	private FinalBitmap finalBitmap=null;
	private String goods_id=null;
	private String goodSubject_title=null;
	private String goodSubject_pic=null;
	private String goods_marketprice_text=null;
	private String goods_salesprice_text=null;
	/**
	 * Unit price parsed from the sales price text and multiplied by the quantity to build each
	 * entry's goods_total.
	 */
	private float goods_salesprice=0;
	private String goodSubjectUrl=null;
	private String title=null;
	private String pic=null;
	private TextView goodSubjectText=null;
	private ImageView goodSubjectPic=null;
	private TextView goods_marketpriceText=null;
	private TextView goods_salespriceText=null;
	private WebView goodSubjectWebView=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.good_subject, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取页面显示所需参数
		finalBitmap=FinalBitmap.create(getActivity());
		
		goods_id=getArguments().getString("goods_id");
		goodSubject_title=getArguments().getString("goods_name");
		title=getArguments().getString("goods_name");
		goodSubject_pic=getArguments().getString("goods_smallimage");
		pic=getArguments().getString("goods_smallimage");
		goods_marketprice_text=getArguments().getString("goods_marketprice");
		goods_salesprice_text=getArguments().getString("goods_salesprice");
		// A missing or empty market price falls back to the sales price, so both text views show a
		// value.
		if(goods_marketprice_text==null || goods_marketprice_text.equals("")){
			goods_marketprice_text=goods_salesprice_text;
		}
		// The first character of the sales price text is dropped before parsing, so "￥12.5" gives
		// 12.5. The sales price must be non-null and at least one character long.
		goods_salesprice=Float.parseFloat(goods_salesprice_text.substring(1));
		goodSubjectUrl=getArguments().getString("goods_url");
		
		// Views are looked up through the host activity, so the inflated layout must already be
		// attached when this runs, which onActivityCreated provides.
		goodSubjectText=(TextView) getActivity().findViewById(R.id.goodSubject_title);
		goodSubjectPic=(ImageView) getActivity().findViewById(R.id.goodSubject_pic);
		goods_marketpriceText=(TextView) getActivity().findViewById(R.id.goods_marketprice_text);
		goods_salespriceText=(TextView) getActivity().findViewById(R.id.goods_salesprice_text);
		addView=(ImageView) getActivity().findViewById(R.id.subject_add);
		reduceView=(ImageView) getActivity().findViewById(R.id.subject_reduce);
		countText=(TextView) getActivity().findViewById(R.id.subject_count);
		shoppingToBtn=(Button) getActivity().findViewById(R.id.subject_to_shoppingBacket);
		goodSubjectWebView=(WebView) getActivity().findViewById(R.id.goodSubject_webView);
		//设置商品名称
		goodSubjectText.setText(goodSubject_title);
		//设置商品市场价格
		goods_marketpriceText.setText(goods_marketprice_text);
		//设置商品销售价格
		goods_salespriceText.setText(goods_salesprice_text);
		//设置商品图片
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		finalBitmap.display(goodSubjectPic, goodSubject_pic);
		//设置增加和减少按钮监听
		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				number=number+1;
				countText.setText(String.valueOf(number));
			}
		});
		reduceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps the quantity at 1 or more, and the text is refreshed even when
				// nothing changed.
				if(number>1)number=number-1;
				countText.setText(String.valueOf(number));
			}
		});
		//设置购物车按钮监听
		shoppingToBtn.setOnClickListener(new OnClickListener() {//保存到购物列表中
			@Override
			public void onClick(View v) {
				// The list is reloaded from storage on every click, so the merge works on the
				// latest saved state.
				shopList=SharedPreferenceUtil.getShopList(getActivity());
				if(shopList!=null){
					boolean isFind=false;
					// The loop does not stop at the first match, so every entry with this goods_id
					// gets the quantity added.
					for(int i=0;i<shopList.size();i++){
						if(shopList.get(i).get("goods_id").equals(goods_id)){//如果购物列表中包含要购买的商品，则数量增加
							isFind=true;
							// Example: a saved count of 2, a chosen count of 3 and a price of 12.5
							// give newNumber 5 and goods_total "￥62.5". The total is recomputed
							// from the new count, not added to the old total.
							int newNumber=Integer.parseInt(shopList.get(i).get("goods_number"))+number;
							shopList.get(i).put("goods_number", String.valueOf(newNumber));
							shopList.get(i).put("goods_total","￥"+String.valueOf(goods_salesprice*newNumber));
						}
					}
					if(!isFind){//如果购物列表中不包含，则添加至列表中
						Map<String,String> map=new HashMap<String,String>();
						map.put("goods_id", goods_id);
						map.put("goodSubject_title", goodSubject_title);
						map.put("goodSubject_pic", goodSubject_pic);
						map.put("goods_salesprice_text", goods_salesprice_text);
						map.put("goods_number", String.valueOf(number));
						map.put("goods_total", "￥"+String.valueOf(goods_salesprice*number));
						shopList.add(map);
					}
					//将购物列表更新
					SharedPreferenceUtil.saveShopList(getActivity(), shopList);
					// The broadcast goes out after the list is saved, so a receiver that rereads
					// the list sees the change.
					Intent intent=new Intent();
					intent.setAction("AddShopping");
					getActivity().sendBroadcast(intent);
					Toast.makeText(getActivity(), R.string.shop_add_succeed, 1000).show();
				}else{
					// The first item starts a new list, and the cart is told of it like any other.
					List<Map<String,String>> newShopList=new ArrayList<Map<String,String>>();
					Map<String,String> map=new HashMap<String,String>();
					map.put("goods_id", goods_id);
					map.put("goodSubject_title", goodSubject_title);
					map.put("goodSubject_pic", goodSubject_pic);
					map.put("goods_salesprice_text", goods_salesprice_text);
					map.put("goods_number", String.valueOf(number));
					map.put("goods_total", "￥"+String.valueOf(goods_salesprice*number));
					Log.d("价格", String.valueOf(goods_salesprice));
					Log.d("数量", String.valueOf(number));
					newShopList.add(map);
					SharedPreferenceUtil.saveShopList(getActivity(), newShopList);
					getActivity().sendBroadcast(new Intent("AddShopping"));
					Toast.makeText(getActivity(), R.string.shop_add_succeed, 1000).show();
				}
			}
		});
		getActivity().findViewById(R.id.goodSubject_titleBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing this fragment shows whatever lies beneath it in the container.
				// commitAllowingStateLoss lets the commit go through even after the activity state
				// was saved.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(GoodSubjectActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);  
				ft.commitAllowingStateLoss();
			}
		});
		getActivity().findViewById(R.id.goodSubject_shareBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title and picture passed here are the duplicate argument values read at the
				// top.
				Intent intent = new Intent(getActivity(), DialogActivity.class);
				intent.putExtra("url", goodSubjectUrl);
				intent.putExtra("title", title);
				intent.putExtra("pic", pic);
				startActivity(intent);
			}
		});
		//设置网页属性
		if(goodSubjectUrl!=null){
			WebSettings settings = goodSubjectWebView.getSettings();  
		    settings.setJavaScriptEnabled(true); 
		    settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		    goodSubjectWebView.loadUrl(goodSubjectUrl); 
		    Log.d("goodSubjectUrl", goodSubjectUrl);
		}
	}
}
