/*
 * Single callback that takes the keyword string.
 */
package com.alvalix.fingerlife.listener;

/**
 * @Description:列表关键词搜索接口，通过热门关键词搜索的时候，需要回调给列表，并进行数据请求
 */
public interface ZKeyWordListener {
    public void onKeyWord(String keywordString);
}
