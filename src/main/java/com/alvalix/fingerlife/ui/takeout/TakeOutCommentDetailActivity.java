/*
 * Shows one takeout shop's customer reviews in a pull-to-refresh list that can be filtered by
 * rating tab and loaded ten per page. The ID arrives as the "TakeOutID" intent extra. Each request
 * carries the shared rank and currentpage fields. onSuccess reads the per-rating counts and the
 * review page, appends the reviews to allLists, and enables load-more only while pages remain.
 * Refresh and tab clicks reset paging and the list before a new request. A failed or rejected
 * request undoes the page step that load-more made.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOutDeatailListViewAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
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

public class TakeOutCommentDetailActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, HttpResponse {

    private ImageButton goback = null;
    private Button btn_all = null;
    private Button btn_goodComment = null;
    private Button btn_Comment = null;
    private Button btn_negativeComment = null;

    private XListView mListView = null;
    private WaitDialog wait = null;
    private List<TakeOutComment> allLists = null;
    private TakeOutDeatailListViewAdapter mTakeOutDeatailListViewAdapter = null;
    private ImageView nodata_img;
    /**
     * Rating filter sent as "rank": 0 all, 1 good, 2 middle, 3 negative, matching the tab indexes
     * passed to changeTextColor.
     */
    private int rank = 0;
    /**
     * Zero-based index of the last requested page, sent as "currentPage"; load-more raises it
     * before its request and failures lower it again.
     */
    private int currentpage = 0;
    /**
     * Page count from the last successful response, compared with currentpage + 1 to decide
     * whether load-more stays enabled.
     */
    private int totalPage = 0;

    private String takeOutId = null;

    @Override
    public void initView() {

        setContentView(R.layout.activity_commentdetail);
        // Read before any request is built; getCommentData writes this value into the request body
        // as cafeteriaId.
        takeOutId = getIntent().getStringExtra("TakeOutID");
        goback = (ImageButton) findView(R.id.ibtn_commentBack);
        btn_all = (Button) findView(R.id.btn_all);
        btn_goodComment = (Button) findView(R.id.btn_goodComment);
        btn_Comment = (Button) findView(R.id.btn_Comment);
        btn_negativeComment = (Button) findView(R.id.btn_negativeComment);
        mListView = (XListView) findView(R.id.lv_commentListView);
        // Built here but shown only for the first load, so later refreshes rely on the list's own
        // spinners.
        wait = new WaitDialog(this);
        nodata_img = (ImageView) findView(R.id.nodata_img);

    }

    @Override
    public void setListener() {
        goback.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_goodComment.setOnClickListener(this);
        btn_Comment.setOnClickListener(this);
        btn_negativeComment.setOnClickListener(this);

        mTakeOutDeatailListViewAdapter = new TakeOutDeatailListViewAdapter(this);
        mListView.setAdapter(mTakeOutDeatailListViewAdapter);
        mListView.setXListViewListener(this);
        // Load-more starts disabled and is switched on in onSuccess only when totalPage says more
        // pages exist.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

    }

    @Override
    public void setOthers() {
        // The list must exist before the first response arrives, because onSuccess appends to it.
        allLists = new ArrayList<>();
        getCommentData(true);

    }

    /**
     * Builds the page request from takeOutId, rank and currentpage and sends it; init is true only
     * for the first load, which also shows the wait dialog.
     */
    private void getCommentData(boolean init) {
        try {
            RequestParams params = new RequestParams();
            StringBuffer sb = new StringBuffer();
            // The body is written as text with single-quoted keys, which the org.json parser
            // accepts, then parsed into a JSONObject and sent as the "data" parameter.
            sb.append("{\'cafeteriaId\':\'");
            sb.append(takeOutId);
            sb.append("\',");
            sb.append("\'rank\':");
            sb.append(rank);
            sb.append(",");
            sb.append("\'currentPage\':");
            sb.append(currentpage);
            sb.append(",");
            sb.append("\'pageNum\':");
            // Fixed page size of ten reviews per request.
            sb.append(10);
            sb.append("}");
            JSONObject obj = new JSONObject(sb.toString());
            params.put("data", obj);
            // The same URL string is passed to the handler and compared in onSuccess to tell this
            // response apart.
            ZApplication.useHttp(this, params,
                    "http://api.takeout.example/userOrder/1703",
                    new HttpResponseHandler("http://api.takeout.example/userOrder/1703", this, this));

            // The dialog is shown after the request has been handed off; the response callbacks
            // close it through dismissWait.
            if (init) {
                wait.show();
            }
        } catch (Exception e) {
            // Any exception while building or sending is only printed, so no callback runs and no
            // spinner is stopped for that attempt.
            e.printStackTrace();
        }

    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_commentBack:
                finish();
                break;
            case R.id.btn_all:
                // Each tab highlights itself, stores its rank, and reloads from page 0 so reviews
                // of different ratings are never mixed.
                changeTextColor(0);
                rank = 0;
                onRefresh();
                break;
            case R.id.btn_goodComment:
                changeTextColor(1);
                rank = 1;
                onRefresh();
                break;
            case R.id.btn_Comment:
                changeTextColor(2);
                rank = 2;
                onRefresh();
                break;
            case R.id.btn_negativeComment:
                changeTextColor(3);
                rank = 3;
                onRefresh();
                break;

            default:
                break;
        }

    }

    /**
     * i is the selected tab (0 to 3); that tab gets the highlight color and the other three the
     * normal text color. Any other value changes nothing.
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
        // Resets to page 0 and swaps in a fresh list so the reply replaces the shown reviews
        // instead of adding to them.
        currentpage = 0;
        allLists = new ArrayList<>();
        getCommentData(false);

    }

    @Override
    public void onLoadMore() {
        // The page is claimed before the request; onFailure and dataError step it back so a retry
        // asks for the same page.
        currentpage++;

        getCommentData(false);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, String url) {
        dismissWait();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        // Only a load-more can have raised the page, so page 0 is never lowered below zero.
        if (currentpage > 0) {
            currentpage--;
        }
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
                          int result, String url) {
        dismissWait();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        LLog.i(TAG, "onSuccess==" + response.toString());
        // Only result "1700" updates the screen; any other result leaves the list and paging as
        // they were.
        if (response.optString("result").equals("1700")) {
            if (url.equals("http://api.takeout.example/userOrder/1703")) {
                // classNum holds the counts for the four tabs (qb, hp, zp, cp), shown in each
                // button label whatever the current filter is.
                JSONObject numObject = response.optJSONObject("classNum");
                int allNum = numObject.optInt("qb");
                btn_all.setText("全部 (" + allNum + ")");
                int goodNum = numObject.optInt("hp");
                btn_goodComment.setText("好评 (" + goodNum + ")");
                int Num = numObject.optInt("zp");
                btn_Comment.setText("中评 (" + Num + ")");
                int poorNum = numObject.optInt("cp");
                btn_negativeComment.setText("差评 (" + poorNum + ")");
                totalPage = response.optInt("totalPage");
                JSONArray array = response.optJSONArray("comments");
                List<TakeOutComment> lists = new ArrayList<TakeOutComment>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        String ctent = o.optString("content");
                        String ctime = o.optString("createTime");
                        String time = o.optString("Time");
                        String commentId = o.optString("commentId");
                        String phone = o.optString("nickname");
                        double starNum = o.optDouble("starNum");
                        // Every answer in "answers" is copied into answerDatas and attached to the
                        // comment.
                        JSONArray arr = o.optJSONArray("answers");
                        String answers = null;
                        ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();
                        if (arr != null && arr.length() > 0) {
                            JSONObject objAnswers = arr.optJSONObject(arr.optInt(0));
                            answers = objAnswers.optString("answerContent");
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject jObject = arr.optJSONObject(j);
                                TakeOutComment.AnswerData answerData = new TakeOutComment().new AnswerData();
                                answerData.answerContent = jObject.optString("answerContent");
                                answerData.answerId = jObject.optString("answerId");
                                answerData.answerUserName = jObject.optString("answerUserName");
                                answerData.createTime = jObject.optString("createTime");
                                answerDatas.add(answerData);
                            }
                        }

                        TakeOutComment takeoutcomment = new TakeOutComment(
                                commentId, starNum, time, phone, ctent, ctime, answers);
                        takeoutcomment.setAnswerDatas(answerDatas);
                        String photoPath = o.optString("photoPath");
                        String photoPath2 = o.optString("photoPath2");
                        String photoPath3 = o.optString("photoPath3");
                        takeoutcomment.setPhotoPath(photoPath);
                        takeoutcomment.setPhotoPath2(photoPath2);
                        takeoutcomment.setPhotoPath3(photoPath3);
                        lists.add(takeoutcomment);
                    }
                    // allLists gathers every page loaded since the last refresh. For example, page
                    // 0 with 10 reviews leaves 10 entries, and a load-more of page 1 with 4 more
                    // gives 14.
                    allLists.addAll(lists);
                    // On page 0 allLists was just reset, so lists holds the same reviews; from
                    // page 1 on, the adapter needs the whole gathered list.
                    if (currentpage > 0) {
                        mTakeOutDeatailListViewAdapter.setLists(allLists);
                        Utils.checkData(allLists, nodata_img);
                    } else {
                        mTakeOutDeatailListViewAdapter.setLists(lists);
                        Utils.checkData(lists, nodata_img);
                    }
                } else {
                    // An empty page keeps what is already shown; after a refresh that list is
                    // empty, so checkData can show the no-data image.
                    mTakeOutDeatailListViewAdapter.setLists(allLists);
                    Utils.checkData(allLists, nodata_img);
                }
            }
            // With totalPage 3, page index 2 gives 3 <= 3 and disables load-more, while index 1
            // gives 3 <= 2 and enables it.
            if (totalPage <= currentpage + 1) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }

    }

    /**
     * An error result ends the wait dialog and the list spinners. The list stays as it was, and a
     * load-more gives back the page it claimed.
     */
    @Override
    public void dataError(int result, JSONObject response) {
        dismissWait();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (currentpage > 0) {
            currentpage--;
        }
    }

    private static final String TAG = "TakeOutCommentDetailActivity";

    /**
     * 关闭dialog
     */

    public void dismissWait() {
        if (wait != null && wait.isShowing()) {
            wait.dismiss();
        }

    }
}
