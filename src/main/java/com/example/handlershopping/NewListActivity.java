/*
 * Shows news items in two tabs and lets the user open one. Rows come first from lists cached by
 * SharedPreferenceUtil. A pull-to-refresh starts NewViewTask, which downloads every item, splits
 * the items by classify_id into the two cached lists, and rebinds the list for the tab recorded in
 * selectNo. startList is shared by the tab handler, the task and the click listener: it is set
 * along with each new adapter, and OnItemClickListenerImpl reads the tapped row from it by
 * position before adding a NewMessageActivity fragment with that row's link, title and picture.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;

import com.example.handlershopping.adapter.PullToRefreshBase.OnRefreshListener;
import com.example.handlershopping.adapter.PullToRefreshListView;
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

public class NewListActivity extends Fragment{
	
	/**
	 * Static, so every instance of this fragment shares these three views; they are looked up
	 * again each time onActivityCreated runs.
	 */
	public static RadioGroup newsRadioGroup = null;
	public static RadioButton news_left,news_right;
	/**
	 * 0 while the first tab is checked, 1 for the second; onPostExecute treats any nonzero value
	 * as the second tab.
	 */
	private int selectNo = 0;
	/**
	 * Rows the current adapter was built from; item clicks index into it by position, so it must
	 * be replaced together with the adapter.
	 */
	private List<Map<String, String>> startList = null;
	/**
	 * True only between a pull-to-refresh and the end of the task it starts, so onPostExecute
	 * knows to close the refresh header.
	 */
	private boolean refreshFlag = false;
	private FinalBitmap finalBitmap = null;
	/**
	 * Prefix put in front of each news_image value from the server, e.g. "a.jpg" becomes this
	 * string followed by "a.jpg".
	 */
	private String imageUrl = "http://shop-api.example/";
	private ProgressDialog progressDialog = null;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleAdapter simpleAdapter = null;
	private ListView newListView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_manage, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs in one try block, so an exception at any step skips every later step, such as
		// the refresh listener or the first binding.
		try{
			super.onActivityCreated(savedInstanceState);
			// FinalBitmap fills the row pictures from their URLs in setViewImage below.
			finalBitmap = FinalBitmap.create(getActivity());
			newsRadioGroup = (RadioGroup)getActivity().findViewById(R.id.zixunGroup);
			news_left = (RadioButton)getActivity().findViewById(R.id.yidong_weizhai);
			news_right = (RadioButton)getActivity().findViewById(R.id.shoutao_shangxun);
			// The handler reads newListView, which is only assigned further down; this works
			// because check changes arrive after this method has finished.
			newsRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch(checkedId){
						case R.id.yidong_weizhai:
							selectNo = 0;
							// Switching tab rebinds from the cache only, with no network request;
							// a null or empty cached list leaves the adapter as it is.
							startList = SharedPreferenceUtil.getNewList_1(getActivity());
							if(startList!=null&&startList.size()>0){
								// Keys news_image, news_title and news_content fill new_pic,
								// new_title_show and new_message_show, in that order.
								simpleAdapter = new SimpleAdapter(getActivity(), startList, R.layout.news_list_adapter, new String[]{"news_image","news_title","news_content"}, new int[]{R.id.new_pic,R.id.new_title_show,R.id.new_message_show}){
								    @Override
								    public void setViewImage(ImageView v, String value) { 
							    	  // The picture view gets the full URL built with imageUrl and
							    	  // is loaded by FinalBitmap, showing ic_launcher if the load
							    	  // fails; other image views keep SimpleAdapter's default
							    	  // handling.
							    	  if(v.getId()==R.id.new_pic){
									   	    finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
							            finalBitmap.display(v, value);
									   	    Log.d("图片地址输出", value);
							        }
							    	else{
								        super.setViewImage(v, value);
							    	}
								    }
								};
								newListView.setAdapter(simpleAdapter);
								newListView.setOnItemClickListener(new OnItemClickListenerImpl());
							}
							break;
						case R.id.shoutao_shangxun:
							try{
								selectNo = 1;
								startList = SharedPreferenceUtil.getNewList_2(getActivity());
								if(startList!=null&&startList.size()>0){
									simpleAdapter = new SimpleAdapter(getActivity(), startList, R.layout.news_list_adapter, new String[]{"news_image","news_title","news_content"}, new int[]{R.id.new_pic,R.id.new_title_show,R.id.new_message_show}){
									    @Override
									    public void setViewImage(ImageView v, String value) { 
								    	  if(v.getId()==R.id.new_pic){
										   	    finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
								            finalBitmap.display(v, value);
								        }
								    	else{
									        super.setViewImage(v, value);
								    	}
									    }
									};
									newListView.setAdapter(simpleAdapter);
									newListView.setOnItemClickListener(new OnItemClickListenerImpl());
								}
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
							break;
					}
				}
			});
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
			// Rows and click handling are set on the inner ListView returned by
			// getRefreshableView, not on the pull-to-refresh wrapper.
			mPullRefreshListView = (PullToRefreshListView)getActivity().findViewById(R.id.newsManage_list);
			newListView = mPullRefreshListView.getRefreshableView();
			mPullRefreshListView.setOnRefreshListener(new OnRefreshListener(){
				@Override
				public void onRefresh() {
					// onRefresh and onPostExecute both run on the main thread, so setting
					// refreshFlag after execute still happens before onPostExecute can read it.
					progressDialog.show();
					NewViewTask task = new NewViewTask();
					task.execute();
					refreshFlag = true;
				}
			});
			// On start the first tab's cached list is shown, matching selectNo's initial 0; with
			// nothing cached the list stays empty until a refresh.
			startList = SharedPreferenceUtil.getNewList_1(getActivity());
			if(startList!=null&&startList.size()>0){
				simpleAdapter = new SimpleAdapter(getActivity(), startList, R.layout.news_list_adapter, new String[]{"news_image","news_title","news_content"}, new int[]{R.id.new_pic,R.id.new_title_show,R.id.new_message_show}){
				    @Override
				    public void setViewImage(ImageView v, String value) { 
			    	  if(v.getId()==R.id.new_pic){
					   	    finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
			            finalBitmap.display(v, value);
			        }
			    	else{
				        super.setViewImage(v, value);
			    	}
				    }
				};
				newListView.setAdapter(simpleAdapter);
				newListView.setOnItemClickListener(new OnItemClickListenerImpl());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Downloads the full news list off the main thread and, back on it, caches and displays the
	 * result.
	 */
	class NewViewTask extends AsyncTask<String, String, String>{

		/**
		 * Set by doInBackground and read by onPostExecute, which uses this field rather than its
		 * result parameter; both hold the same value.
		 */
		private String newViewResponse = null;
		
		@Override
		protected String doInBackground(String... param) {
			String requestUrl = "http://shop-api.example/Json/jsonNews_List.ashx?opMethod=loadRefresh&pageSize=1000&maxID=10&minID=1&vcode=YOUR_VCODE";
			HttpUriRequest httpUriRequest = new HttpGet(requestUrl);
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpUriRequest);
				// Any status other than 404 is read as a body, including other error codes; on 404
				// or an exception the response stays null.
				if(httpResponse.getStatusLine().getStatusCode()!=404){
					newViewResponse = EntityUtils.toString(httpResponse.getEntity());
					Log.d("新闻查询", newViewResponse);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newViewResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only a pull-to-refresh sets the flag, so the header is closed and the flag cleared
			// just for those runs.
			if(refreshFlag){
				mPullRefreshListView.onRefreshComplete();
				refreshFlag = false;
			}
			progressDialog.dismiss();
			List<Map<String, String>> newList_1 = new ArrayList<Map<String,String>>();
			List<Map<String, String>> newList_2 = new ArrayList<Map<String,String>>();
			try {
				// a failed request leaves no response; treat it like an empty one
				JSONObject jsonObject = new JSONObject(newViewResponse==null?"{}":newViewResponse);
				// getJSONArray throws when "news" is missing, e.g. for the "{}" used after a
				// failed request; the catch below then leaves both lists empty.
				JSONArray newArray = jsonObject.getJSONArray("news");
				if(newArray.length()>0){
					for(int i=0;i<newArray.length();i++){
						// Each item must carry all nine keys; getString throws on a missing one,
						// which ends the loop while keeping the items already added.
						JSONObject newsObj = newArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("news_id", newsObj.getString("news_id"));
						map.put("classify_id", newsObj.getString("classify_id"));
						map.put("news_title", newsObj.getString("news_title"));
						map.put("news_brief", newsObj.getString("news_brief"));
						map.put("news_content", newsObj.getString("news_content"));
						map.put("news_image", imageUrl+newsObj.getString("news_image"));
						map.put("news_order", newsObj.getString("news_order"));
						map.put("news_url", newsObj.getString("news_url"));
						map.put("news_status", newsObj.getString("news_status"));
						// classify_id "1" belongs to the first tab, everything else to the second
						if(newsObj.getString("classify_id").equals("1")){
							newList_1.add(map);
						}
						else{
							newList_2.add(map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only non-empty lists are saved, so a refresh that yields nothing for a tab keeps
			// that tab's earlier cache.
			if(newList_1!=null&&newList_1.size()>0){
				SharedPreferenceUtil.saveNewList_1(getActivity(), newList_1);
			}
			if(newList_2!=null&&newList_2.size()>0){
				SharedPreferenceUtil.saveNewList_2(getActivity(), newList_2);
			}
			// an empty result keeps the shown rows, and startList stays the list they come from
			if(selectNo==0&&newList_1.size()>0){
				startList = newList_1;
			}
			else if(selectNo!=0&&newList_2.size()>0){
				startList = newList_2;
			}
			if(startList!=null&&startList.size()>0){
				// Same binding as in onActivityCreated, rebuilt so the adapter and startList point
				// at the same list.
				simpleAdapter = new SimpleAdapter(getActivity(), startList, R.layout.news_list_adapter, new String[]{"news_image","news_title","news_content"}, new int[]{R.id.new_pic,R.id.new_title_show,R.id.new_message_show}){
				    @Override
				    public void setViewImage(ImageView v, String value) { 
			    	  if(v.getId()==R.id.new_pic){
					   	    finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
			            finalBitmap.display(v, value);
			        }
			    	else{
				        super.setViewImage(v, value);
			    	}
				    }
				};
				newListView.setAdapter(simpleAdapter);
				newListView.setOnItemClickListener(new OnItemClickListenerImpl());
			}
		}
	}
	
	class OnItemClickListenerImpl implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The "new_message" tag blocks a second detail fragment while one is open, so a
			// repeated tap does nothing.
			Fragment newMessage = getActivity().getSupportFragmentManager().findFragmentByTag("new_message");
			if(newMessage==null){
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				NewMessageActivity fragment = new NewMessageActivity(); 
				Bundle bundle = new Bundle(); 
				// Reads the row from startList, which is set together with each new adapter.
				bundle.putString("url",startList.get(position).get("news_url"));
				bundle.putString("title", startList.get(position).get("news_title"));
				bundle.putString("pic", startList.get(position).get("news_image"));
			    fragment.setArguments(bundle); 				
				// add rather than replace keeps the list fragment in newsGroupContents beneath the
				// detail view.
				fragmentTransaction.add(R.id.newsGroupContents, fragment, "new_message");
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				// commitAllowingStateLoss lets the commit run even after the activity has saved
				// its state, at the cost of losing the transaction if that state is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

}
