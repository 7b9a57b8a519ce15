/*
 * Declares two methods that each take the view to show for an empty list.
 */
package com.example.handlershopping.adapter;

import android.view.View;

/**
 * 
 * 空试图调用接口
 * 
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * ListView 空试图调用
     */
    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
