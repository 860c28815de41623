/*
 * Shows a paged list of comments for one id taken from the launching intent, with four filter
 * buttons that choose a comment type and display the count for each type. The intent extra
 * sisterOrCom picks the endpoint: "1" selects the 1008 endpoint keyed by sisterId, and any other
 * value selects the 1004 endpoint keyed by compId. Both endpoints get the same filter and page
 * fields, and onSuccess parses both replies the same way. The first load, pull-to-refresh, the
 * filter buttons and load-more all end in one of the two request methods, and the result comes
 * back through onSuccess, onFailure or dataError. The fields rank, currentpage, totalPage and
 * allLists carry the filter, the page position and the loaded pages between those calls.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOutDeatailListViewAdapter;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own list listener and its own HttpResponse, so every request it sends
 * reports back to the callbacks below.
 */
public class HomeMakingCommentDetailActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, HttpResponse {
    private static final String TAG = "TakeOutCommentDetailActivity";
    private ImageButton goback = null;

    private Button btn_all = null;
    private Button btn_goodComment = null;
    private Button btn_Comment = null;
    private Button btn_negativeComment = null;
    private XListView mListView = null;
    /**
     * Every comment loaded since the last refresh, in page order. setOthers and onRefresh replace
     * it with an empty list, and onSuccess appends each non-empty page to it.
     */
    private List<TakeOutComment> allLists = null;
    private TakeOutDeatailListViewAdapter mTakeOutDeatailListViewAdapter = null;
    private ImageView nodata_img;
    /**
     * Sent as commentType: 0 all (全部), 1 good (好评), 2 medium (中评), 3 bad (差评). onClick sets it
     * from the pressed button, and it is kept across refresh and load-more.
     */
    private int rank = 0;
    /**
     * Zero-based page sent as currentPage. onRefresh resets it to 0, onLoadMore raises it, and
     * each failed load-more lowers it again. Every decrement is guarded by a check for a value
     * above 0, so it never goes negative.
     */
    private int currentpage = 0;
    /**
     * Page count from the last successful reply. It is used only to decide whether load-more stays
     * enabled.
     */
    private int totalPage = 0;
    /**
     * Id read from the "ComPanyID" extra. It is sent as sisterId or as compId, depending on
     * sisterOrCom.
     */
    private String compId = null;
    /**
     * Compared with "1" before each request to choose the endpoint. initView replaces this empty
     * default with the intent extra.
     */
    private String sisterOrCom = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_commentdetail);
        compId = getIntent().getStringExtra("ComPanyID");
        sisterOrCom = getIntent().getStringExtra("sisterOrCom");
        goback = (ImageButton) findView(R.id.ibtn_commentBack);
        btn_all = (Button) findView(R.id.btn_all);
        btn_goodComment = (Button) findView(R.id.btn_goodComment);
        btn_Comment = (Button) findView(R.id.btn_Comment);
        btn_negativeComment = (Button) findView(R.id.btn_negativeComment);
        mListView = (XListView) findView(R.id.lv_commentListView);
        nodata_img = (ImageView) findView(R.id.nodata_img);
    }

    @Override
    public void setListener() {
        // Uses the views that initView looked up, so initView must have run first.
        goback.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_goodComment.setOnClickListener(this);
        btn_Comment.setOnClickListener(this);
        btn_negativeComment.setOnClickListener(this);
        // The adapter starts empty, and onSuccess fills it through setLists.
        mTakeOutDeatailListViewAdapter = new TakeOutDeatailListViewAdapter(this);
        mListView.setAdapter(mTakeOutDeatailListViewAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply reports more pages than the current one.
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void setOthers() {
        // allLists must exist before the first reply arrives, because onSuccess appends to it.
        allLists = new ArrayList<TakeOutComment>();
        showDialog();
        if (sisterOrCom.equals("1")) {
            SisterCommentData(true);
        } else {
            getCommentData(true);
        }
    }

    /**
     * 取得评论数据，result 为 1000 表示请求成功
     *
     * @param init 是否为首次加载
     */
    private void SisterCommentData(boolean init) {
        try {
            RequestParams params = new RequestParams();
            StringBuffer buffer = new StringBuffer();
            // For compId "42", rank 1 and currentpage 0, the body is
            // {'sisterId':'42','commentType':1,'currentPage':0,'pageNum':10}, the first page of
            // ten good comments.
            buffer.append("{'sisterId':'").append(compId)
                    .append("','commentType':")
                    .append(rank).append(",'currentPage':")
                    .append(currentpage).append(",'pageNum':")
                    .append(10)
                    .append("}");
            // org.json's JSONObject accepts the single-quoted keys and values, so this string
            // parses into an object.
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            // The same URL string is given to the handler, and onSuccess compares action with it
            // to choose the parsing branch.
            ZApplication.useHttp(
                    this,
                    params,
                    "http://www.service.example/mobileSisters/1008",
                    new HttpResponseHandler(
                            "http://www.service.example/mobileSisters/1008", this, this));
            // Only the first load asks for the dialog here. Refresh and load-more rely on the
            // list's own indicators, which the callbacks stop.
            if (init) {
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as SisterCommentData, keyed by compId and sent to the 1004 endpoint.
     * Its reply is parsed by the 1004 branch of onSuccess.
     */
    private void getCommentData(boolean init) {
        try {
            RequestParams params = new RequestParams();
            StringBuffer buffer = new StringBuffer();
            // For compId "7", rank 0 and currentpage 2, the body is
            // {'compId':'7','commentType':0,'currentPage':2,'pageNum':10}, the third page of ten
            // from all comments.
            buffer.append("{'compId':'").append(compId)
                    .append("','commentType':")
                    .append(rank).append(",'currentPage':")
                    .append(currentpage).append(",'pageNum':")
                    .append(10)
                    .append("}");
            JSONObject obj = new JSONObject(buffer.toString());
            params.put("data", obj);
            ZApplication.useHttp(
                    this,
                    params,
                    "http://www.service.example/mobileSisters/1004",
                    new HttpResponseHandler(
                            "http://www.service.example/mobileSisters/1004", this, this));
            if (init) {
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        // Each filter button highlights itself, stores its type in rank and reloads from page 0
        // through onRefresh. The old list stays on screen until the reply replaces it.
        switch (view.getId()) {
            case R.id.btn_Comment:
                changeTextColor(2);
                rank = 2;
                onRefresh();

                break;
            case R.id.btn_all:
                changeTextColor(0);
                rank = 0;
                onRefresh();
                break;
            case R.id.btn_goodComment:
                changeTextColor(1);
                rank = 1;
                onRefresh();
                break;
            case R.id.btn_negativeComment:
                changeTextColor(3);
                rank = 3;
                onRefresh();
                break;
            case R.id.ibtn_commentBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the button for type i the tab_bar_select colour and the other three buttons
     * takeout_left_textcolor. i uses the same 0 to 3 numbering as rank, and any other value
     * changes nothing.
     */
    private void changeTextColor(int i) {
        switch (i) {
            case 0:
                btn_all.setTextColor(getResources().getColor(
                        R.color.tab_bar_select));
                btn_goodComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_Comment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_negativeComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                break;
            case 1:
                btn_all.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_goodComment.setTextColor(getResources().getColor(
                        R.color.tab_bar_select));
                btn_Comment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_negativeComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                break;
            case 2:
                btn_all.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_goodComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_Comment.setTextColor(getResources().getColor(
                        R.color.tab_bar_select));
                btn_negativeComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                break;
            case 3:
                btn_all.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_goodComment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_Comment.setTextColor(getResources().getColor(
                        R.color.takeout_left_textcolor));
                btn_negativeComment.setTextColor(getResources().getColor(
                        R.color.tab_bar_select));
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 and dropping the loaded pages makes the next reply start a fresh
        // list instead of being appended to the old one.
        currentpage = 0;
        allLists = new ArrayList<TakeOutComment>();
        if (sisterOrCom.equals("1")) {
            // Passes false, so no dialog is shown. The pull indicator serves instead.
            SisterCommentData(false);
        } else {
            getCommentData(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is sent. onFailure, dataError and a non-1000
        // result roll it back.
        currentpage++;
        if (sisterOrCom.equals("1")) {
            SisterCommentData(false);
        } else {
            getCommentData(false);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {
        dismissDialog();
        // Both indicators are stopped because the failed request may have come from a refresh or
        // from a load-more.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        // Stepping back means the next load-more asks for the same page again. A failure on the
        // first page keeps the value at 0.
        if (currentpage > 0) {
            currentpage--;
        }
        Utils.toastError(this, R.string.server_exception);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
                          int result, String action) {
        LLog.d("HomeMakingCommentDetailActivity", "response==>" + response.toString() + ",result=====>"
                + result + ",action=====>" + action);
        dismissDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        LLog.i(TAG, "onSuccess==" + response.toString());
        // The result is read again from the body as a string and compared with "1000". The result
        // parameter is only logged.
        if (response.optString("result").equals("1000")) {
            // A successful reply whose action matches neither URL skips all parsing and goes
            // straight to the load-more check below.
            if (action.equals("http://www.service.example/mobileSisters/1004")) {
                // The counts label the four buttons. For example, goodCount 12 gives "好评 (12)",
                // and a missing count shows as 0 through optInt.
                JSONObject numObject = response.optJSONObject("countMap");
                int allNum = numObject.optInt("allCount");
                btn_all.setText("全部 (" + allNum + ")");
                int goodNum = numObject.optInt("goodCount");
                btn_goodComment.setText("好评 (" + goodNum + ")");
                int Num = numObject.optInt("mediumCount");
                btn_Comment.setText("中评 (" + Num + ")");
                int poorNum = numObject.optInt("badCount");
                btn_negativeComment.setText("差评 (" + poorNum + ")");
                // A missing totalPage reads as 0, which later turns load-more off.
                totalPage = response.optInt("totalPage");
                JSONArray array = response.optJSONArray("record");
                ArrayList<TakeOutComment> lists = new ArrayList<TakeOutComment>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.optJSONObject(i);
                        String content = itemObj.optString("commentsContent");
                        String createTime = itemObj.optString("createTime");
                        String time = itemObj.optString("Time");
                        String commentId = itemObj.optString("commentId");
                        String phone = itemObj.optString("nickname");
                        // optDouble gives NaN when starNum is absent. The nickname field is stored
                        // in the variable named phone.
                        double starNum = itemObj.optDouble("starNum");
                        JSONArray arr = itemObj.optJSONArray("answers");
                        String answers = null;
                        // Each comment gets its own answer list. The list stays empty, and answers
                        // stays null, when the answers array is missing or empty.
                        ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();
                        if (arr != null && arr.length() > 0) {
                            JSONObject objAnswers = arr.optJSONObject(arr
                                    .optInt(0));
                            answers = objAnswers.optString("answerContent");
                            // Copies every answer field by field into an AnswerData bound to a
                            // fresh TakeOutComment.
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject jObject = arr.optJSONObject(j);
                                TakeOutComment.AnswerData data = new TakeOutComment().new AnswerData();
                                data.answerContent = jObject
                                        .optString("answerContent");
                                data.answerId = jObject.optString("answerId");
                                data.answerUserName = jObject
                                        .optString("answerUserName");
                                data.createTime = jObject.optString("createTime");
                                answerDatas.add(data);
                            }
                        }
                        TakeOutComment comment = new TakeOutComment(commentId,
                                starNum, time, phone, content, createTime,
                                answers);
                        comment.setAnswerDatas(answerDatas);
                        lists.add(comment);
                    }
                    // The page is always appended to allLists. Only the choice of list handed to
                    // the adapter depends on the page number.
                    allLists.addAll(lists);
                    // A load-more page shows every page so far. For example, page 0 returns 10
                    // comments and page 1 returns 10 more, so allLists holds 20 and all 20 are
                    // shown. Page 0 shows just this page, which matches allLists because it was
                    // emptied before the request.
                    if (currentpage > 0) {
                        mTakeOutDeatailListViewAdapter.setLists(allLists);
                        Utils.checkData(allLists, nodata_img);
                    } else {
                        mTakeOutDeatailListViewAdapter.setLists(lists);
                        Utils.checkData(lists, nodata_img);
                    }
                } else {
                    // An empty page hands allLists to the adapter. That list is empty after a
                    // refresh, which clears the view, and unchanged after a load-more. currentpage
                    // stays advanced in this case.
                    mTakeOutDeatailListViewAdapter.setLists(allLists);
                    Utils.checkData(allLists, nodata_img);
                }
            } else if (action.equals("http://www.service.example/mobileSisters/1008")) {
                JSONObject numObject = response.optJSONObject("countMap");
                int allNum = numObject.optInt("allCount");
                btn_all.setText("全部 (" + allNum + ")");
                int goodNum = numObject.optInt("goodCount");
                btn_goodComment.setText("好评 (" + goodNum + ")");
                int Num = numObject.optInt("mediumCount");
                btn_Comment.setText("中评 (" + Num + ")");
                int poorNum = numObject.optInt("badCount");
                btn_negativeComment.setText("差评 (" + poorNum + ")");
                totalPage = response.optInt("totalPage");
                JSONArray array = response.optJSONArray("record");
                ArrayList<TakeOutComment> lists = new ArrayList<TakeOutComment>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.optJSONObject(i);
                        String content = itemObj.optString("commentsContent");
                        String createTime = itemObj.optString("createTime");
                        String time = itemObj.optString("Time");
                        String commentId = itemObj.optString("commentId");
                        String phone = itemObj.optString("nickname");
                        double starNum = itemObj.optDouble("starNum");
                        JSONArray arr = itemObj.optJSONArray("answers");
                        String answers = null;
                        ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();
                        if (arr != null && arr.length() > 0) {
                            JSONObject objAnswers = arr.optJSONObject(arr
                                    .optInt(0));
                            answers = objAnswers.optString("answerContent");
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject jObject = arr.optJSONObject(j);
                                TakeOutComment.AnswerData data = new TakeOutComment().new AnswerData();
                                data.answerContent = jObject
                                        .optString("answerContent");
                                data.answerId = jObject.optString("answerId");
                                data.answerUserName = jObject
                                        .optString("answerUserName");
                                data.createTime = jObject.optString("createTime");
                                answerDatas.add(data);
                            }
                        }
                        TakeOutComment comment = new TakeOutComment(commentId,
                                starNum, time, phone, content, createTime,
                                answers);
                        comment.setAnswerDatas(answerDatas);
                        lists.add(comment);
                    }
                    allLists.addAll(lists);
                    if (currentpage > 0) {
                        mTakeOutDeatailListViewAdapter.setLists(allLists);
                        Utils.checkData(allLists, nodata_img);
                    } else {
                        mTakeOutDeatailListViewAdapter.setLists(lists);
                        Utils.checkData(lists, nodata_img);
                    }
                } else {
                    mTakeOutDeatailListViewAdapter.setLists(allLists);
                    Utils.checkData(allLists, nodata_img);
                }
            }
            // With totalPage 3, currentpage 1 leaves load-more on (3 > 2), and currentpage 2 turns
            // it off (3 <= 3). A totalPage of 0 always turns it off.
            if (totalPage <= currentpage + 1) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else if (currentpage > 0) {
            currentpage--;
        }

    }

    /**
     * Clears the loading state and steps a load-more page back. The list and the counts are left
     * as they were.
     */
    @Override
    public void dataError(int result, JSONObject response) {
        dismissDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (currentpage > 0) {
            currentpage--;
        }
    }
}
