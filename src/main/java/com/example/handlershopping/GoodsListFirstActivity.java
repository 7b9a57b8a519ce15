/*
 * Shows the top-level product categories cached by SharedPreferenceUtil, with a radio group that
 * switches between two cached lists; the right-hand one sets promotion to "1". Tapping a category
 * starts GoodShowDialogActivity with that category's "gssub" data. A RESULT_OK reply carries the
 * chosen brand id and name, which open GoodsListSecondActivity in the shared container.
 * goodrootList and promotion are the state shared by the radio listener, the item click and the
 * result handler.
 */
package com.example.handlershopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GoodsListFirstActivity extends Fragment implements Serializable{
	
	/**
	 * These are static, so other classes can reach them, and they hold the views from the most
	 * recent onActivityCreated.
	 */
	public static RadioGroup goodFirstRadioGroup=null;
	public static RadioButton first_left;
	public static RadioButton first_right;
	
	/**
	 * Read when the result comes back, so it reflects the tab selected at that moment.
	 */
	private String promotion="0";//标记是否打折促销
	/**
	 * Replaced on each tab switch, and click positions index into whichever list was last
	 * assigned.
	 */
	private List<Map<String,Object>> goodrootList=null;
	
	private FinalBitmap finalBitmap=null;
	private ProgressDialog progressDialog=null;
	private SimpleAdapter simpleAdapter=null;
	private ListView goodListView=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.goods_manage_first, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		finalBitmap=FinalBitmap.create(getActivity());
		progressDialog=new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		goodFirstRadioGroup=(RadioGroup) getActivity().findViewById(R.id.goodsFirstGroup);
		first_left=(RadioButton) getActivity().findViewById(R.id.goodFirst_left);
		first_right=(RadioButton) getActivity().findViewById(R.id.goodFirst_right);
		
		// The listener uses goodListView, which is assigned further down. This works because the
		// callback only runs on later check changes.
		goodFirstRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {//监听RadioGroup是哪个按钮被选中
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.goodFirst_left://商品左侧被选中，将目录显示为左侧显示的目录
					promotion="0";//未加标识
					goodrootList=SharedPreferenceUtil.getGsrootList_1(getActivity());//缓存中获取目录
					// A missing or empty cached list leaves the ListView's adapter unchanged.
					if(goodrootList!=null && goodrootList.size()>0){
						// Same adapter setup as the other tab and the initial load: root_image
						// goes to FinalBitmap as a URL, and root_name and root_desc fill the two
						// text views.
						simpleAdapter=new SimpleAdapter(getActivity(), goodrootList, R.layout.goods_list_adapter_first, new String[]{"root_image","root_name","root_desc"}, new int[]{R.id.gsroot_pic,R.id.gsroot_title_show,R.id.gsroot_message_show}){
							@Override
							public void setViewImage(ImageView imageView, String value) {
								if(imageView.getId()==R.id.gsroot_pic){//目录的图片
									finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
									finalBitmap.display(imageView,value);
								}else{
									super.setViewImage(imageView, value);
								}
							}
						};
						goodListView.setAdapter(simpleAdapter);
						goodListView.setOnItemClickListener(new OnItemClickListenerImpl());
					}
					break;
				case R.id.goodFirst_right://商品右侧被选中，将目录显示为右侧的目录
					promotion="1";//标记为打折促销商品
					goodrootList=SharedPreferenceUtil.getGsrootList_2(getActivity());//从缓存中获取目录
					if(goodrootList!=null && goodrootList.size()>0){
						simpleAdapter=new SimpleAdapter(getActivity(), goodrootList, R.layout.goods_list_adapter_first, new String[]{"root_image","root_name","root_desc"}, new int[]{R.id.gsroot_pic,R.id.gsroot_title_show,R.id.gsroot_message_show}){
							@Override
							public void setViewImage(ImageView imageView, String value) {
								if(imageView.getId()==R.id.gsroot_pic){
									finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
									finalBitmap.display(imageView,value);
								}else{
									super.setViewImage(imageView, value);
								}
							}
						};
						goodListView.setAdapter(simpleAdapter);
						goodListView.setOnItemClickListener(new OnItemClickListenerImpl());
					}
					break;
				}
			}
		});
		goodListView=(ListView) getActivity().findViewById(R.id.goodsManage_list_first);
		//设置商品左侧点击时对商品的目录显示为缓存中保存的目录
		goodrootList=SharedPreferenceUtil.getGsrootList_1(getActivity());
		if(goodrootList!=null && goodrootList.size()>0){
			simpleAdapter=new SimpleAdapter(getActivity(), goodrootList, R.layout.goods_list_adapter_first, new String[]{"root_image","root_name","root_desc"}, new int[]{R.id.gsroot_pic,R.id.gsroot_title_show,R.id.gsroot_message_show}){
				@Override
				public void setViewImage(ImageView imageView, String value) {
					if(imageView.getId()==R.id.gsroot_pic){
						finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
						finalBitmap.display(imageView,value);
					}else{
						super.setViewImage(imageView, value);
					}
				}
			};
			goodListView.setAdapter(simpleAdapter);
			goodListView.setOnItemClickListener(new OnItemClickListenerImpl());
		}
	}
	//设置点击子目录处理事件
	class OnItemClickListenerImpl implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent intent=new Intent(getActivity(), GoodShowDialogActivity.class);
			// The category's "gssub" value is passed as Serializable, so it must hold a
			// serializable object. Request code 1 ties the reply to onActivityResult below.
			intent.putExtra("title", (String)goodrootList.get(position).get("root_name"));//目录名
			intent.putExtra("gssub", (Serializable)goodrootList.get(position).get("gssub"));//该目录下的商品列表
			startActivityForResult(intent, 1);
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 1 opens the list; cancelled or other results are
        // ignored.
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
                case 1://弹出二级目录的商品列表
                    // An existing fragment tagged "goods_add" blocks a second one, so repeated
                    // results do nothing while it is open.
                    Fragment sFragment = getActivity().getSupportFragmentManager().findFragmentByTag("goods_add");
        			if(sFragment==null){
        				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();  
        				
        				GoodsListSecondActivity sf=new GoodsListSecondActivity();
        				Bundle bundle=new Bundle();
        				bundle.putString("Action", "FirstGood");
        				bundle.putString("promotion", promotion);//0代表未加标识，1代表打折促销
        				// brand_id and brand_name come from the extras of the intent returned by
        				// GoodShowDialogActivity.
        				bundle.putString("second_subId", data.getStringExtra("brand_id"));//二级目录ID，用于查询商品
        				bundle.putSerializable("second_subName", data.getStringExtra("brand_name"));//二级目录名称
        				sf.setArguments(bundle);
        				ft.add(R.id.goodsGroupContents, sf, "goods_add"); 
        				
        				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
        				ft.commitAllowingStateLoss();  
        			}
                    break;
            }
            break;
        }
    }
}
