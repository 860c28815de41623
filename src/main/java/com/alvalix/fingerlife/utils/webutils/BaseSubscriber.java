package com.alvalix.fingerlife.utils.webutils;

import android.app.Activity;

import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Subscriber for the APIService calls, delivered on the main thread.
 * <p>
 * A raw ResponseBody reply is read and parsed as JSON and handed to onResponseCallback together
 * with its "result" code (e.g. "1500"); a reply parsed into a bean goes to onNetCallback. A failed
 * request, or a body that is not JSON, goes to onNetError, which closes the activity's wait
 * dialog and tells the user.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "BaseSubscriber";

    private final Activity subscriberActivity;

    public BaseSubscriber(Activity activity) {
        this.subscriberActivity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onNetError(e);
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ResponseBody) {
            String body;
            try {
                body = ((ResponseBody) t).string();
            } catch (IOException e) {
                onNetError(e);
                return;
            }
            JSONObject response;
            try {
                response = new JSONObject(body);
            } catch (JSONException e) {
                LLog.e(TAG, "not JSON: " + body);
                onNetError(e);
                return;
            }
            onResponseCallback(response, response.optString("result"));
        } else {
            onNetCallback(t);
        }
    }

    /**
     * A raw reply: the parsed JSON and its "result" code ("" when absent).
     */
    public void onResponseCallback(JSONObject response, String resultCode) {
    }

    /**
     * A reply parsed into the call's bean type.
     */
    public void onNetCallback(T t) {
    }

    /**
     * The request failed or its reply could not be read.
     */
    public void onNetError(Throwable e) {
        LLog.e(TAG, "request failed: " + e);
        if (subscriberActivity == null || subscriberActivity.isFinishing()) {
            return;
        }
        if (subscriberActivity instanceof BaseActivity) {
            ((BaseActivity) subscriberActivity).dismissDialog();
        }
        Utils.toastError(subscriberActivity, "网络连接失败，请检查网络");
    }
}
