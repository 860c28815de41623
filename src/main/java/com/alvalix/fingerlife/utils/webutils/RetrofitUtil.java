package com.alvalix.fingerlife.utils.webutils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the two APIService clients.
 * <p>
 * Api() talks to the app server (register/, userInfo/, theOrder/, street/, homeCategory/ ...), whose
 * form endpoints take one field "data" holding the parameters as JSON (see produceParams). Api2()
 * talks to the media server (follow/, likeArticle/, recommend/, MediaUser/ ...), whose endpoints
 * take the fields as they are. Replies of type ResponseBody are handed over raw; any other type is
 * parsed from JSON with Gson.
 * <p>
 * The OkHttp client takes its proxy from the default ProxySelector, so the standard
 * http.proxyHost / http.proxyPort system properties send every request through that proxy.
 */
public class RetrofitUtil {

    /** Host of the app server, as the screens name it (e.g. http://www.service.example/street/1603). */
    public static final String BASE_URL = "http://www.service.example/";
    /** Host of the media server, where the article and avatar paths live. */
    public static final String BASE_URL_MEDIA = "http://www.media-host.example/";

    private static final int TIMEOUT_SECONDS = 20;

    private static OkHttpClient sClient;
    private static APIService sApi;
    private static APIService sApi2;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    private static APIService create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(APIService.class);
    }

    /**
     * The app-server client.
     */
    public static synchronized APIService Api() {
        if (sApi == null) {
            sApi = create(BASE_URL);
        }
        return sApi;
    }

    /**
     * The media-server client.
     */
    public static synchronized APIService Api2() {
        if (sApi2 == null) {
            sApi2 = create(BASE_URL_MEDIA);
        }
        return sApi2;
    }

    /**
     * Packs the parameters the way the app server reads them: one form field "data" whose value is
     * the parameters as a JSON object, e.g. {userId=7, type=0} gives data={"userId":"7","type":"0"}.
     */
    public static Map<String, String> produceParams(Map<String, String> params) {
        JSONObject data = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    data.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("data", data.toString());
        return fields;
    }
}
