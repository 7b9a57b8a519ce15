/*
 * Turns a list of brand maps into grid cells, each showing an image that FinalBitmap loads from
 * the map's sub_image value. The list is kept by reference, so changes to it appear when the grid
 * next refreshes.
 */
package com.example.handlershopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.handlershopping.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页品牌网格：每个品牌一格，显示品牌图片sub_image
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context = null;
	private List<Map<String, String>> gridList = null;
	private FinalBitmap finalBitmap = null;

	public GridViewAdapter(Context context, List<Map<String, String>> gridList) {
		this.context = context;
		this.gridList = gridList;
		finalBitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new cell is inflated on every call; the recycled view passed in is not reused.
		view = View.inflate(context, R.layout.grid_item, null);
		ImageView gridImage = (ImageView) view.findViewById(R.id.grid_Image);
		// Failed loads show the launcher icon; this is set on the shared loader each time before
		// display.
		finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
		finalBitmap.display(gridImage, gridList.get(position).get("sub_image"));
		return view;
	}
}
