package com.example.handlershopping;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 
 * <b>类名称：</b>RequestBmCache<br>
 * <b>类描述：</b><br>
 * 用来在内存中存储网络请求Bitmap数据的类<br>
 *
 */
public class RequestBmCache {

    /**
     * 定义图片网址队列的最长长度
     */
    private static int CACHE_LIMIT = 100;

    /**
     * 定义图片地址队列
     */
    private LinkedList<String> history = new LinkedList<String>();

    /**
     * 图像地址到图像弱引用的映射
     */
    private Hashtable<String, WeakReference<BitmapDrawable>> cache = new Hashtable<String, WeakReference<BitmapDrawable>>();

    /**
     * 将解析好的数据保存
     */
    public void put(String key, BitmapDrawable data) {
        // 将地址加入到队列中
        // A key put again leaves its older place, so the queue holds each key once.
        history.remove(key);
        history.add(key);
        if (history.size() > CACHE_LIMIT) {
            // 超出长度限制时取出最早的地址
            String old_url = history.poll();
            // 移除前面的数据
            cache.remove(old_url);
        }
        // 将新的数据加入到Hashtable中
        cache.put(key, new WeakReference<BitmapDrawable>(data));
    }

    /**
     * 获取缓存的数据
     */
    public WeakReference<BitmapDrawable> get(String key) {
        return cache.get(key);
    }

    private void getImage(String key) {

    }

}
