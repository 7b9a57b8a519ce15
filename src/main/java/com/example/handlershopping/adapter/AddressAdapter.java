/*
 * Lists saved addresses, each a map of string fields, and turns taps on a row into one of three
 * actions. Tapping the marker icon broadcasts a "setDefault" intent carrying the row position,
 * leaving the change itself to whatever receiver listens for it. Tapping the arrow either opens an
 * edit fragment filled from the row, when the action string ends with "PersonalCenter", or copies
 * the row into static fields and text views of ShoppingListSecondActivity and closes the
 * "address_manage" fragment. Both arrow branches cast the context to FragmentActivity, so the
 * adapter must be built with one.
 */
package com.example.handlershopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.handlershopping.AddressSubjectActivity;
import com.example.handlershopping.R;
import com.example.handlershopping.ShoppingListSecondActivity;

import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter{
	/**
	 * Only the ending of this mode string is checked: any value ending in "PersonalCenter" selects
	 * the edit branch, and every other value selects the pick-for-order branch.
	 */
	private String action = null;
	/**
	 * These view fields are reassigned on every getView call, so they only ever hold the most
	 * recently built row. The click listeners therefore read from addressList by position instead.
	 */
	private ImageView attributeImage = null;
	private TextView addressName=null;  
	private TextView addressMessage=null;  
	private TextView addressMobile = null;
	private ImageView nextImage = null;
	private Context context = null;  
	/**
	 * The constructor stores the caller's list reference, and getCount and getView read it live,
	 * so the caller must call notifyDataSetChanged after changing it.
	 */
	private List<Map<String,String>> addressList = null; 

	public AddressAdapter(String action, Context context, List<Map<String,String>> addressList){
		this.action=action;
		this.context=context;
		this.addressList=addressList;
	}
	
	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call instead of reusing the recycled view, so each row gets
	 * fresh listeners bound to its own final position.
	 */
	public View getView(final int position, View view, ViewGroup arg2){ 
		view = View.inflate(context, R.layout.address_list_adapter, null);
		attributeImage = (ImageView) view.findViewById(R.id.address_select_logo);
		addressName = (TextView) view.findViewById(R.id.address_name_show);
		addressMessage = (TextView) view.findViewById(R.id.address_address_show);
		addressMobile = (TextView) view.findViewById(R.id.address_mobile_show);
		nextImage = (ImageView) view.findViewById(R.id.address_select_goto);
		
		// A value of "1" marks the default address and swaps in the selected icon. Any other value
		// keeps the layout's own image.
		if(addressList.get(position).get("address_attribute").equals("1")){
			attributeImage.setImageResource(R.drawable.icon_optionselected_44_44);
		}
		attributeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter does not change the default itself. It only sends the position, so a
				// receiver registered for the "setDefault" action can act on that row.
				Intent intent = new Intent();
				intent.setAction("setDefault");
				intent.putExtra("position", position);
				context.sendBroadcast(intent);
			}
		});
		
		addressName.setText(addressList.get(position).get("address_username"));
		addressMessage.setText(addressList.get(position).get("address_region"));
		addressMobile.setText(addressList.get(position).get("address_mobile"));
		nextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(action.endsWith("PersonalCenter")){
		        	Fragment fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("address_subject");
		        	// The tag check keeps repeated taps from stacking edit fragments in
		        	// memberGroupContents. While a fragment tagged "address_subject" is present,
		        	// taps do nothing.
		        	if(fragment==null){
		        		FragmentTransaction ft=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			        	AddressSubjectActivity sf = new AddressSubjectActivity();  
			        	Bundle bundle = new Bundle();
			    		// The bundle carries "Action" = "addressChanged" plus every field of the
			    		// row, id included, so the new fragment receives this address's values.
			    		bundle.putString("Action", "addressChanged");
			    		bundle.putString("address_id",addressList.get(position).get("address_id"));
			    		bundle.putString("address_username",addressList.get(position).get("address_username"));
			    		bundle.putString("address_mobile",addressList.get(position).get("address_mobile"));
			    		bundle.putString("address_tel",addressList.get(position).get("address_tel"));
			    		bundle.putString("address_region",addressList.get(position).get("address_region"));
			    		bundle.putString("address_info",addressList.get(position).get("address_info"));
			    		bundle.putString("address_zipcode",addressList.get(position).get("address_zipcode"));
			    		bundle.putString("address_attribute",addressList.get(position).get("address_attribute"));
			    		sf.setArguments(bundle); 
			        	ft.add(R.id.memberGroupContents, sf, "address_subject");  
			        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			        	ft.commit();
		        	}

				}else{
					String acceptName = addressList.get(position).get("address_username");
					String acceptPhone = addressList.get(position).get("address_mobile");
	    			String acceptRegion = addressList.get(position).get("address_region");
	    			String acceptAddress = addressList.get(position).get("address_info");
	    			// Static fields hand the picked address to ShoppingListSecondActivity, so it
	    			// outlives this fragment. The text views get the name, mobile and region; the
	    			// detailed "address_info" goes only into pomAddress.
	    			ShoppingListSecondActivity.pomName=acceptName;
	    			ShoppingListSecondActivity.pomMobile=acceptPhone;
	    			ShoppingListSecondActivity.pomRegion=acceptRegion;
	    			ShoppingListSecondActivity.pomAddress=acceptAddress;
	    			ShoppingListSecondActivity.pomtel=addressList.get(position).get("address_tel");
	    			ShoppingListSecondActivity.pomzipcode=addressList.get(position).get("address_zipcode");
	    			
	    			ShoppingListSecondActivity.acceptNameText.setText(acceptName);
	    			ShoppingListSecondActivity.acceptPhoneText.setText(acceptPhone);
	    			ShoppingListSecondActivity.acceptAddressText.setText(acceptRegion);
	    			
	    			FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();  
	    			// Removing the fragment tagged "address_manage" closes the address list once
	    			// the choice has been copied.
	    			ft.remove(((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("address_manage"));
	    			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);				
	    			ft.commit();
				}
	        	
			}
		});
		
		return view;
	}
}
