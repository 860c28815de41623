/*
 * setOthers reads inviteData and the views that initView stores, so it needs initView to have run
 * first. setOthers is also what decides whether onClick can be reached: with no invite or no link
 * it disables both buttons. The activity joins AppManager's stack in addActivity and leaves it in
 * onDestroy.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.InviteData;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

/**
 * 推荐好友
 * <p>
 * Shows the user's invitation (the InviteData passed as "invite": logo, title, introduction and
 * the personal invite link) and lets the user copy the link or share it with the title and
 * content of the invitation.
 */
public class ActivityRecommendFriend extends BaseActivity implements View.OnClickListener {

    private InviteData inviteData;
    private ImageView logoView;
    private TextView titleView, introductionView, urlView;
    private Button copyButton, shareButton;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommend_friend);
        setToolbar("推荐好友", null);
        // Null when the caller passed no "invite" extra; setOthers handles that case.
        inviteData = (InviteData) getIntent().getSerializableExtra("invite");
        logoView = (ImageView) findViewById(R.id.invite_logo);
        titleView = (TextView) findViewById(R.id.invite_title);
        introductionView = (TextView) findViewById(R.id.invite_introduction);
        urlView = (TextView) findViewById(R.id.invite_url);
        copyButton = (Button) findViewById(R.id.invite_copy);
        shareButton = (Button) findViewById(R.id.invite_share);
    }

    @Override
    public void setListener() {
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // The screen shows "暂无邀请信息" when there is no InviteData, or when it has a null or blank
        // link. Disabling both buttons keeps onClick from running, because onClick reads
        // inviteData without a null check.
        if (inviteData == null || TextUtils.isEmpty(inviteData.getInviteUrl())) {
            titleView.setText("暂无邀请信息");
            urlView.setVisibility(View.GONE);
            copyButton.setEnabled(false);
            shareButton.setEnabled(false);
            return;
        }
        if (!TextUtils.isEmpty(inviteData.getLogo())) {
            // -1 means no placeholder in GlideUtils. With no logo the view keeps whatever the
            // layout gives it.
            GlideUtils.loadImageView(this, Utils.getUrl(inviteData.getLogo()), logoView, -1);
        }
        titleView.setText(inviteData.getTitle() == null ? "" : inviteData.getTitle());
        String introduction = inviteData.getIntroduction();
        // The introduction falls back to the content. For example, introduction "" and content
        // "Join us" shows "Join us"; both null or empty shows "".
        introductionView.setText(TextUtils.isEmpty(introduction)
                ? (inviteData.getContent() == null ? "" : inviteData.getContent()) : introduction);
        urlView.setText(inviteData.getInviteUrl());
    }

    @Override
    protected void onDestroy() {
        // The activity leaves the stack before the platform's own teardown runs.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds only the link. "invite" is the clip's label, not its text.
                clipboard.setPrimaryClip(ClipData.newPlainText("invite", inviteData.getInviteUrl()));
                Utils.toastError(this, "邀请链接已复制");
                break;
            case R.id.invite_share:
                String content = inviteData.getContent() == null ? "" : inviteData.getContent();
                // The shared text is the content, a space, then the link. With null content, the
                // text starts with the space followed by the link.
                Utils.shareText(this, inviteData.getTitle(), content + " " + inviteData.getInviteUrl());
                break;
            default:
                break;
        }
    }
}
