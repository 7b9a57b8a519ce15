/*
 * Checkout screen for the shopping cart. On creation it loads the saved cart and default address,
 * shows the items and their total, and turns each cart line into an order-detail JSON entry. Taps
 * on the address, invoice and date rows either open other fragments or set the static order
 * fields. The next button checks those fields and, for a member, starts UpLoadOrderTask. That task
 * sends the order as a GET query and, on success, asks whether to pay, then empties the cart and
 * opens a payment page.
 */
package com.example.handlershopping;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Together, the static pom fields form the order header that UpLoadOrderTask serialises. Being
 * public static, they outlive any one instance of this fragment and can be read or set from any
 * class, so values from an earlier checkout persist until overwritten.
 */
public class ShoppingListSecondActivity extends Fragment implements Serializable{
	public static String pomName = null;
	public static String pomRegion = null;
	public static String pomtel = null;
	public static String pomzipcode = null;
	public static String pomAddress = null;
	public static String pomMobile = null;
	public static String pomInvoicetype = "0";
	public static String pomInvoicetitle = "个人";
	public static String pomInvoicecontent = "日用百货";
	public static String pomPaidway = "0";
	public static String pomFreightway = "0";
	public static String pomFreightcost = "0";
	public static String pomOriginalamount = null;
	public static String pomDiscount = "0";
	public static String pomActualamount = null;
	public static String pomTotalamount = null;
	public static String pomComments = null;
	public static String pomRequiredate = "不限";
	
	/**
	 * Views and data are looked up in onActivityCreated, so these stay null until then.
	 */
	private EditText messageEdit = null;
	private List<Map<String, String>> addressList = null;
	/**
	 * Set only when the saved cart has at least one line; the next button refuses to submit while
	 * it is null or empty.
	 */
	private JSONArray detail_Array = null;
	private RelativeLayout invoiceLayout = null;
	private RelativeLayout acceptAddressLayout = null;
	
	private String userId = null;
	/**
	 * The order JSON is URL-encoded and appended after the trailing "po=" parameter of this URL.
	 */
	private String upLoadOrder = "http://shop.example/json/jsonOrder_Generate.ashx?po=";
	private String orderPayFor = "http://shop.example/Json/jsonOrder_Generate.ashx?po=";
	private RelativeLayout timeLayout;

	private Button updateOrderBtn = null;
	private TextView timeText = null;
	private TextView totalPriceText = null;
	private List<Map<String, String>> shoppingList = null;
	private FinalBitmap finalBitmap = null;
	private ProgressDialog progressDialog = null;
	private SimpleAdapter simpleAdapter = null;
	private ListView shoppingListView = null;
	
	/**
	 * Public static so the address and invoice texts can be updated from outside this fragment.
	 */
	public static TextView acceptInvoiceText = null;
	public static TextView acceptNameText = null;
	public static TextView acceptPhoneText = null;	
	public static TextView acceptAddressText = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its views are found later through
		// getActivity().findViewById in onActivityCreated.
		return inflater.inflate(R.layout.shopping_pay_second, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		finalBitmap = FinalBitmap.create(getActivity());
		
		userId = SharedPreferenceUtil.getUserId(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		
		acceptAddressLayout = (RelativeLayout)getActivity().findViewById(R.id.acceptAddressLayout);
		invoiceLayout = (RelativeLayout)getActivity().findViewById(R.id.invoiceLayout);
		acceptInvoiceText = (TextView)getActivity().findViewById(R.id.acceptInvoice);
		acceptNameText = (TextView)getActivity().findViewById(R.id.acceptName);
		acceptPhoneText = (TextView)getActivity().findViewById(R.id.acceptPhone);
		acceptAddressText = (TextView)getActivity().findViewById(R.id.acceptAddress);
		totalPriceText = (TextView)getActivity().findViewById(R.id.shoppingSecond_totalPrice);
		messageEdit = (EditText)getActivity().findViewById(R.id.acceptMessage);
		updateOrderBtn = (Button)getActivity().findViewById(R.id.shoppingSecond_nextBtn);
		timeLayout = (RelativeLayout)getActivity().findViewById(R.id.shopping_second_timeLayout);
		timeText = (TextView)getActivity().findViewById(R.id.acceptTime);
		shoppingListView = (ListView)getActivity().findViewById(R.id.shoppingPay_SecondList);
		//back
		getActivity().findViewById(R.id.shopping_paied_titleBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Refreshes the list before removing this fragment with a closing transition;
				// commitAllowingStateLoss lets the removal go through even after the activity's
				// state has been saved.
				if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(ShoppingListSecondActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commitAllowingStateLoss();
			}
		});
		
		// Scans every saved address and copies the one whose address_attribute is "1" into the pom
		// fields and the header texts. If several match, the last one wins; if none match, pomName
		// stays as it was, and the next button blocks on a null or empty name.
		addressList = SharedPreferenceUtil.getAddressList(getActivity());
		if(addressList!=null&&addressList.size()>0)
		{
			 for(int i = 0;i<addressList.size();i++)
			 {
				 String attributeText = addressList.get(i).get("address_attribute");
				 if(attributeText.equals("1"))
				 {
					 pomName = addressList.get(i).get("address_username");
					 pomMobile = addressList.get(i).get("address_mobile");
					 pomRegion = addressList.get(i).get("address_region");
					 pomAddress = addressList.get(i).get("address_info");
					 pomtel = addressList.get(i).get("address_tel");
					 pomzipcode = addressList.get(i).get("address_zipcode");
					 
					 acceptNameText.setText(pomName);
					 acceptPhoneText.setText(pomMobile);
					 acceptAddressText.setText(pomRegion);
				 }
			 }
		}
		//acceptAddress
		acceptAddressLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Fragment addressFragment = getActivity().getSupportFragmentManager().findFragmentByTag("address_manage");
				// The tag lookup keeps repeated taps from stacking a second address fragment; the
				// "Action" argument is set to "ShoppingList".
				if(addressFragment == null){
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					addressFragment = new AddressListActivity();
					Bundle args = new Bundle();
					args.putString("Action", "ShoppingList");
					addressFragment.setArguments(args);
					ft.add(R.id.shoppingGroupContents,
							addressFragment, "address_manage");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commitAllowingStateLoss();
				}
			}
			
		});
		//invoice
		invoiceLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Fragment invoiceFragment = getActivity().getSupportFragmentManager().findFragmentByTag("invoiceMessage");
				// Same guard as the address row, here with the tag "invoiceMessage"; the current
				// pomName is passed along as an argument.
				if(invoiceFragment == null){
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					invoiceFragment = new InvoiceFragment();
					Bundle args = new Bundle();
					args.putString("pomName", pomName);
					invoiceFragment.setArguments(args);
					ft.add(R.id.shoppingGroupContents,
							invoiceFragment, "invoiceMessage");
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commitAllowingStateLoss();
				}
			}
			
		});
		//next
		updateOrderBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Checks run in order (name, invoice type, detail lines), so only the first
				// missing item is reported. Only when all three pass is the dialog shown and the
				// comment read.
				if(pomName==null||pomName.equals(""))
				{
					Toast.makeText(getActivity(), "收货地址缺少，请添加", 1000).show();
				}
				else if(pomInvoicetype==null||pomInvoicetype.equals(""))
				{
					Toast.makeText(getActivity(), "发票信息缺少，请添加", 1000).show();
				}
				else if(detail_Array==null||detail_Array.length()<=0)
				{
					Toast.makeText(getActivity(), "缺少商品，请添加", 1000).show();
				}
				else
				{
					progressDialog.show();
					// An empty message box is replaced with a fixed placeholder, so pom_comments
					// is never sent empty.
					pomComments = messageEdit.getText().toString();
					if(pomComments==null||pomComments.equals(""))
					{
						pomComments = "备注";
					}
					// Non-members are not uploaded; instead MainActivity's pager is moved to its
					// last page and a toast asks the user to log in.
					if(SharedPreferenceUtil.getMemberState(getActivity()))
					{
						//上传订单
						UpLoadOrderTask upLoadOrderTask = new UpLoadOrderTask();
						upLoadOrderTask.execute();
					}
					else
					{
						int currentIndex = MainActivity.pageViews.size()-1;
						MainActivity.topImgAdapter.SetFocus(currentIndex);
						MainActivity.container.setCurrentItem(currentIndex);
						Toast.makeText(getActivity(), "请您先进行登陆操作", 3000).show();
						
					}
				}
			}
			
		});
		timeLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The picker opens on today's date.
				final Calendar ca = Calendar.getInstance();
				int mYear = ca.get(Calendar.YEAR);
				int mMonth = ca.get(Calendar.MONTH);
				int mDay = ca.get(Calendar.DAY_OF_MONTH);
				Dialog dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
		            
		            @Override
		            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		                // DatePicker months are zero-based, so a picked month index of 2 is shown
		                // and stored as 3.
		                monthOfYear+=1;
		                timeText.setText(new StringBuilder().append(year).append("年")
		                		.append(monthOfYear).append("月")
		                		.append(dayOfMonth).append("日"));
		                // Stored without zero padding: month 3, day 5 gives a string ending in
		                // "-3-5". Until a date is picked, the default value stays.
		                pomRequiredate = new StringBuilder().append(year).append("-")
		                		.append(monthOfYear).append("-")
		                		.append(dayOfMonth).toString();
		            }
		        }, mYear, mMonth, mDay);
		        dateDialog.show();
			}
			
		});
		// Each cart line yields one detail object, and the line totals are summed. Both prices are
		// stored with a leading symbol that substring(1) strips.
		shoppingList = SharedPreferenceUtil.getShopList(getActivity());
		if(shoppingList!=null&&shoppingList.size()>0)
		{
			 
			int total = 0;
			double totalPrice = 0.0;
			JSONArray optionJson = new JSONArray();
			for(int i=0;i<shoppingList.size();i++)
			{
				try {
					JSONObject detailItem = new JSONObject();
					detailItem.put("user_id", userId);
					detailItem.put("goods_id", shoppingList.get(i).get("goods_id"));
					detailItem.put("pod_qty", shoppingList.get(i).get("goods_number"));
					String priceString = shoppingList.get(i).get("goods_salesprice_text");
					
					// Drops the first character of the price text, so "￥12.50" gives "12.50".
					detailItem.put("pod_price", priceString.substring(1));
					optionJson.put(i, detailItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These parses run outside the try, so a quantity or total that is not numeric
				// throws here rather than being skipped.
				int number = Integer.parseInt(shoppingList.get(i).get("goods_number"));
				float goodsTotal = Float.parseFloat(shoppingList.get(i).get("goods_total").substring(1));
				
				total+=number;
				totalPrice+=goodsTotal;
			}
			detail_Array = optionJson;
			// Rounds the sum to two decimals: 25.4999 × 100 = 2549.99, rounded to 2550, divided by
			// 100.0 gives 25.5. The same string becomes the original, actual and total amounts.
			pomOriginalamount = String.valueOf(Math.round(totalPrice*100)/100.0);
			pomActualamount = pomOriginalamount;
			pomTotalamount = pomOriginalamount;
			totalPriceText.setText("￥"+pomOriginalamount);
			// The five map keys are bound to the five row views in the same order.
			simpleAdapter = new SimpleAdapter(getActivity(),
					shoppingList,
					R.layout.shop_list_adapter_secord, 
					new String[]{"goodSubject_pic","goodSubject_title","goods_salesprice_text","goods_number","goods_total" }, 
					new int[]{R.id.shop_first_pic,R.id.shop_first_subject,R.id.shop_first_price,R.id.shop_first_number,R.id.shop_first_total})
					{
				@Override
					public void setViewImage(ImageView v, String value) {
						// Only the product picture is loaded through FinalBitmap, with the
						// launcher icon shown if loading fails; any other image view uses
						// SimpleAdapter's default handling.
						if(v.getId() == R.id.shop_first_pic)
						{
							finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
							finalBitmap.display(v, value);
						}
						else
						{
							super.setViewImage(v, value);
						}
					}
			};
			shoppingListView.setAdapter(simpleAdapter);
		}
	}

	/**
	 * Runs the network call off the UI thread; the progress dialog shown by the next button is
	 * dismissed in onPostExecute.
	 */
	class UpLoadOrderTask extends AsyncTask<String, String, String>{

		private String upLoadOrderResponse = null;
		@Override
		protected String doInBackground(String... param) {
			
			// The body holds po_master, a one-element array with the header built from the static
			// fields, and po_detail, the detail array built in onActivityCreated.
			String orderString = null;
			try {
				JSONObject jsonBuffer = new JSONObject();
				JSONArray po_masterArray = new JSONArray();
				JSONObject option = new JSONObject();
				option.put("user_id", userId);
				option.put("pom_name", pomName);
				option.put("pom_region", pomRegion);
				option.put("pom_address", pomAddress);
				option.put("pom_tel", pomtel);
				option.put("pom_zipcode", pomzipcode);
				option.put("pom_mobile", pomMobile);
				option.put("pom_invoicetype", pomInvoicetype);
				option.put("pom_invoicetitle", pomInvoicetitle);
				option.put("pom_invoicecontent", pomInvoicecontent);
				option.put("pom_paidway", pomPaidway);
				option.put("pom_freightway", pomFreightway);
				option.put("pom_freightcost", pomFreightcost);
				option.put("pom_originalamount", pomOriginalamount);
				option.put("pom_discount", pomDiscount);
				option.put("pom_actualamount", pomActualamount);
				option.put("pom_totalamount", pomTotalamount);
				option.put("pom_comments", pomComments);
				option.put("pom_requiredate", pomRequiredate);
				po_masterArray.put(0, option);
				jsonBuffer.put("po_master", po_masterArray);
				jsonBuffer.put("po_detail", detail_Array);
				orderString = jsonBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("json数据", orderString);
			// The whole JSON goes in the query string of a GET, so its size grows with the number
			// of cart lines.
			String requrl = upLoadOrder + Uri.encode(orderString);
			Log.d("数据打印", requrl);
			try {
				HttpUriRequest httpRequest = new HttpGet(requrl);
				//取得默认的HttpClient  
                HttpClient httpClient = new DefaultHttpClient();
                //取得HttpResponse   
                HttpResponse httpResponse = httpClient.execute(httpRequest);
               // The body is read only on HTTP 200. Any other status or any exception leaves the
               // response null, which onPostExecute reports as failure.
               if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
                   //取得返回的数据 
            	   upLoadOrderResponse = EntityUtils.toString(httpResponse.getEntity());
            	   Log.d("生成订单", upLoadOrderResponse);
                } 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null unless the server answered 200.
			return upLoadOrderResponse;
		}
		
		protected void onPostExecute(String result){
			progressDialog.dismiss();
			// Stops here if the fragment has been detached while the request ran, since every
			// later step needs the activity.
			if(getActivity() == null) return;
			if(result == null)
			{
				Toast.makeText(getActivity(), "生成订单失败", 1000).show();
				return;
			}
			JSONObject resultObject;
			try {
				resultObject = new JSONObject(result);
				// A response without an "order_result" key counts as success and must carry
				// pom_number and pom_totalamount. If either is missing, getString throws and the
				// catch shows the failure toast.
				if(!resultObject.has("order_result"))
				{
					final String pom_number = resultObject.getString("pom_number");
					final String pom_totalamount = resultObject.getString("pom_totalamount");
					Toast.makeText(getActivity(), "生成订单成功", 1000).show();
					//付款操作，交给支付宝
					new AlertDialog.Builder(
				            getActivity())
				            .setTitle("支付")
				            .setMessage("确认支付")
				            // 设置按钮
				            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
				            {
				                public void onClick(DialogInterface dialog, int which)
				                {
				                	// Empties both the saved and the in-memory cart. The list is
				                	// cleared before the field is nulled because the adapter was
				                	// given this same list, so notifyDataSetChanged then shows no
				                	// rows. The "AddShopping" broadcast lets receivers refresh.
				                	SharedPreferenceUtil.saveShopList(getActivity(), new ArrayList<Map<String, String>>());
		    						shoppingList.clear();
		    						detail_Array = null;
		    						shoppingList = null;
		    						simpleAdapter.notifyDataSetChanged();
		    						getActivity().sendBroadcast(new Intent("AddShopping"));
				                	// The order number and amount returned by the server are
				                	// appended as query parameters, and the page is opened with
				                	// ACTION_VIEW.
				                	String paid_url = "http://shop.example/Alipay/default.aspx?pom_number="
				                			+pom_number+"&pom_totalamount="+pom_totalamount;
									Uri paid_uri = Uri.parse(paid_url);
									Intent paid_intent = new Intent();
									paid_intent.setAction(Intent.ACTION_VIEW);
									paid_intent.setData(paid_uri);
									startActivity(paid_intent);
				                }
				            })
				            .setNegativeButton(R.string.cannel, new DialogInterface.OnClickListener()
				            {
				                public void onClick(DialogInterface dialog, int which)
				                {
				                    dialog.dismiss();
				                }
				            }).show();
				}
				else
				{
					Toast.makeText(getActivity(), "生成订单失败", 1000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "生成订单失败", 1000).show();
			}
		}
		
	}
	
}
