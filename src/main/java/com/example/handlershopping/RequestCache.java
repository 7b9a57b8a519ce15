package com.example.handlershopping;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 
 * <b>类名称：</b>RequestCache<br>
 * <b>类描述：</b><br>
 * 网络请求数据的本地缓存
 *
 */
public class RequestCache {

    /**
     * 定义数据队列的最长长度
     */
    private static int CACHE_LIMIT = 30;

    /**
     * 定义队列
     */
    private LinkedList<String> history = new LinkedList<String>();

    /**
     * 地址到数据的映射
     */
    private Hashtable<String, String> cache = new Hashtable<String, String>();

    /**
     * 将解析好的数据保存
     */
    public void put(String key, String data) {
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
        cache.put(key, data);
    }

    /**
     * 获取缓存的数据
     */
    public String get(String key) {
        return cache.get(key);
    }

}
