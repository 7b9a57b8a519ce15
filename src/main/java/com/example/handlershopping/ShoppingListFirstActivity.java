/*
 * Shows the shopping cart as a fragment. The cart is a list of string maps loaded from
 * SharedPreferenceUtil, and the list is the one the adapter draws from. The per-row minus and plus
 * buttons, the long-press delete, and the "AddShopping" broadcast all change or reload that list,
 * save it back, and refresh the count and price labels through showTotals. The pay button opens a
 * second fragment when the member is logged in. Otherwise it sends the user to the last page of
 * MainActivity's pager.
 */
package com.example.handlershopping;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ShoppingListFirstActivity extends Fragment implements Serializable{

	
	private Button payForBtn = null;
	private TextView totalNumberText = null;
	private TextView totalPriceText = null;
	private ListView shoppingListView = null;
	
	/**
	 * Each row map holds the keys bound by the adapter. "goods_number" holds a whole number, and
	 * "goods_salesprice_text" and "goods_total" hold a one-character currency sign followed by a
	 * number. Edits change these maps in place and then save the whole list.
	 */
	private List<Map<String, String>> shoppingList = null;
	private FinalBitmap finalBitmap = null;
	private ProgressDialog progressDialog = null;
	
	private SimpleAdapter simpleAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the host decides how the view is attached.
		View view = inflater.inflate(R.layout.shopping_manage_first, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//从缓存读取
		shoppingList = SharedPreferenceUtil.getShopList(getActivity());
		finalBitmap = FinalBitmap.create(getActivity());
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		
		//初始化控件
		totalNumberText = (TextView)getActivity().findViewById(R.id.shopping_totalNumber);
		totalPriceText = (TextView)getActivity().findViewById(R.id.shopping_totalPrice);
		payForBtn = (Button)getActivity().findViewById(R.id.shoppingManage_payForBtn);
		shoppingListView = (ListView)getActivity().findViewById(R.id.shoppingManage_list_first);
		
		//去付款业务逻辑
		payForBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty cart never reaches the login check.
				if(shoppingList != null && shoppingList.size() > 0){
					//判断是否已登陆
					if(SharedPreferenceUtil.getMemberState(getActivity())){
						Fragment secondFragment = getActivity().getSupportFragmentManager().findFragmentByTag("shopping_second");
						// The tag lookup stops repeated taps from stacking more than one copy of
						// the second fragment in the container.
						if(secondFragment == null){
							FragmentManager manager = getActivity().getSupportFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							Fragment shoppingFragment = new ShoppingListSecondActivity();
							transaction.add(R.id.shoppingGroupContents, shoppingFragment, "shopping_second");
							transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							transaction.commitAllowingStateLoss();
						}
					}else{
						//跳转到最后一页
						int pageIndex = MainActivity.pageViews.size() - 1;
						MainActivity.topImgAdapter.SetFocus(pageIndex);
						MainActivity.container.setCurrentItem(pageIndex);
						Toast.makeText(getActivity(), "请您先进行登陆操作", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getActivity(), "请先添加购物车", 1000).show();
				}
			}
		});
		
		//设置购物车初始化
		showShoppingList();
		
		// This receiver is registered here and unregistered in onDestroy. The two calls must stay
		// paired, or the receiver leaks or the unregister call fails.
		IntentFilter shopFilter = new IntentFilter();
		shopFilter.addAction("AddShopping");
		getActivity().registerReceiver(shoppingReceiver, shopFilter);
	}
	
	/**
	 * 显示购物车: 数量, 总价和列表. An empty cart shows totals of 0 and no rows.
	 */
	private void showShoppingList(){
		// A null list from storage leaves the list view without an adapter, and the totals are not
		// computed.
		if(shoppingList != null){
			showTotals();
			
			//适配列表
			simpleAdapter = new SimpleAdapter(getActivity(), shoppingList, R.layout.shop_list_adapter_first,
					new String[]{"goodSubject_pic" , "goodSubject_title" , 
					"goods_salesprice_text" , "goods_number" , "goods_total"} , 
					new int[]{R.id.shop_first_pic , R.id.shop_first_subject , R.id.shop_first_price,
					R.id.shop_first_number , R.id.shop_first_total}){

				@Override
				public void setViewImage(ImageView v, String value) {
					// Only the picture slot loads its value as a remote or cached image through
					// FinalBitmap, using the launcher icon when loading fails. Any other image
					// slot keeps SimpleAdapter's default handling.
					if(v.getId() == R.id.shop_first_pic){
						finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
						finalBitmap.display(v, value);
					}else{
						super.setViewImage(v, value);
					}
				}
				
				@Override
				public View getView(final int p, View convertView,
						ViewGroup parent) {
					final int mPosition = p;
					// The superclass binds the five mapped fields, and then the buttons are wired
					// to this row's position. Recycled rows get new listeners on each call, so a
					// listener always refers to the row now shown.
					View view = super.getView(p, convertView, parent);
					
					ImageView subject_reduce = (ImageView)view.findViewById(R.id.subject_reduce);
					ImageView subject_add = (ImageView)view.findViewById(R.id.subject_add);
					final TextView shop_first_number = (TextView)view.findViewById(R.id.shop_first_number);
					final TextView shop_first_price = (TextView)view.findViewById(R.id.shop_first_price);
					final TextView shop_first_total = (TextView)view.findViewById(R.id.shop_first_total);
					
					subject_reduce.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String cache = shop_first_number.getText().toString();
							// Counts of 1 or less are ignored, so the minus button never takes a
							// row below one item.
							if(Integer.parseInt(cache) >= 2){
								shop_first_number.setText(String.valueOf(Integer.parseInt(cache) - 1));
								Map<String , String > map = shoppingList.get(mPosition);
								map.put("goods_number", String.valueOf(Integer.parseInt(cache) - 1));
								float price = Float.parseFloat(map.get("goods_salesprice_text").substring(1));
								// For example, count "3" and price "￥12.5" give 2 and
								// goods_total "￥25.0".
								int quantity = Integer.parseInt(cache) - 1;
								map.put("goods_total", "￥" + String.valueOf(quantity * price));
								shop_first_total.setText(String.valueOf(quantity * price));
								
								// The map was already changed in place, so this set keeps the same
								// reference. The save writes every row, not only this one.
								shoppingList.set(mPosition, map);
								SharedPreferenceUtil.saveShopList(getActivity(), shoppingList);
								
								//计算数量和总价
								showTotals();
							}
						}
					});
					
					subject_add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String cache = shop_first_number.getText().toString();
							shop_first_number.setText(String.valueOf(Integer.parseInt(cache) + 1));
							Map<String , String > map = shoppingList.get(mPosition);
							map.put("goods_number", String.valueOf(Integer.parseInt(cache) + 1));
							float price = Float.parseFloat(map.get("goods_salesprice_text").substring(1));
							// No upper bound is checked. Going from "2" to 3 at "￥12.5" stores
							// "￥37.5", while the row label shows "37.5" with no sign.
							int quantity = Integer.parseInt(cache) + 1;
							map.put("goods_total", "￥" + String.valueOf(quantity * price));
							shop_first_total.setText(String.valueOf(quantity * price));
							
							shoppingList.set(mPosition, map);
							SharedPreferenceUtil.saveShopList(getActivity(), shoppingList);
							//计算数量和总价
							showTotals();
						}
					});
					return view;
				}
			};
			shoppingListView.setAdapter(simpleAdapter);
			shoppingListView.setOnItemLongClickListener(new OnItemLongClickListenerImpl());
		}
	}
	
	//计算数量和总价
	private void showTotals(){
		int totalNumber = 0;
		double totalPrice = 0;
		
		// Totals add up the stored per-row totals rather than price times count. For example,
		// rows "￥37.5"/3 and "￥10.0"/1 give 4 and ￥47.5. The sum is rounded to cents, so
		// "￥0.1", "￥0.2" and "￥19.9" give ￥20.2.
		for(int i = 0 ; i < shoppingList.size() ; i++){
			int everyNumber = Integer.parseInt(shoppingList.get(i).get("goods_number"));
			// The first character of the stored total is dropped before parsing, so a row saved
			// without a sign, or with a non-numeric count, throws here.
			float everyTotalPrice = Float.parseFloat(shoppingList.get(i).get("goods_total").substring(1));
			
			totalNumber = totalNumber + everyNumber;
			totalPrice = totalPrice + everyTotalPrice;
		}
		
		//设置总的数量和总的价格
		totalNumberText.setText(String.valueOf(totalNumber));
		// The sum is scaled to cents, rounded to a long and divided back, so 47.5 becomes 4750 and
		// then 47.5.
		totalPriceText.setText("￥" + String.valueOf(Math.round(totalPrice * 100) / 100.0));
	}
	
	
	/**
	 * 广播信息接收器 -- > 接收AddShopping广播, 重新读取并显示购物车
	 */
	private BroadcastReceiver shoppingReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "AddShopping" action was registered, so this check passes for every
			// broadcast the filter lets through.
			if(intent.getAction().equals("AddShopping")){
				// This replaces the list reference, so showShoppingList rebuilds the adapter
				// against the new list instead of notifying it.
				shoppingList = SharedPreferenceUtil.getShopList(getActivity());
				showShoppingList();
			}
		}
	};
	
	//注销BroadcastReceiver
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(shoppingReceiver);
	}
	
	/**
	 * 长按事件 并处理
	 * 确认删除购物车当前所选
	 */
	class OnItemLongClickListenerImpl implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The title is read at long-press time. The deleted row is the one at that same
			// position when the user confirms.
			String goodTitle = shoppingList.get(position).get("goodSubject_title");
			new AlertDialog.Builder(getActivity())
			.setTitle("商品删除")
			.setMessage("确认删除" + goodTitle)
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing by index shifts later rows up. The adapter is notified first so the
					// list view matches the stored data before the totals are worked out again.
					shoppingList.remove(position);
					simpleAdapter.notifyDataSetChanged();
					
					//重新写入本地
					SharedPreferenceUtil.saveShopList(getActivity(), shoppingList);
					showTotals();
				}
			})
			.setNegativeButton(R.string.cannel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			// Returning false leaves the long press unconsumed by this listener.
			return false;
		}
		
	}
	
}
