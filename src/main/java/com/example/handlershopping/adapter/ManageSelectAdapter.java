/*
 * Shows saved addresses in the same row layout as the address list, with no click handling. The
 * constructor copies each map's name, region, mobile and default flag into four parallel arrays
 * indexed by position, and getView reads only those arrays. The arrays are filled once, so a
 * changed list needs a new adapter.
 */
package com.example.handlershopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.handlershopping.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageSelectAdapter extends BaseAdapter{
	private ImageView address_select_logo = null;
	private TextView userText=null;  
	private TextView areaText=null;  
	private TextView mobileText = null;
	private Context context = null;  
	
	//数据  
	private List<Map<String,String>> addressMessageList = new ArrayList<Map<String,String>>(); 
	private String[] addressUsername = null;
	private String[] addressArea = null;
	private String[] addressMobile = null;
	private String[] addressAttribute = null;
	/**
	 * For example, a list of two maps yields arrays of length 2, and addressArea[1] holds the
	 * second map's "address_region".
	 */
	public ManageSelectAdapter(Context context, List<Map<String,String>> addressMessageList) {
		this.context = context;
		this.addressMessageList = addressMessageList;
		addressUsername = new String[addressMessageList.size()];
		addressArea = new String[addressMessageList.size()];
		addressMobile = new String[addressMessageList.size()];
		addressAttribute = new String[addressMessageList.size()];
		for(int i=0; i<addressMessageList.size(); i++){
			addressUsername[i] = addressMessageList.get(i).get("address_username");
			addressArea[i] = addressMessageList.get(i).get("address_region");
			addressMobile[i] = addressMessageList.get(i).get("address_mobile");
			addressAttribute[i] = addressMessageList.get(i).get("address_attribute");
		}
	}

	@Override
	public int getCount() {
		return addressMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2){ 
		view = View.inflate(context, R.layout.address_list_adapter, null);
		address_select_logo = (ImageView) view.findViewById(R.id.address_select_logo);
		userText = (TextView) view.findViewById(R.id.address_name_show);
		areaText = (TextView) view.findViewById(R.id.address_address_show);
		mobileText = (TextView) view.findViewById(R.id.address_mobile_show);

		userText.setText(addressUsername[position]);
		areaText.setText(addressArea[position]);
		mobileText.setText(addressMobile[position]);
		// Only rows flagged "1" show the selection logo. The other rows keep the layout's default
		// visibility.
		if(addressAttribute[position].equals("1")){
			address_select_logo.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
