/*
 * Shows orders as rows, each from a map of string fields, with a view button and a delete button.
 * The view button opens an order detail fragment keyed by the order number. The delete button
 * shows a progress dialog and starts an OrderCancelTask, which requests cancellation over HTTP by
 * order id. When the task finishes on the UI thread, it dismisses the dialog and parses the JSON
 * reply; the row is removed and the list refreshed only when "exec_result" is "1", and every other
 * outcome shows a failure toast.
 */
package com.example.handlershopping.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handlershopping.OrderSubjectActivity;
import com.example.handlershopping.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter{
	
	private String pomId = null;
	/**
	 * Built once with the wait message, shown by each delete tap and dismissed in onPostExecute
	 * whether the cancel succeeded or not.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * The constructor stores the caller's list reference, so a successful cancel removes the map
	 * from the caller's list as well.
	 */
	private List<Map<String,String>> orderList = null;
	
	private Context context = null;
	
	private TextView pom_numberText = null;
	private TextView pom_createdateText = null;
	private TextView pod_qtyText = null;
	private TextView pom_totalamountText = null;
	private TextView pom_deliverystatusText = null;
	private TextView pom_paidstatusText = null;
	private TextView pom_carrierText = null;
	private TextView zipCodeText = null;
	private Button order_ViewBtn = null;
	private Button order_DeleteBtn = null;
	
	public OrderListAdapter(Context context, List<Map<String, String>> orderList) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getText(R.string.wait_moment_please).toString());
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		view = View.inflate(context, R.layout.order_list_adapter, null);
		pom_numberText = (TextView) view.findViewById(R.id.pom_numberText);
		pom_createdateText = (TextView) view.findViewById(R.id.pom_createdateText);
		pod_qtyText = (TextView) view.findViewById(R.id.pod_qtyText);
		pom_totalamountText = (TextView) view.findViewById(R.id.pom_totalamountText);
		pom_deliverystatusText = (TextView) view.findViewById(R.id.pom_deliverystatusText);
		pom_paidstatusText = (TextView) view.findViewById(R.id.pom_paidstatusText);
		pom_carrierText = (TextView) view.findViewById(R.id.pom_carrierText);
		zipCodeText = (TextView) view.findViewById(R.id.zipCodeText);
		order_ViewBtn = (Button) view.findViewById(R.id.order_ViewBtn);
		order_DeleteBtn = (Button) view.findViewById(R.id.order_DeleteBtn);
		
		pom_numberText.setText(orderList.get(position).get("pom_number"));
		pom_createdateText.setText(orderList.get(position).get("pom_createdate"));
		// The quantity view shows the "pom_qty" key, and zipCodeText shows "pom_deliverynumber".
		pod_qtyText.setText(orderList.get(position).get("pom_qty"));
		pom_totalamountText.setText(orderList.get(position).get("pom_totalamount"));
		pom_deliverystatusText.setText(orderList.get(position).get("pom_deliverystatus"));
		pom_paidstatusText.setText(orderList.get(position).get("pom_paidstatus"));
		pom_carrierText.setText(orderList.get(position).get("pom_carrier"));
		zipCodeText.setText(orderList.get(position).get("pom_deliverynumber"));
		order_ViewBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	Fragment fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("order_subject");
	        	// Only one "order_subject" fragment may exist at a time. Taps while one is shown
	        	// are ignored.
	        	if(fragment==null){
	        		FragmentTransaction ft=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		        	OrderSubjectActivity sf = new OrderSubjectActivity();  
		        	Bundle bundle = new Bundle();
		        	bundle.putString("pom_number", orderList.get(position).get("pom_number"));
		        	sf.setArguments(bundle); 
		        	ft.add(R.id.memberGroupContents, sf, "order_subject");  
		        	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		        	ft.commit();
	        	}
			}
		});
		order_DeleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog.show();
				// The id and the row reach the task when it is made, so each task cancels the row
				// tapped for it.
				pomId = orderList.get(position).get("pom_id");
				OrderCancelTask task = new OrderCancelTask();
				task.order = orderList.get(position);
				task.execute(pomId);
				// The row leaves the list in onPostExecute, once the server has cancelled the order.
			}
		});
		
		return view;
	}
	/**
	 * The request runs in doInBackground on a worker thread, while the dialog, list and adapter
	 * are touched only in onPostExecute on the UI thread.
	 */
	class OrderCancelTask extends AsyncTask<String, String, String>{
		private String orderCancelResponse = null;
		/**
		 * remove(order) uses Map equality, so it removes the first map in the list with the same
		 * entries as the tapped row.
		 */
		private Map<String,String> order = null;

		@Override
		protected String doInBackground(String... param) {
			String url = "http://shop-api.example/Json/jsonOrder_Cancel.ashx?pom_id=" 
					+ param[0] +
					"&vcode=YOUR_VCODE";
			HttpUriRequest httpUriRequest = new HttpGet(url);
			HttpResponse response;
			try {
				response = new DefaultHttpClient().execute(httpUriRequest);
				// Any status other than 404 has its body read, error statuses included. A 404 or
				// an exception leaves orderCancelResponse null.
				if(response.getStatusLine().getStatusCode()!=404){
					orderCancelResponse = EntityUtils.toString(response.getEntity());
					Log.d("订单取消", orderCancelResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return orderCancelResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {
				// a failed request leaves no response; it is reported like a refused cancel
				JSONObject jsonObject = new JSONObject(result==null?"{}":result);
				// getString throws JSONException when "exec_result" is absent, as with an empty
				// object, and the code then falls through to the failure toast. For example,
				// {"exec_result":"1"} removes the row, while {"exec_result":"0"} shows the failure
				// toast.
				String returnStatus = jsonObject.getString("exec_result");
				Log.d("订单删除返回状态",returnStatus);
				// Only a cancel the server accepted takes the row off the list.
				if(returnStatus.equals("1")){
					orderList.remove(order);
					notifyDataSetChanged();
					Toast.makeText(context, "订单已删除", 1000).show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(context, "订单删除失败", 1000).show();
		}
	}
}
