/*
 * Shows the goods of one subcategory, fetched as JSON over HTTP, in one of two sort orders picked
 * with a radio group. onActivityCreated reads the arguments, wires the views and starts a
 * GoodSecondViewTask for the default order. Each task captures the current method in onPreExecute,
 * downloads on a background thread, then parses the result and stores it in the cache for that
 * order (left or right). goodSecondList is set together with each new adapter, so
 * OnItemClickListenerImpl can open a GoodSubjectActivity fragment with the tapped item's fields.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.handlershopping.adapter.GoodSecondAdapter;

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

public class GoodsListSecondActivity extends Fragment {
	
	/**
	 * Public static and reassigned in every onActivityCreated, so it and the two buttons below
	 * hold the views of the most recently created instance.
	 */
	public static RadioGroup orderRadioGroup = null;
	private String action = null;
	private TextView subText = null;
	/**
	 * The list behind the adapter currently shown; item clicks index into it by position, so it
	 * must be replaced whenever the adapter is.
	 */
	private List<Map<String, String>> goodSecondList = new ArrayList<Map<String, String>>();
	/**
	 * Cache for the "goods_order" sort, filled by a task's onPostExecute; a later fetch for that
	 * order that parses nothing empties it again.
	 */
	private  List<Map<String, String>> goodSecondListLeft = new ArrayList<Map<String, String>>();
	/**
	 * Cache for the "goods_salesprice" sort, kept under the same rules as the left cache.
	 */
	private  List<Map<String, String>> goodSecondListRight = new ArrayList<Map<String, String>>();
	/**
	 * The chosen sort, sent to the server as orderMethod and compared with each task's captured
	 * order; its start value matches the first load made in onActivityCreated.
	 */
	private String method = "goods_order";
	private String subId = null;
	private String promotion = null;
	private String subName = null;
	public static RadioButton goodSecond_left,goodSecond_right;
	
	/**
	 * Prefix joined to each item's goods_smallimage path to form the full image address.
	 */
	private String imageUrl = "http://shop-api.example/";
	
	private ProgressDialog progressDialog = null;
	
	private GoodSecondAdapter goodSecondAdapter = null;
	
	private ListView goodSecondListView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		// Inflated without a parent; the widgets are later found through the activity, so this
		// layout must be attached by the time onActivityCreated runs.
		View view = inflater.inflate(R.layout.goods_manage_second, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		// Arguments must be supplied, and "Action" in particular, since it is later compared with
		// equals on title-button and item clicks.
		Bundle bundle = getArguments();
		action = bundle.getString("Action");
		subId = bundle.getString("second_subId");
		promotion = bundle.getString("promotion");
		subName = bundle.getString("second_subName");
		
		subText = (TextView)getActivity().findViewById(R.id.goods_second_title);
		subText.setText(subName);
		
		orderRadioGroup = (RadioGroup) getActivity().findViewById(R.id.orderGroup);
		goodSecond_left = (RadioButton)getActivity().findViewById(R.id.goodSecond_left);
		goodSecond_right = (RadioButton)getActivity().findViewById(R.id.goodSecond_right);
		// Registered before goodSecondListView is looked up below; the handler only reads that
		// field on a later selection change, after this method has finished.
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				
				// A new task for each selection, because an AsyncTask instance can be executed
				// only once; it is dropped unused when a cached list is shown.
				GoodSecondViewTask task = new GoodSecondViewTask();
				
				// Reuse the cached list for the chosen order, otherwise load it
				switch (id) {
				case R.id.goodSecond_left:
					// Set before the task runs: the task takes it for the URL and the cache, and
					// onPostExecute shows the result only while it is still the chosen order.
					method = "goods_order";
					if (goodSecondListLeft != null && goodSecondListLeft.size() > 0) {
						
						goodSecondList = goodSecondListLeft;
						goodSecondAdapter = new GoodSecondAdapter(getActivity(), goodSecondListLeft);
						goodSecondListView.setAdapter(goodSecondAdapter);
						goodSecondListView.setOnItemClickListener(new OnItemClickListenerImpl());
						
					} else {
						// The dialog is dismissed in onPostExecute of the task started next.
						progressDialog.show();
						task.execute();
					}
					break;
				case R.id.goodSecond_right:
					method = "goods_salesprice";
					if (goodSecondListRight != null && goodSecondListRight.size() > 0) {
						goodSecondList = goodSecondListRight;
						
						goodSecondAdapter = new GoodSecondAdapter(getActivity(), goodSecondListRight);
						goodSecondListView.setAdapter(goodSecondAdapter);
						goodSecondListView.setOnItemClickListener(new OnItemClickListenerImpl());
						
					} else {
						progressDialog.show();
						task.execute();
					}
					break;
				default:
					break;
				}
			}
		});
		
		goodSecondListView = (ListView) getActivity().findViewById(R.id.goodsManage_list_second);
		
		
		getActivity().findViewById(R.id.goodsSecond_titleBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();  
				ft.remove(GoodsListSecondActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				// For search and brand entries, the search box on FirstPageActivity gets touch
				// focus back when this list closes.
				if (action.equals("Searching") || action.equals("Branding")) {
					FirstPageActivity.searchEdit.setFocusableInTouchMode(true);
				}
				ft.commitAllowingStateLoss();
			}
		});
		
		// The first load uses the "goods_order" sort, so its result fills the left cache.
		progressDialog.show();
		GoodSecondViewTask task = new GoodSecondViewTask();
		task.execute();
	}
	
	/**
	 * One list fetch: doInBackground runs off the UI thread and only builds the URL and reads the
	 * body; parsing and all view changes happen in onPostExecute on the UI thread.
	 */
	class GoodSecondViewTask extends AsyncTask<String, String, String> {
		
		private String goodSecondViewResponse = null;
		private String order = null;
		
		@Override
		protected void onPreExecute() {
			// taken on the UI thread when the task is executed, after method is set
			order = method;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = null;
			// Brand lists use their own endpoint without goods_promotion; every other action also
			// sends promotion. subId and promotion are concatenated as received, without URL
			// encoding.
			if (action.equals("Branding")) {
				url = "http://shop-api.example/Json/jsonGoods_List_Brand.ashx?orderMethod=" + order + "&sub_id=" + subId + "&vcode=YOUR_VCODE";
			} else {
				url = "http://shop-api.example/Json/jsonGoods_List.ashx?orderMethod=" + order + "&sub_id=" + subId + "&goods_promotion=" + promotion + "&vcode=YOUR_VCODE";
			}
			
			HttpUriRequest httpUriRequest = new HttpGet(url);
			
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				// Only a 404 skips the body; any other status is read and later parsed as JSON.
				// The body stays null on a 404 or a caught exception, which yields an empty list
				// in onPostExecute.
				if (httpResponse.getStatusLine().getStatusCode() != 404) {
					goodSecondViewResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("商品分类查询", goodSecondViewResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return goodSecondViewResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the activity check so the dialog closes even if the fragment was
			// detached; the adapter needs getActivity(), so nothing else runs then.
			progressDialog.dismiss();
			if (getActivity() == null) return;
			
			List<Map<String, String>> goodOrderList = new ArrayList<Map<String, String>>();
			
			try {
				if (goodSecondViewResponse != null) {
					// Expects an object with a "goods" array; a missing key or item field throws
					// JSONException, and items parsed before it are kept. Example: if item 3 lacks
					// goods_star, items 0 to 2 remain.
					JSONObject jsonObj = new JSONObject(goodSecondViewResponse);
					JSONArray jsonArray = jsonObj.getJSONArray("goods");
					if (jsonArray.length() > 0) {
						JSONObject goodsObj = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							goodsObj = jsonArray.getJSONObject(i);
							
							Map<String, String> map = new HashMap<String, String>();
							
							map.put("goods_id", goodsObj.getString("goods_id"));
							map.put("sub_id", goodsObj.getString("sub_id"));
							map.put("sub_name", goodsObj.getString("sub_name"));
							map.put("goods_name", goodsObj.getString("goods_name"));
							map.put("goods_desc", goodsObj.getString("goods_desc"));
							// Both prices are stored with a currency sign in front, so "12.50"
							// becomes "￥12.50"; item clicks pass these formatted strings on.
							map.put("goods_marketprice", "￥" + goodsObj.getString("goods_marketprice"));
							map.put("goods_salesprice", "￥" + goodsObj.getString("goods_salesprice"));
							map.put("goods_smallimage", imageUrl + goodsObj.getString("goods_smallimage"));
							map.put("goods_star", goodsObj.getString("goods_star"));
							map.put("goods_url", goodsObj.getString("goods_url"));
							map.put("goods_status", goodsObj.getString("goods_status"));
							
							goodOrderList.add(map);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Even an empty result replaces the cache of the order it was fetched for.
			if (order.endsWith("goods_order")) {
				goodSecondListLeft = goodOrderList;
			} else {
				goodSecondListRight = goodOrderList;
			}
			// The adapter, and with it the list that item clicks read, is replaced only when at least
			// one item was parsed for the chosen order. Otherwise the view keeps both.
			if (goodOrderList != null && goodOrderList.size() > 0 && order.equals(method)) {
				// Example: the user picks the right button while the left load is pending; the
				// left result then fills only the left cache, since method is already
				// "goods_salesprice".
				goodSecondList = goodOrderList;
				goodSecondAdapter = new GoodSecondAdapter(getActivity(), goodOrderList);
				goodSecondListView.setAdapter(goodSecondAdapter);
				goodSecondListView.setOnItemClickListener(new OnItemClickListenerImpl());
			}
		}
	}
	
	/**
	 * Opens the detail fragment for a tapped row; while a fragment tagged "good_message" exists,
	 * taps are ignored, so only one detail view is open at a time.
	 */
	class OnItemClickListenerImpl implements  AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Fragment sf = getActivity().getSupportFragmentManager().findFragmentByTag("good_message");
			if (sf == null) {
				
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				sf = new GoodSubjectActivity();
				Bundle bundle = new Bundle();
				// position is valid for goodSecondList because that list was set together with the
				// adapter that produced the row.
				bundle.putString("goods_id", goodSecondList.get(position).get("goods_id"));
				bundle.putString("goods_name", goodSecondList.get(position).get("goods_name"));
				bundle.putString("goods_smallimage", goodSecondList.get(position).get("goods_smallimage"));
				bundle.putString("goods_marketprice", goodSecondList.get(position).get("goods_marketprice"));
				bundle.putString("goods_salesprice", goodSecondList.get(position).get("goods_salesprice"));
				bundle.putString("goods_url", goodSecondList.get(position).get("goods_url"));
				sf.setArguments(bundle);
				
				// Search and brand flows host the detail in pagesGroupContents, other flows in
				// goodsGroupContents; the chosen container must exist in the current activity's
				// layout.
				if (action.equals("Searching") || action.equals("Branding")) {
					ft.add(R.id.pagesGroupContents, sf, "good_message");
				} else {
					ft.add(R.id.goodsGroupContents, sf, "good_message");
				}
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commitAllowingStateLoss();
			}
		}
	}
}
