/*
 * Builds one row per goods entry from a list of string maps, filling name, description, price and
 * star rating, and loads the small image through FinalBitmap. One FinalBitmap is created in the
 * constructor and shared by every row.
 */
package com.example.handlershopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.handlershopping.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GoodSecondAdapter extends BaseAdapter{

	private FinalBitmap finalBitmap = null;
	private RatingBar ratingBar = null;

	private ImageView goodSecondImage = null;
	private TextView goodsNameText=null;  
	private TextView goodsDescText=null;
	private TextView goodSalespriceText = null;
	private Context context = null;  
	
	//数据  
	private List<Map<String,String>> goodSecondList = new ArrayList<Map<String,String>>(); 

	public GoodSecondAdapter(Context context, List<Map<String, String>> goodSecondList) {
		this.context = context;
		this.goodSecondList = goodSecondList;
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return goodSecondList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodSecondList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2){ 
		// A fresh row is inflated on each call, so no image or rating carries over from a recycled
		// view.
		view = View.inflate(context, R.layout.goods_list_adapter_second, null);
		goodSecondImage = (ImageView) view.findViewById(R.id.goodSecond_pic);
		goodsNameText = (TextView) view.findViewById(R.id.goodSecond_title_show);
		goodsDescText = (TextView) view.findViewById(R.id.goodSecond_message_show);
		goodSalespriceText = (TextView) view.findViewById(R.id.goodSecond_price);
		ratingBar = (RatingBar) view.findViewById(R.id.goodSecond_start);
		// This is set before display, so if this row's "goods_smallimage" URL fails to load, the
		// launcher icon shows instead.
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		finalBitmap.display(goodSecondImage, goodSecondList.get(position).get("goods_smallimage"));
		goodsNameText.setText(goodSecondList.get(position).get("goods_name"));
		goodsDescText.setText(goodSecondList.get(position).get("goods_desc"));
		goodSalespriceText.setText(goodSecondList.get(position).get("goods_salesprice"));
		// The maps hold only strings, so "goods_star" is parsed here. For example, "3.5" gives
		// three and a half stars.
		ratingBar.setRating(Float.parseFloat(goodSecondList.get(position).get("goods_star")));
		return view;
	}
}
