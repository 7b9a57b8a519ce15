/*
 * Runs at startup as a splash screen. On creation it writes a bundled icon to a JPEG file for
 * later sharing and stores screen metrics and the installed version code through
 * SharedPreferenceUtil. If any network is connected, it fetches a startup JSON document on a
 * background StartTask. The task's onPostExecute parses categories, news, brands, discount, app
 * version and ads, saves each through SharedPreferenceUtil, then opens MainActivity and finishes.
 * With no connection, or when parsing fails, a dialog offers system settings or quitting. The
 * progressDialog field is shown before the task starts and is dismissed first thing in
 * onPostExecute.
 */
package com.example.handlershopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

public class StartActivity extends Activity{
	/**
	 * Set once in onCreate, to a file on external storage or in the app cache directory.
	 */
	private String pathName = null;
	/**
	 * Prefix joined to each relative image path from the JSON, e.g. a root_image of " a.jpg "
	 * becomes this prefix plus "a.jpg" once trimmed.
	 */
	private String imageUrl = "http://shop.example/";
	/**
	 * Shared with StartTask, which dismisses it when the request finishes.
	 */
	private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_layout);
		//保存分享用的图片用的文件路径
		if(hasSdcard()){
			// Uses external storage only when hasSdcard reports it mounted read-write, otherwise
			// the private cache directory.
			pathName = Environment.getExternalStorageDirectory()+File.separator+"share.jpg";
		}else{
			pathName = this.getCacheDir().toString()+File.separator+"share.jpg";
		}
		File file = new File(pathName);
		// The path is saved even if creating or writing the file below fails, since those errors
		// are only printed.
		SharedPreferenceUtil.saveFilePath(StartActivity.this, pathName);
		// createNewFile failing is only logged; the FileOutputStream below creates the file anyway
		// when the directory is writable.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		try {
			Bitmap bt = BitmapFactory.decodeResource(getResources(),R.drawable.icon_handcart);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// JPEG at quality 80 of 100, overwriting whatever the file held.
			bt.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//获取屏幕尺寸
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPx = dm.widthPixels;
		int heightPx = dm.heightPixels;
		float dip = dm.density;
		// Width in density-independent pixels, truncated by the cast, e.g. 1080 px at density 3.0
		// gives 360, and 720 px at 1.5 gives 480.
		int widthDip =(int) (widthPx/dip);
		//获取当前版本号
		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = info.versionCode;
		SharedPreferenceUtil.saveLocalVersionCode(this, versionCode);
		SharedPreferenceUtil.saveWidthPx(this, widthPx);
		SharedPreferenceUtil.saveHeightPx(this, heightPx);
		SharedPreferenceUtil.saveWidthDip(this, widthDip);
		SharedPreferenceUtil.saveDip(this, dip);
		//初始化程序开始时候的进度框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		//判断网络连接
		if(isConnectingToInternet()){
			progressDialog.show();
			StartTask task = new StartTask();
			task.execute();
		}else{
			setNetWorkDialog();
			Toast.makeText(this,"请先检查网络链接",Toast.LENGTH_LONG).show();
		}
	}
	//检查网络连接
	public boolean isConnectingToInternet(){
		ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectionManager != null){
			NetworkInfo[] info = connectionManager.getAllNetworkInfo();
			if(info != null){
				for(int i=0;i<info.length;i++){
					if(info[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	//打开网络设置对话框
	private void setNetWorkDialog(){
		// Non-cancelable, so back or an outside tap cannot dismiss it. Both buttons finish this
		// activity, and startup runs again only when the activity is launched anew.
		new AlertDialog.Builder(this)
		.setTitle("检查网络")
		.setIcon(null)
		.setCancelable(false)
		.setMessage("您需要设置当前网络吗？")
		.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				StartActivity.this.startActivity(intent);
				// Finishing right after launching settings means returning from settings does not
				// resume this screen.
				StartActivity.this.finish();
			}
		}).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StartActivity.this.finish();
			}
		}).show();
	}
	//检查内存卡是否存在
	public boolean hasSdcard(){
		// Only the exact MEDIA_MOUNTED state counts; read-only or removed media return false.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	//异步线程请求后台数据
	class StartTask extends AsyncTask<String,String,String>{
		/**
		 * Stays null if the request throws or the server answers 404.
		 */
		private String startResponse = null;
		@Override
		protected String doInBackground(String... params) {
			String strUrl = "http://shop.example/Json/jsonStart.ashx?vcode=YOUR_VCODE";
			HttpUriRequest request = new HttpGet(strUrl);
			HttpResponse response;
			try {
				response = new DefaultHttpClient().execute(request);
				// Only status 404 is excluded; any other status, including other errors, still has
				// its body read as the response.
				if(response.getStatusLine().getStatusCode() != 404){
					startResponse = EntityUtils.toString(response.getEntity());
					Log.d("开机数据", startResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return startResponse;
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing so the dialog is gone on both the success path and the
			// failure path.
			progressDialog.dismiss();
			List<Map<String, Object>> gsrootList_1 = new ArrayList<Map<String,Object>>();
			List<Map<String, Object>> gsrootList_2 = new ArrayList<Map<String,Object>>();
			List<Map<String, String>> newList_1 = new ArrayList<Map<String,String>>();
			List<Map<String, String>> newList_2 = new ArrayList<Map<String,String>>();	
			List<Map<String, String>> brandList = new ArrayList<Map<String,String>>();
			List<Map<String, String>> adList = new ArrayList<Map<String,String>>();
			try {
				// a failed request leaves no response; the catch below asks to check the network
				JSONObject jsonObj = new JSONObject(result==null?"{}":result);
				// getJSONArray throws JSONException when a key is absent, so all six arrays must
				// be present. An empty object from a null result fails here.
				JSONArray gsrootArray = jsonObj.getJSONArray("gsroot");
				JSONArray newArray = jsonObj.getJSONArray("news");
				JSONArray brandArray = jsonObj.getJSONArray("brand");
				JSONArray discountArray = jsonObj.getJSONArray("discount");//折扣数据保存
				JSONArray appVersionArray = jsonObj.getJSONArray("appversion");
				JSONArray adArray = jsonObj.getJSONArray("ad");
				// Only the first discount object is read. Every key is copied with its value as a
				// string into a single map, saved as a one-element list.
				JSONObject discountObj = discountArray.getJSONObject(0);
				List<Map<String, String>> discountList = new ArrayList<Map<String,String>>();
				Map<String, String> discountMap = new HashMap<String, String>();
				Iterator<?> iterator = discountObj.keys();//迭代对象
				while(iterator.hasNext()){
					String key = (String)iterator.next();
					String value = discountObj.get(key).toString();
					discountMap.put(key, value);
				}
				discountList.add(discountMap);
				SharedPreferenceUtil.saveDiscountList(StartActivity.this, discountList);
				
				JSONObject appVersionObj = appVersionArray.getJSONObject(0);
				String netVersionCode = appVersionObj.getString("appVer");
				String netVersionUrl = appVersionObj.getString("appUrl");
				// appVer is stored as an int, so it must hold digits such as "12", which becomes
				// 12.
				SharedPreferenceUtil.saveNetVersionCode(StartActivity.this, Integer.parseInt(netVersionCode));
				SharedPreferenceUtil.saveNetVersionUrl(StartActivity.this, netVersionUrl);
				// Lists are saved only when the array is non-empty, so an empty section leaves any
				// earlier saved lists untouched.
				if(gsrootArray.length() > 0){
					for(int i=0;i<gsrootArray.length();i++){
						JSONObject gsrootObj = gsrootArray.getJSONObject(i);
						Map<String, Object> gsroot_map = new HashMap<String,Object>();
						gsroot_map.put("root_id", gsrootObj.getString("root_id"));
						gsroot_map.put("root_name", gsrootObj.getString("root_name"));
						gsroot_map.put("root_desc", gsrootObj.getString("root_desc"));
						String root_image_Url = imageUrl+gsrootObj.getString("root_image").trim();
						gsroot_map.put("root_image", root_image_Url);
						gsroot_map.put("root_order", gsrootObj.getString("root_order"));
						// Each root category carries its own gssub array, stored as a nested list
						// of maps under the "gssub" key.
						JSONArray gssubArray = gsrootObj.getJSONArray("gssub");
						List<Map<String, Object>> gssub_list = new ArrayList<Map<String,Object>>();
						for(int j=0;j<gssubArray.length();j++){
							JSONObject gssubObj = gssubArray.getJSONObject(j);
							Map<String, Object> gssub_map = new HashMap<String,Object>();
							gssub_map.put("sub_id", gssubObj.getString("sub_id"));
							gssub_map.put("sub_name", gssubObj.getString("sub_name"));
							String sub_image_Url = imageUrl+gssubObj.getString("sub_image").trim();
							gssub_map.put("sub_image", sub_image_Url);
							gssub_map.put("sub_order", gssubObj.getString("sub_order"));
							gssub_list.add(gssub_map);
						}
						gsroot_map.put("gssub", gssub_list);
						// A root_order of exactly "1" goes to the first list; any other value,
						// including "01", goes to the second.
						if(gsrootObj.getString("root_order").equals("1")){
							gsrootList_1.add(gsroot_map);
						}else{
							gsrootList_2.add(gsroot_map);
						}
					}
					SharedPreferenceUtil.saveGsrootList_1(StartActivity.this, gsrootList_1);
					SharedPreferenceUtil.saveGsrootList_2(StartActivity.this, gsrootList_2);
				}
				if(newArray.length() > 0){
					for(int k=0;k<newArray.length();k++){
						JSONObject newsObj = newArray.getJSONObject(k);
						Map<String, String> news_map = new HashMap<String, String>();
						news_map.put("news_id", newsObj.getString("news_id"));
						news_map.put("classify_id", newsObj.getString("classify_id"));
						news_map.put("news_title", newsObj.getString("news_title"));
						news_map.put("news_brief", newsObj.getString("news_brief"));
						news_map.put("news_content", newsObj.getString("news_content"));
						String news_image_Url = imageUrl+newsObj.getString("news_image").trim();
						news_map.put("news_image", news_image_Url);
						news_map.put("news_order", newsObj.getString("news_order"));
						news_map.put("news_url", newsObj.getString("news_url"));
						news_map.put("news_status", newsObj.getString("news_status"));
						// Same split as categories: classify_id "1" goes to the first news list,
						// everything else to the second.
						if(newsObj.getString("classify_id").equals("1")){
							newList_1.add(news_map);
						}else{
							newList_2.add(news_map);
						}
					}
					SharedPreferenceUtil.saveNewList_1(StartActivity.this, newList_1);
					SharedPreferenceUtil.saveNewList_2(StartActivity.this, newList_2);
				}
				if(brandArray.length() > 0){
					for(int l=0;l<brandArray.length();l++){
						JSONObject brandObj = brandArray.getJSONObject(l);
						Map<String, String> brand_map = new HashMap<String, String>();
						brand_map.put("sub_id", brandObj.getString("sub_id"));
						brand_map.put("sub_name", brandObj.getString("sub_name"));
						String sub_image_Url = imageUrl+brandObj.getString("sub_image").trim();
						brand_map.put("sub_image", sub_image_Url);
						// sub_ad and sub_brief also get the image prefix, so both are stored as
						// full URLs.
						String sub_ad_url = imageUrl+brandObj.getString("sub_ad");
						brand_map.put("sub_ad", sub_ad_url);
						String sub_logo_Url = imageUrl+brandObj.getString("sub_brief");
						brand_map.put("sub_brief", sub_logo_Url);
						brand_map.put("sub_content", brandObj.getString("sub_content"));
						brandList.add(brand_map);
					}
					SharedPreferenceUtil.saveBrandList(StartActivity.this, brandList);
				}
				// Only the first ad object is read; its ad_info array holds the individual ads.
				JSONObject adObj = adArray.getJSONObject(0);
				JSONArray ad_infoArray = adObj.getJSONArray("ad_info");
				if(ad_infoArray.length() > 0){
					for(int m=0;m<ad_infoArray.length();m++){
						JSONObject ad_infoObj = ad_infoArray.getJSONObject(m);
						Map<String, String> ad_info_map = new HashMap<String, String>();
						ad_info_map.put("ad_id", ad_infoObj.getString("ad_id"));
						String ad_image_Url = imageUrl+ad_infoObj.getString("ad_image").trim();
						ad_info_map.put("ad_image", ad_image_Url);
						ad_info_map.put("ad_url", ad_infoObj.getString("ad_url"));
						ad_info_map.put("ad_order", ad_infoObj.getString("ad_order"));
						adList.add(ad_info_map);
					}
					SharedPreferenceUtil.saveAdList(StartActivity.this, adList);
				}
				// Reached only after every section parsed without a JSONException.
				Intent intent = new Intent(StartActivity.this,MainActivity.class);
				startActivity(intent);
				StartActivity.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
				setNetWorkDialog();
			}
		}
		
	}
}
