/*
 * Loads the orders for the stored user id as soon as the fragment is ready and lists them with
 * OrderListAdapter. onActivityCreated reads the id, shows a progress dialog and starts
 * OrderViewTask. The task fetches the orders off the main thread, then dismisses the dialog, turns
 * the JSON "order" array into one map per order and binds them. A title button removes the
 * fragment.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.handlershopping.adapter.OrderListAdapter;
import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class OderListActivity extends Fragment{
	
	/**
	 * Read from SharedPreferenceUtil in onActivityCreated before the task starts, and concatenated
	 * into the request URL without encoding; a null id is sent as the text "null".
	 */
	private String userId = null;
	private ProgressDialog progressDialog = null;
	private OrderListAdapter orderListAdapter = null;
	private ListView orderListView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.oder_manage, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userId = SharedPreferenceUtil.getUserId(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		orderListView = (ListView)getActivity().findViewById(R.id.orderManage_list);
		getActivity().findViewById(R.id.orderManage_titleBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(OderListActivity.this);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentTransaction.commitAllowingStateLoss();
			}
		});
		// The dialog stays up until onPostExecute dismisses it at the end of each completed run,
		// whether the request succeeded or not.
		progressDialog.show();
		OrderViewTask task = new OrderViewTask();
		task.execute();
	}
	
	class OrderViewTask extends AsyncTask<String, String, String>{

		private String orderViewResponse = null;
		
		@Override
		protected String doInBackground(String... param) {
			String requestUrl = "http://shop-api.example/json/jsonOrder_Refresh.ashx?user_id="+userId+"&vcode=YOUR_VCODE";
			HttpUriRequest httpUriRequest = new HttpGet(requestUrl);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				// Any status except 404 has its body read; on 404 or an exception the field stays
				// null and onPostExecute gets null.
				if(httpResponse.getStatusLine().getStatusCode()!=404){
					orderViewResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("订单查看", orderViewResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return orderViewResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the detach check, so the dialog closes even when the fragment is
			// gone.
			progressDialog.dismiss();
			// the fragment was closed while the request ran: nothing to show
			if(getActivity() == null){
				return;
			}
			List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
			try {
				// a failed request leaves no response; treat it like an empty one
				JSONObject jsonObject = new JSONObject(orderViewResponse==null?"{}":orderViewResponse);
				// With the "{}" used after a failed request, getJSONArray throws, the catch leaves
				// orderList empty, and no adapter is set.
				JSONArray orderArray = jsonObject.getJSONArray("order");
				if(orderArray.length()>0){
					for(int i=0;i<orderArray.length();i++){
						// All ten keys are required; getString throws on a missing one, ending the
						// loop with the orders already read kept in the list.
						JSONObject orderObj = orderArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("user_id", orderObj.getString("user_id"));
						map.put("pom_id", orderObj.getString("pom_id"));
						map.put("pom_number", orderObj.getString("pom_number"));
						map.put("pom_qty", orderObj.getString("pom_qty"));
						map.put("pom_totalamount", orderObj.getString("pom_totalamount"));
						map.put("pom_createdate", orderObj.getString("pom_createdate"));
						map.put("pom_paidstatus", orderObj.getString("pom_paidstatus"));
						map.put("pom_carrier", orderObj.getString("pom_carrier"));
						map.put("pom_deliverynumber", orderObj.getString("pom_deliverynumber"));
						map.put("pom_deliverystatus", orderObj.getString("pom_deliverystatus"));
						orderList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty result sets no adapter, so the list view keeps whatever it showed before.
			if(orderList!=null&&orderList.size()>0){
				// Each map's keys are the JSON field names, and OrderListAdapter receives the maps
				// unchanged.
				orderListAdapter = new OrderListAdapter(getActivity(), orderList);
				orderListView.setAdapter(orderListAdapter);
			}
		}
	}
	
}
