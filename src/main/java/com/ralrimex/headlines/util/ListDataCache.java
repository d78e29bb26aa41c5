/*
 * Holds three size counters for a paged list cache and two callback interfaces, one supplying
 * initial items and one fetching a page of items by offset and limit.
 */
package com.ralrimex.headlines.util;

import java.util.List;

/**
 * Description: 列表数据缓存
 */
public class ListDataCache<T> {
    private int totalSize;
    private int cacheSize;// 缓存的条数
    private int fetchSize;
    
    /**
     * 类描述：定义一个接口，获取初始化数据
     * 
     */
    public interface ICacheInitData<T> {
        public List<T> getInitDatas();
    }
    
    /**
     * 类描述：数据获取的接口
     * 
     */
    public interface IDataFetcher<T> {
        /**
         * 获取数据函数.
         * 
         * @param offset
         *            偏移
         * @param limit
         *            条数
         * @return 获取的数据
         */
        public List<T> fetchDatas(int offset, int limit);
    }
    
    /**
     * Produces ListDataCache(totalSize=a,cacheSize=b,fetchSize=c) from the three counters.
     */
    public String toString() {
        return "ListDataCache(" + "totalSize=" + totalSize + "," + "cacheSize=" + cacheSize + ","
                + "fetchSize=" + fetchSize + "" + ")";
    }
}
