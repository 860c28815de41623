package com.alvalix.fingerlife.ui.news.collection;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged list of collected items (userInfo/1213, recommendArticle/7003), filled by Retrofit/Gson.
 * The shop list arrives as "collectionList" (as the hand parsers of 1213 read it), the
 * recommended articles as "content".
 */
public class CollectionListModel {
    private String result;
    private String error;
    private int totalPage;
    @SerializedName(value = "content", alternate = {"collectionList"})
    private List<CollectModel> content;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<CollectModel> getContent() {
        return content;
    }
}
