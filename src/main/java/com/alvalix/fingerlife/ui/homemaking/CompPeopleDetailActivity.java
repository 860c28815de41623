/*
 * Shows one home-making worker's profile and lets the user collect or uncollect the worker, read
 * comments, book, or go back. setOthers reads sisterId from the intent, shows a dialog and posts a
 * detail request. Both requests go through ZApplication.useHttp with a HttpResponseHandler tagged
 * by the request URL, and onSuccess routes each response by comparing that action string. The
 * detail response fills the text, rating, avatar, certificate thumbnails and comment list, and
 * sets lists and compName. The click handlers later read those two fields, so what they do depends
 * on whether the detail response has arrived.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CompanyDetailsCommentAdapter;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政人员详情页
 */
public class CompPeopleDetailActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
    private TextView info, server, papers;
    private ImageView company_icon;
    private RatingBar ll_group;
    private TextView company_name, company_booknum;
    private NoScrollListView listView_comment;
    private CompanyDetailsCommentAdapter mCommentAdapter;
    private Button person_book;
    private Bundle extra;
    /**
     * Read from the intent extras in setOthers, sent with both requests, and forwarded to the
     * comment and booking screens.
     */
    private String sisterId = "";
    private String userId = "";
    /**
     * Stays null until a detail response contains at least one comment; onClick checks it to
     * decide between opening comment details and showing a toast.
     */
    private List<TakeOutComment> lists = null;
    private TextView comment_tv;
    /**
     * Filled from sisterName in the detail response; it is still null if booking is tapped before
     * that response arrives.
     */
    private String compName;
    private ImageButton btn_collection;
    private ImageButton btn_goback;
    /**
     * Certificate thumbnails are appended here, one per entry of sisterAptitudeIcon; views are
     * only added to it, never removed.
     */
    private LinearLayout img_group = null;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        // The layout must be set before the findViewById calls, or they return null.
        setContentView(R.layout.activity_comppeople_detail);
        info = findViewById(R.id.info_tv);
        server = findViewById(R.id.server_tv);
        papers = findViewById(R.id.papers_tv);
        company_icon = findViewById(R.id.company_icon);
        ll_group = findViewById(R.id.ll_group);
        company_name = findViewById(R.id.company_name);
        company_booknum = findViewById(R.id.company_booknum);
        listView_comment = findViewById(R.id.listView_comment);
        person_book = findViewById(R.id.person_book);
        comment_tv = findViewById(R.id.comment_tv);
        btn_collection = findViewById(R.id.btn_collection);
        btn_goback = findViewById(R.id.btn_goback);
        img_group = findViewById(R.id.img_group);
    }

    @Override
    public void setListener() {
        // Only these five fixed views are wired here; certificate thumbnails get their own
        // listeners when they are created in onSuccess.
        server.setOnClickListener(this);
        comment_tv.setOnClickListener(this);
        person_book.setOnClickListener(this);
        btn_collection.setOnClickListener(this);
        btn_goback.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        extra = getIntent().getExtras();
        if (null == extra) {
            LLog.e("CompanyDetailActivity", " extra NULL");
        }
        sisterId = extra.getString("sisterId");
        userId = Utils.getUserId(CompPeopleDetailActivity.this);
        // Relies on initView having bound listView_comment; the adapter starts empty and is filled
        // by setLists once comments arrive.
        mCommentAdapter = new CompanyDetailsCommentAdapter(this);
        listView_comment.setAdapter(mCommentAdapter);
        // The dialog opens before the request; onSuccess, onFailure and dataError each dismiss it.
        showDialog();
        getPeopleDetail();
    }

    /**
     * 用户收藏或取消收藏的请求 sisterId 技师ID userId 用户ID
     */
    private void collectCompany() {
        try {
            // The body is written as single-quoted JSON text, parsed by JSONObject, and sent as
            // the "data" parameter; e.g. userId u7 and sisterId 42 give
            // {'userId':'u7','sisterId':42,'type':1}, with sisterId unquoted and type fixed at 1.
            RequestParams params = new RequestParams();
            StringBuffer buffer = new StringBuffer();
            buffer.append("{'userId':'").append(Utils.getUserId(CompPeopleDetailActivity.this))
                    .append("','sisterId':").append(sisterId).append(",'type':").append(1).append("}");
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            // The same URL string is handed to HttpResponseHandler as the action, and onSuccess
            // matches on it to tell this reply from the detail reply.
            ZApplication.useHttp(CompPeopleDetailActivity.this, params, "http://api.service.example/mobileSisters/1016",
                    new HttpResponseHandler("http://api.service.example/mobileSisters/1016", this,
                            CompPeopleDetailActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取家政人员详情
     */
    private void getPeopleDetail() {
        try {
            RequestParams params = new RequestParams();
            StringBuffer buffer = new StringBuffer();
            // Unlike the collection body, both ids are quoted here, e.g.
            // {'sisterId':'42','userId':'u7'}.
            buffer.append("{'sisterId':'").append(sisterId).append("','userId':").append("'" + userId + "'")
                    .append("}");
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            ZApplication.useHttp(CompPeopleDetailActivity.this, params, "http://api.service.example/mobileSisters/1007",
                    new HttpResponseHandler("http://api.service.example/mobileSisters/1007", this,
                            CompPeopleDetailActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_tv:
                //点击进入评论详情
                if (null != lists && lists.size() > 0) {
                    Intent intent = new Intent(CompPeopleDetailActivity.this, HomeMakingCommentDetailActivity.class);
                    intent.putExtra("ComPanyID", sisterId);
                    intent.putExtra("sisterOrCom", "1");
                    startActivity(intent);
                } else {
                    Utils.toastError(CompPeopleDetailActivity.this, "暂无评论");
                }

                break;
            case R.id.person_book:
                //点击进入下单跳转
                Intent intent = new Intent(CompPeopleDetailActivity.this, CompanyBookActivity.class);
                // Booking reuses CompanyBookActivity, passing the worker id under the companyId
                // key together with the flag "2" under CompOrPeo.
                intent.putExtra("companyId", sisterId);
                intent.putExtra("compName", compName);
                intent.putExtra("CompOrPeo", "2");
                startActivity(intent);
                break;
            case R.id.btn_collection:
                collectCompany();
                break;
            case R.id.btn_goback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // A failed request only closes the dialog; no message is shown and the views keep their
        // layout defaults.
        dismissDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LLog.d("ComPeopleDetailActivity",
                "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
        dismissDialog();
        // Routing uses the exact URL string given to HttpResponseHandler, so changing an endpoint
        // means changing it in both places.
        if (action.equals("http://api.service.example/mobileSisters/1007")) {
            // The profile fields come from record.sisterDetail, while the certificate icons and
            // comments are read from record itself.
            JSONObject obj = response.optJSONObject("record");
            JSONObject sisterDetail = obj.optJSONObject("sisterDetail");
            info.setText("基础信息:" + sisterDetail.optString("summary"));
            server.setText("服务项目:" + sisterDetail.optString("services"));
            // optDouble yields NaN when grade is absent, and that value is passed straight to the
            // rating bar.
            double evaluateScore = sisterDetail.optDouble("grade");
            ll_group.setRating((float) evaluateScore);
            ZApplication.setImage(sisterDetail.optString("sisterLogo"), company_icon, true, null);
            company_booknum.setText(sisterDetail.optString("salesCount") + "人预定");
            compName = sisterDetail.optString("sisterName");
            company_name.setText(compName);
            // optString returns an empty string rather than null when the key is absent, so a
            // missing flag falls into the else branch and shows the selected icon; only "0" shows
            // the unselected one.
            String collectType = sisterDetail.optString("isCollection");
            if (null != collectType) {
                if (collectType.equals("0")) {
                    btn_collection.setImageResource(R.drawable.collect_normal);
                } else {
                    btn_collection.setImageResource(R.drawable.collect_select);
                }
            }
            JSONArray idData = obj.optJSONArray("sisterAptitudeIcon");
            if (null != idData && idData.length() > 0) {
                // One square LayoutParams, sized by the certificate_img dimension with 5px margins
                // on every side, is shared by all thumbnails.
                LinearLayout.LayoutParams iimgsparams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.certificate_img),
                        getResources().getDimensionPixelSize(R.dimen.certificate_img));
                iimgsparams.setMargins(5, 5, 5, 5);
                for (int i = 0; i < idData.length(); i++) {
                    JSONObject iimgs = idData.optJSONObject(i);
                    String iconUrl = iimgs.optString("iconUrl");
                    ImageView img = new ImageView(CompPeopleDetailActivity.this);
                    img.setLayoutParams(iimgsparams);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ZApplication.setImage(iconUrl, img, false, null);
                    img_group.addView(img);
                    // Each thumbnail captures its own one-element list, so the viewer opens that
                    // single image at position 0.
                    final ArrayList<String> datalist = new ArrayList<>();
                    datalist.add(iconUrl);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CompPeopleDetailActivity.this, SpaceImageDetailActivity.class);
                            intent.putExtra("images", datalist);
                            intent.putExtra("position", 0);
                            // The tapped thumbnail's screen position and size go to the viewer,
                            // and overridePendingTransition(0, 0) turns off the default activity
                            // animation.
                            int[] location = new int[2];
                            ImageView button = (ImageView) v;
                            ZApplication.setImage(datalist.get(0), button, false, null);
                            button.getLocationOnScreen(location);
                            intent.putExtra("locationX", location[0]);
                            intent.putExtra("locationY", location[1]);
                            intent.putExtra("width", button.getWidth());
                            intent.putExtra("height", button.getHeight());
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            }
            JSONArray comments = obj.optJSONArray("comments");
            if (null != comments && comments.length() > 0) {
                // A new list replaces lists only when comments are present; an empty or absent
                // array leaves the previous list and the adapter contents as they were.
                lists = new ArrayList<TakeOutComment>();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject jObject = comments.optJSONObject(i);
                    String contenters = jObject.optString("commentsContent");
                    String createTimes = jObject.optString("createTime");
                    String commentsIds = jObject.optString("commentId");
                    // Read as an int, so a missing or non-numeric Time becomes "0".
                    String times = String.valueOf(jObject.optInt("Time"));
                    String contacts = jObject.optString("nickname");
                    double starnums = jObject.optDouble("starNum");
                    String state = jObject.optString("replyState");
                    JSONArray jAnswer = jObject.optJSONArray("answers");
                    JSONObject objAnswers = null;
                    // answers stays null when there are no replies; otherwise it holds one reply's
                    // text as a summary, while answerDatas collects every reply.
                    String answers = null;
                    ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();
                    if (jAnswer != null && jAnswer.length() > 0) {
                        objAnswers = jAnswer.optJSONObject(jAnswer.optInt(0));
                        answers = objAnswers.optString("answerContent");
                        for (int j = 0; j < jAnswer.length(); j++) {
                            JSONObject jObject2 = jAnswer.optJSONObject(j);
                            // AnswerData is an inner class, so each one needs an enclosing
                            // TakeOutComment instance.
                            TakeOutComment.AnswerData data = new TakeOutComment().new AnswerData();
                            data.answerContent = jObject2.optString("answerContent");
                            data.answerId = jObject2.optString("answerId");
                            data.answerUserName = jObject2.optString("answerUserName");
                            data.createTime = jObject2.optString("createTime");
                            answerDatas.add(data);
                        }
                    }
                    TakeOutComment entity = new TakeOutComment(commentsIds, starnums, times, contacts, contenters,
                            createTimes, answers);
                    entity.setAnswerDatas(answerDatas);
                    lists.add(entity);
                }
                // The adapter receives the list only after every comment has been parsed.
                mCommentAdapter.setLists(lists);
            }
        } else if (action.equals("http://api.service.example/mobileSisters/1016")) {
            // The result code is read as a string: "1000" shows a toast and the selected icon,
            // "1001" a toast and the normal icon, and any other code changes nothing.
            String collectType = response.optString("result");
            if (null != collectType) {
                if (collectType.equals("1000")) {
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    btn_collection.setImageResource(R.drawable.collect_select);
                } else if (collectType.equals("1001")) {
                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    btn_collection.setImageResource(R.drawable.collect_normal);
                }
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        // A data error only closes the dialog; nothing is shown to the user.
        dismissDialog();
    }
}
