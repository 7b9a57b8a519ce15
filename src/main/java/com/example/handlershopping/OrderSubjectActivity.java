/*
 * Shows the details of one order as a fragment. On activity creation it reads the order number
 * from its arguments and the user id from shared preferences, shows a progress dialog and starts a
 * background task. The task fetches the order JSON over HTTP; back on the UI thread it dismisses
 * the dialog, adds a header of order fields to the list and binds the goods rows through a
 * SimpleAdapter whose picture column loads through FinalBitmap. The title button removes the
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class OrderSubjectActivity extends Fragment{
	
	private FinalBitmap finalBitmap = null;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Prefix joined to each relative goods_smallimage path when the goods rows are built.
	 */
	private String imageUrl = "http://shop.example/";
	private String userId = null;
	private ProgressDialog progressDialog = null;
	private String pomNumber = null;
	private ListView orderListView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		// The list and title button are later looked up through the activity, which works because
		// this layout is in the activity's view tree by onActivityCreated.
		return inflater.inflate(R.layout.order_subject, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		finalBitmap = FinalBitmap.create(getActivity());
		
		// Arguments must have been set with a "pom_number" entry before this runs, or
		// getArguments() returns null and this line throws.
		pomNumber = getArguments().getString("pom_number");
		userId = SharedPreferenceUtil.getUserId(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		orderListView = (ListView)getActivity().findViewById(R.id.order_subjectList);
		getActivity().findViewById(R.id.orderSubject_titleBtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(OrderSubjectActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// Allowing state loss lets the removal go through even if the activity has already
				// saved its state.
				ft.commitAllowingStateLoss();
			}
		});
		// The dialog stays up until onPostExecute dismisses it, whatever the request's outcome.
		progressDialog.show();
		OSubjectViewTask task = new OSubjectViewTask();
		task.execute();
	}
	
	/**
	 * Inner (non-static) class, so it reads userId, pomNumber, progressDialog and orderListView
	 * straight from the fragment; the execute() call passes no parameters.
	 */
	class OSubjectViewTask extends AsyncTask<String, String, String>{
		
		private String oSubjectViewResponse = null;
		
		@Override
		protected String doInBackground(String... param){
			// Both values are concatenated as they are, without URL encoding; a null user id
			// becomes the text "null".
			String url = "http://shop.example/Json/jsonOrder_Info.ashx?user_id="
					+ userId + "&pom_number=" + pomNumber;
			HttpUriRequest httpRequest = new HttpGet(url);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only a 404 skips the body; every other status has its body read and handed to
				// onPostExecute.
				if(statusCode != 404){
					oSubjectViewResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("订单详情", oSubjectViewResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when the server answered 404 or any of the caught exceptions was thrown before
			// the body was read.
			return oSubjectViewResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			
			progressDialog.dismiss();
			// the fragment was closed while the request ran: nothing to show
			if(getActivity() == null){
				return;
			}
			// The header is inflated and added even when the result is null, so a failed request
			// leaves an empty header in the list.
			View headerView = View.inflate(getActivity(), R.layout.order_subject_head, null);
			TextView orderFirstNumber = (TextView)headerView.findViewById(R.id.pom_headNumber);
			TextView orderSecondNumber = (TextView)headerView.findViewById(R.id.order_headerNumber);
			TextView orderPayState = (TextView)headerView.findViewById(R.id.pom_headPayState);
			TextView orderTime = (TextView)headerView.findViewById(R.id.order_headTime);
			TextView orderMessage = (TextView)headerView.findViewById(R.id.order_headMessage);
			TextView sendWay = (TextView)headerView.findViewById(R.id.order_headSendWay);
			TextView orderPeople = (TextView)headerView.findViewById(R.id.order_headPeople);
			TextView deliveryNumber = (TextView)headerView.findViewById(R.id.order_deliveryNumber);
			TextView orderedTime = (TextView)headerView.findViewById(R.id.order_headerOrderTime);
			TextView invoiceTitle = (TextView)headerView.findViewById(R.id.order_headInvoicetitle);
			TextView commentsText = (TextView)headerView.findViewById(R.id.order_headerComments);
			TextView orderName = (TextView)headerView.findViewById(R.id.order_headerName);
			TextView orderAddress = (TextView)headerView.findViewById(R.id.order_headerAddress);
			TextView orderZip = (TextView)headerView.findViewById(R.id.order_headerzip);
			TextView orderMobile = (TextView)headerView.findViewById(R.id.order_headMobile);
			TextView orderTel = (TextView)headerView.findViewById(R.id.order_headerTel);
			
			// Each completed task adds another header; nothing removes an earlier one.
			orderListView.addHeaderView(headerView);
			
			// request failed or returned 404: nothing to show
			if(result == null){
				return;
			}
			
			try {
				JSONObject rootObj = new JSONObject(result);
				JSONArray array = rootObj.getJSONArray("order_info");
				// Only the first order in the array is shown; an empty array throws a
				// JSONException, caught below, leaving the header blank.
				JSONObject subjectObj = array.getJSONObject(0);
				orderFirstNumber.setText(subjectObj.getString("pom_number"));
				orderTel.setText(subjectObj.getString("pom_tel"));
				orderZip.setText(subjectObj.getString("pom_zipcode"));
				orderSecondNumber.setText(subjectObj.getString("pom_number"));
				// A freight value of "1" selects the first label; any other value, including an
				// empty string, selects the second.
				sendWay.setText(subjectObj.getString("pom_freightcost").equals("1") ? "EMS" : "快递");
				orderPayState.setText(subjectObj.getString("pom_paidstatus").equals("1") ? "已支付" : "未支付");
				orderTime.setText(subjectObj.getString("pom_createdate"));
				orderedTime.setText(subjectObj.getString("pom_createdate"));
				invoiceTitle.setText(subjectObj.getString("pom_invoicetitle"));
				commentsText.setText(subjectObj.getString("pom_comments"));
				orderName.setText(subjectObj.getString("pom_name"));
				// City, area and address are joined with no separator between them.
				orderAddress.setText(subjectObj.getString("pom_city") + subjectObj.getString("pom_area") + subjectObj.getString("pom_address"));
				orderMobile.setText(subjectObj.getString("pom_mobile"));
				JSONArray goodsArray = subjectObj.getJSONArray("goods_info");
				if(goodsArray.length() > 0){
					List<Map<String,String>> goodsList = new ArrayList<Map<String,String>>();
					for(int i=0; i<goodsArray.length(); i++){
						Map<String,String> goodsMap = new HashMap<String,String>();
						JSONObject goodsObj = goodsArray.getJSONObject(i);
						goodsMap.put("goods_id", goodsObj.getString("goods_id"));
						goodsMap.put("goods_name", goodsObj.getString("goods_name"));
						// The goods image path becomes imageUrl followed by the relative path from
						// the JSON, which is what setViewImage later receives.
						goodsMap.put("goods_smallimage", imageUrl + goodsObj.getString("goods_smallimage"));
						goodsMap.put("pod_qty", goodsObj.getString("pod_qty"));
						// Price and amount get a currency sign in front, so they are display
						// strings from here on, not numbers.
						goodsMap.put("pod_price", "￥" + goodsObj.getString("pod_price"));
						goodsMap.put("pod_amount", "￥" + goodsObj.getString("pod_amount"));
						goodsList.add(goodsMap);
					}
					if(goodsList != null && goodsList.size() > 0){
						// The from-keys and to-ids pair by position: picture, name, price,
						// quantity, amount.
						simpleAdapter = new SimpleAdapter(getActivity(), goodsList, R.layout.shop_list_adapter_first, 
								new String[]{"goods_smallimage","goods_name","pod_price","pod_qty","pod_amount"},
								new int[]{R.id.shop_first_pic,R.id.shop_first_subject,R.id.shop_first_price,R.id.shop_first_number,R.id.shop_first_total}){
							
							@Override
							public void setViewImage(ImageView imgSource, String imageUrl){
								// SimpleAdapter calls this for each ImageView target with the
								// mapped string; only the goods picture goes through FinalBitmap,
								// which shows the launcher icon if loading fails.
								int id = imgSource.getId();
								if(id == R.id.shop_first_pic){
									finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
									finalBitmap.display(imgSource, imageUrl);
								}else{
									super.setViewImage(imgSource, imageUrl);
								}
							}
						};
						orderListView.setAdapter(simpleAdapter);
					}
				}
			} catch (JSONException e) {
				// A missing key or wrong type stops parsing here; fields already set stay shown
				// and no adapter is attached.
				e.printStackTrace();
			}
			
		}
	}
}
