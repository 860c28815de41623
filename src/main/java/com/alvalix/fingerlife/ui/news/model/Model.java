package com.alvalix.fingerlife.ui.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope that Retrofit/Gson fills: the result code, an error text and one payload
 * object. The login endpoints send the payload under "userinfo", the others under "bean".
 */
public class Model<T> {
    private String result;
    private String error;
    @SerializedName(value = "bean", alternate = {"userinfo"})
    private T bean;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public T getBean() {
        return bean;
    }
}
