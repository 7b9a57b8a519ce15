/*
 * Builds a bottom popup from invite_layout with four image buttons that all call the one listener
 * the caller passes in, so the caller tells them apart by the clicked view. The window spans the
 * full width, sizes its height to its content, takes focus, and uses a transparent background with
 * the AnimBottom animation. A touch listener on the content dismisses the window when a touch is
 * released above the top of the invite_layout view.
 */
package com.example.handlershopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.handlershopping.R;

public class PhotoPopupWindow extends PopupWindow {  
    
    private ImageView iv_xinlangImage = null;
    private ImageView tengxunImage = null;
    private ImageView iv_weixinImage = null;
    private ImageView weixin_friend_circleImage = null;
       
    private View mMenuView;  

    public PhotoPopupWindow(Activity context,View.OnClickListener itemsOnClick){  
        super(context);        
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.invite_layout, null);  

        iv_xinlangImage = (ImageView) mMenuView.findViewById(R.id.iv_xinlang);
        tengxunImage = (ImageView) mMenuView.findViewById(R.id.tengxun);
        iv_weixinImage = (ImageView) mMenuView.findViewById(R.id.iv_weixin);
        weixin_friend_circleImage = (ImageView) mMenuView.findViewById(R.id.weixin_friend_circle);

        //设置按钮监听  
        iv_xinlangImage.setOnClickListener(itemsOnClick);
        tengxunImage.setOnClickListener(itemsOnClick);
        iv_weixinImage.setOnClickListener(itemsOnClick);
        weixin_friend_circleImage.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View  
        this.setContentView(mMenuView);  
        //设置弹出窗体的宽  
        this.setWidth(LayoutParams.FILL_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击  
        this.setFocusable(true);  
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimBottom);  
        //实例化一个ColorDrawable颜色为透明  
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
          
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
              
            public boolean onTouch(View v, MotionEvent event) {  
                 
                // The touch position is compared with the panel's top edge. For example, with the
                // panel's top at 300, a release at y 120 dismisses the popup and one at y 450 does
                // not.
                int height = mMenuView.findViewById(R.id.invite_layout).getTop();  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                // Returning true consumes every touch that reaches this listener, down and move
                // events included, not only the release.
                return true;  
            }  
        });  
  
    }

}
