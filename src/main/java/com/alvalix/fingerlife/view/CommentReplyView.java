/*
 * Shows one reply to a comment as a row with the author name, the reply text and the time,
 * inflated from a layout resource. Each setData overload takes a reply from a different entity
 * type. Each fills the same three text views and stores the entity as the view's tag. Both
 * constructors run init first, so the text views and the divider exist before any setData or
 * hideBottomLine call.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.entity.CommentList;
import com.alvalix.fingerlife.entity.MyCommentList;
import com.alvalix.fingerlife.entity.TakeOutComment;

public class CommentReplyView extends LinearLayout {

    private RelativeLayout rootView;
    private LayoutInflater mInflater;

    private Context mContext;

    private TextView answerUserName;
    private TextView answerContent;
    private TextView createTime;
    private View bottomLine;

    final static String TAG = "CommentReplyView";

    public CommentReplyView(Context context) {

        super(context);
        this.mContext = context;
        init(context);
    }

    public void setData(TakeOutComment.AnswerData data) {
        // The name gets a trailing colon. Appending "" turns a null field into the text "null"
        // instead of passing null to setText.
        answerUserName.setText(data.answerUserName + ":");
        answerContent.setText(data.answerContent + "");
        createTime.setText(data.createTime + "");
        // The tag is the reply entity itself, so a handler holding this view can read it back with
        // getTag.
        setTag(data);
    }

    public void setData(CommentList.AnswerData data) {
        answerUserName.setText(data.answerUserName + ":");
        answerContent.setText(data.answerContent + "");
        createTime.setText(data.createTime + "");
        setTag(data);
    }

    public void setData(CommentInfo.AnswerData data) {
        answerUserName.setText(data.answerUserName + ":");
        answerContent.setText(data.answerContent + "");
        createTime.setText(data.createTime + "");
        setTag(data);
    }

    public void setData(MyCommentList.UserCommentsListBean.AnswerBean data) {
        answerUserName.setText(data.answerUserName + ":");
        // Unlike the other overloads, the reply text comes from getReplyContent rather than a
        // public field.
        answerContent.setText(data.getReplyContent() + "");
        createTime.setText(data.createTime + "");
        setTag(data);
    }

    public void hideBottomLine() {
        // GONE removes the divider's space as well as hiding it.
        bottomLine.setVisibility(View.GONE);
        invalidate();
    }

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {

        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        // Inflating with attachToRoot true adds the layout as this view's child. The rootView id
        // is then found inside it, and the text views and line are looked up under that.
        rootView = (RelativeLayout) mInflater.inflate(R.layout.comment_reply_view, this, true)
                .findViewById(R.id.rootView);

        answerUserName = (TextView) rootView.findViewById(R.id.answerUserName);
        answerContent = (TextView) rootView.findViewById(R.id.answerContent);
        createTime = (TextView) rootView.findViewById(R.id.createTime);
        bottomLine = rootView.findViewById(R.id.bottom_line);
    }

}
