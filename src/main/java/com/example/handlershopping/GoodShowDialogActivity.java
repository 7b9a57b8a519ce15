/*
 * Dialog-style activity that shows a category title and a grid of the subcategories passed in the
 * launching Intent as title and gssub. Picking a cell returns that subcategory's sub_id and
 * sub_name as brand_id and brand_name with RESULT_OK. The close button finishes without setting a
 * result.
 */
package com.example.handlershopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class GoodShowDialogActivity extends Activity implements Serializable {
	
	private FinalBitmap finalBitmap = null;
	private SimpleAdapter simpleAdapter = null;
	private String title = null;																// Intent过来的商品标题
	private List<Map<String, String>> subList = null;													// Intent过来的商品列表
	private Intent intent = null;
	private TextView goodsTitle = null;																	// 商品大类标题
	private GridView goodsGrid = null;																	// 商品小类网格视图
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.good_show_dialog);
		finalBitmap = FinalBitmap.create(this);
		
		intent = getIntent();
		
		goodsTitle = (TextView)findViewById(R.id.goodsTitle);
		goodsGrid = (GridView)findViewById(R.id.goodshow_gridview);
		
		title = intent.getStringExtra("title");
		goodsTitle.setText(title);
		
		// Expects a serialized list of maps with sub_image and sub_name keys; the cast is
		// unchecked.
		subList = (List<Map<String, String>>)intent.getSerializableExtra("gssub");
		
		// With no subcategories the grid gets no adapter; the close button works either way.
		if (subList != null && subList.size() > 0) {
			// 商品网格显示相关代码
			simpleAdapter = new SimpleAdapter(this, subList, R.layout.goods_grid_adapter, 
					new String[]{"sub_image","sub_name"}, 
					new int[]{R.id.goodsub_image, R.id.goodsub_name}) {
				@Override
				public void setViewImage(ImageView v, String value) {
					switch (v.getId()) {
					case R.id.goodsub_image:
						finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
						finalBitmap.display(v, value);
						break;
					default:
						super.setViewImage(v, value);
						break;
					}
				}
			};
			goodsGrid.setAdapter(simpleAdapter);
			goodsGrid.setOnItemClickListener(new OnItemClickListenerImpl());
		}
		findViewById(R.id.good_dialog_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// 网格视图点击事件
	class OnItemClickListenerImpl implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The result reuses the launching Intent, so title and gssub come back alongside the
			// two new extras.
			intent.putExtra("brand_id",subList.get(position).get("sub_id"));
			intent.putExtra("brand_name", subList.get(position).get("sub_name"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
