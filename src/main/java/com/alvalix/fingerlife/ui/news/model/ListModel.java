package com.alvalix.fingerlife.ui.news.model;

import java.util.List;

/**
 * Paged list envelope that Retrofit/Gson fills: the result code, the page count and one page of
 * items.
 */
public class ListModel<T> {
    private String result;
    private int totalPage;
    private List<T> content;

    public String getResult() {
        return result;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<T> getContent() {
        return content;
    }
}
