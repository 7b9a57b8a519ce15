/*
 * Activity that only shows a share popup: it reads url and title from its intent, shows a
 * PhotoPopupWindow at the bottom and finishes when the popup closes. A tap on any popup item
 * builds an ACTION_SEND intent with the title and link, attaches the saved share image when a path
 * is stored, opens the system chooser and dismisses the popup, which ends the activity.
 */
package com.example.handlershopping.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.example.handlershopping.R;
import com.example.handlershopping.adapter.PhotoPopupWindow;
import com.example.handlershopping.data.SharedPreferenceUtil;

import java.io.File;

/**
 * 分享：弹出分享选择框，点击任一分享目标后用系统的分享发送标题、链接和分享图片
 */
public class DialogActivity extends Activity {

	private String url = null;
	private String title = null;
	private PhotoPopupWindow photoPopupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		photoPopupWindow = new PhotoPopupWindow(this, itemsOnClick);
		//关闭分享框时结束
		photoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
		final View layout = findViewById(R.id.main_dialog_layout);
		// Posted so the popup opens once the layout is attached; showing it straight from onCreate
		// can fail because the window is not ready.
		layout.post(new Runnable() {
			@Override
			public void run() {
				photoPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// e.g. title "Shoes" and url "u" give "Shoes u"; a missing extra appears as the word
			// null.
			intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
			String path = SharedPreferenceUtil.getFilePath(DialogActivity.this);
			// A stored path makes this an image share with that file attached; without one only
			// text is sent.
			if (path != null) {
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			} else {
				intent.setType("text/plain");
			}
			startActivity(Intent.createChooser(intent, title));
			// Dismissing fires the listener from onCreate, which finishes this activity after the
			// chooser has been started.
			photoPopupWindow.dismiss();
		}
	};
}
