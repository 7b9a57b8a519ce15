/*
 * Shows the brands of one subcategory, passed as the "gsbrand" list argument with "sub_name" as
 * the title, and opens the second-level goods list in add mode when a brand is tapped. Images are
 * loaded from their URL strings through FinalBitmap, and the back button removes this fragment.
 * The click listener indexes into the same list held in gsbrandList.
 */
package com.example.handlershopping;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品管理二级目录下，添加按钮弹出，展示所有子目录中可添加的商品
 *
 */
public class GoodsListAddActivity extends Fragment implements Serializable{
	private ImageView titleImage=null;//返回按钮
	private TextView titleText=null;//标题显示栏
	private String title=null;//标题
	/**
	 * Backs the adapter directly, so list positions from clicks index straight into it.
	 */
	private List<Map<String,String>> gsbrandList=null;//用来显示的数据
	
	private FinalBitmap finalBitmap=null;//加载网络图片
	private ProgressDialog progressDialog=null;//等待加载进度框
	private SimpleAdapter simpleAdapter=null;//列表适配器
	private ListView gsbrandLV=null;//显示的二级目录下可添加的商品列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.goods_manage_add, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化数据
		finalBitmap=FinalBitmap.create(getActivity());//加载网络图片
		progressDialog=new ProgressDialog(getActivity());//加载进度框
		progressDialog.setMessage(getResources().getText(R.string.wait_moment_please).toString());
		titleImage=(ImageView) getActivity().findViewById(R.id.goodsAdd_titleBtn);//返回按钮
		titleText=(TextView) getActivity().findViewById(R.id.goodsAdd_Title);//标题
		gsbrandLV=(ListView) getActivity().findViewById(R.id.goodsManage_list_add);//商品列表，接收可添加商品数据
		//设置标题信息
		title=getArguments().getString("sub_name");//从前一个页面接收数据作为标题
		titleText.setText(title);//将标题写入
		titleImage.setOnClickListener(new OnClickListener() {//点击返回将该页面移除
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(GoodsListAddActivity.this);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);  
				ft.commitAllowingStateLoss();
			}
		});
		//设置商品列表
		gsbrandList=(List<Map<String, String>>) getArguments().getSerializable("gsbrand");//接收商品列表数据
		// A null or empty list leaves the ListView without an adapter or click listener, so
		// nothing shows and nothing can be tapped.
		if(gsbrandList!=null && gsbrandList.size()>0){
			simpleAdapter=new SimpleAdapter(getActivity(), gsbrandList, R.layout.goods_list_adapter_add, new String[]{"brand_image","brand_name"}, new int[]{R.id.gsbrand_pic,R.id.gsbrand_name}){
				//加载图片函数重载
				@Override
				public void setViewImage(ImageView imageView, String value) {
					if(imageView.getId()==R.id.gsbrand_pic){//如果是品牌图片则加载
						finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
						finalBitmap.display(imageView,value);
					}else{
						super.setViewImage(imageView, value);
					}
				}
			};
			gsbrandLV.setAdapter(simpleAdapter);
			gsbrandLV.setOnItemClickListener(new OnItemClickListenerImpl());
		}
	}
	class OnItemClickListenerImpl implements OnItemClickListener{//列表点击事件，弹出详细商品的添加
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// While a fragment tagged "goods_second" exists, further taps do nothing, so only one
			// second-level list is open at a time.
			Fragment sFragment = getActivity().getSupportFragmentManager().findFragmentByTag("goods_second");
			if(sFragment==null){
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();  
				
				GoodsListSecondActivity sf=new GoodsListSecondActivity();
				Bundle bundle=new Bundle();
				// Action "GoodsAdd" marks this entry path. The first-level list uses "FirstGood"
				// instead and also passes a promotion flag.
				bundle.putString("Action", "GoodsAdd");
				bundle.putString("second_subId", gsbrandList.get(position).get("brand_id"));//二级目录ID，用于查询商品
				bundle.putString("second_subName", gsbrandList.get(position).get("brand_name"));//二级目录名称
				sf.setArguments(bundle);
				ft.add(R.id.goodsGroupContents, sf, "goods_second"); 
				
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
				ft.commitAllowingStateLoss();  
			}
		}
	}
}
