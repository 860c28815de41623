/*
 * Shows the logged-in user's profile (nickname, email, phone) and a set of rows that open the
 * editing screens for name, phone, login password and payment password, plus invite and bank-card
 * pages. initView binds the views and reads invite data from the launching intent, setListener
 * makes this activity the click handler, and setOthers fills the labels from the stored login.
 * onResume reads the stored login again each time the screen is shown and switches which
 * payment-password rows are visible. Name and phone edits are started for a result and refresh the
 * labels in onActivityResult, while the other rows start screens without a result. The shared
 * field info is replaced by setOthers, onResume and results, and the set-pay-password click reads
 * it.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.InviteData;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.PhoneVerificationActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditPayPassAndLoginPassActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUseNameActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUserPhoneActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.FindPassWordActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.SetNewPayPassActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 我的个人信息展示类
 */
public class MyInfomationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The title bar handles only its left button, which closes this screen.
	 */
	private TitleView titleView;

	// 用来接收返回的邀请好友的数据
	private InviteData inviteData;

	// 用户名
	private TextView name_tv = null;

	// 邮箱
	private TextView mail_tv = null;

	// 手机号
	private TextView phone_tv = null;

	// 昵称

	private View name_layout = null;

	private View loginPass_layout = null;

	private View zfPass_layout = null;

	private View zfPassbakc_layout = null;
	private View setzfPassbakc_layout = null;
	private View phone_layout = null;

	// 当前登录用户

	private UserInfo info = null;
	/**
	 * These request codes tell onActivityResult which editor returned. Only the phone code is
	 * public.
	 */
	private static final int REQUESTCODE_EDIT_NAME = 0X111;
	public static final int REQUESTCODE_EDIT_PHONE = 0X222;

	private RelativeLayout zxing_layout = null;

	private RelativeLayout bankCardLayout = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_infomation);
		titleView = (TitleView) findView(R.id.titleView);
		// The invite extra may be absent, and then the zxing row does nothing on click.
		inviteData = (InviteData) getIntent().getSerializableExtra("invite");
		name_tv = (TextView) findView(R.id.name_tv);
		mail_tv = (TextView) findView(R.id.mail_tv);
		phone_tv = (TextView) findView(R.id.phone_tv);
		name_layout = findView(R.id.name_layout);
		loginPass_layout = findView(R.id.pass_layout);
		zfPass_layout = findView(R.id.paypass_layout);
		zfPassbakc_layout = findView(R.id.paypassback_layout);
		setzfPassbakc_layout = findView(R.id.setpaypass_layout);
		phone_layout = findView(R.id.phone_layout);
		zxing_layout = (RelativeLayout) findView(R.id.zxing_layout);
		bankCardLayout = (RelativeLayout)findView(R.id.bankcard_layout);
	}

	@Override
	public void setListener() {
		// Each view here is assigned in initView, so initView must run before this method or these
		// calls fail on null.
		name_layout.setOnClickListener(this);
		loginPass_layout.setOnClickListener(this);
		zfPass_layout.setOnClickListener(this);
		phone_layout.setOnClickListener(this);
		zfPassbakc_layout.setOnClickListener(this);
		setzfPassbakc_layout.setOnClickListener(this);
		zxing_layout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);

		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		// Labels are filled only for a user with an id. Otherwise the layout's defaults stay.
		info = Utils.getUserLogin(MyInfomationActivity.this);
		if (info != null && info.getUserId() != null) {
			// An empty nickname shows the add-nickname prompt. A phone that is blank after
			// trimming, such as "  ", counts as unbound.
			name_tv.setText(info.getNickname().length()>0?info.getNickname():"点击添加昵称");
			if (info.getEmail() != null && !info.getEmail().equals("")) {
				mail_tv.setText("邮箱：" + info.getEmail());
			} else {
				mail_tv.setText("邮箱：暂未绑定邮箱");

			}
			phone_tv.setText(info.getUserPhone() != null && info.getUserPhone().trim().length()>0?"绑定手机：" + info.getUserPhone():"点击绑定手机");
			// The login-password row is hidden when the stored password is null or empty.
			if (info.getPassWord() == null || info.getPassWord().equals("")) {
				loginPass_layout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs again after returning from any screen started here, so the rows reflect
		// payment-password changes made without a result.
		info = Utils.getUserLogin(MyInfomationActivity.this);
		if (info != null) {
			// With a payment password the reset row is shown and the set row hidden. The change
			// row is shown only when a non-blank phone is stored, and otherwise keeps its previous
			// visibility.
			if (info.isHasPaypwd()) {
				zfPassbakc_layout.setVisibility(View.VISIBLE);
				setzfPassbakc_layout.setVisibility(View.GONE);
				if (info.getUserPhone() != null
						&& info.getUserPhone().trim().length() > 0) {
					zfPass_layout.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a payment password the change and reset rows are hidden and the set row
				// is shown.
				zfPassbakc_layout.setVisibility(View.GONE);
				zfPass_layout.setVisibility(View.GONE);
				
				if (info.getUserPhone() != null
						&& !info.getUserPhone().equals("")) {
				setzfPassbakc_layout.setVisibility(View.VISIBLE);
				}else{
					setzfPassbakc_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Successful results refresh the text. The phone screen saves a number bound together with
		// the first login password without a result, so the phone is then read from the stored login.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_EDIT_NAME:
				// The editor returns the updated user under "UserInfo". If it is null, the labels
				// keep their old text.
				info = (UserInfo) data.getSerializableExtra("UserInfo");
				LLog.e("修改用户名返回", String.valueOf(info));
				if (info != null) {
					name_tv.setText(info.getNickname().length()>0?info.getNickname():"点击添加昵称");
					mail_tv.setText("邮箱：" + (info.getEmail() != null && !info.getEmail().equals("") ? info
							.getEmail() : "暂未绑定邮箱"));
					phone_tv.setText(info.getUserPhone() != null && info.getUserPhone().trim().length()>0?"绑定手机：" + info.getUserPhone():"点击绑定手机");
				}
				break;
			case REQUESTCODE_EDIT_PHONE:
				info = (UserInfo) data.getSerializableExtra("UserInfo");
				if (info != null) {
					name_tv.setText(info.getNickname().length()>0?info.getNickname():"点击添加昵称");
					mail_tv.setText("邮箱：" + (info.getEmail() != null && !info.getEmail().equals("") ? info
							.getEmail() : "暂未绑定邮箱"));
					phone_tv.setText(info.getUserPhone() != null && info.getUserPhone().trim().length()>0?"绑定手机：" + info.getUserPhone():"点击绑定手机");
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUESTCODE_EDIT_PHONE) {
			// A result that is not OK from the phone editor falls back to the stored login.
			info = Utils.getUserLogin(MyInfomationActivity.this);
			phone_tv.setText(info.getUserPhone() != null && info.getUserPhone().trim().length()>0?"绑定手机：" + info.getUserPhone():"点击绑定手机");
		}
	}

	/**
	 * Returns false only for a user with an id, a null login password and no payment password. For
	 * example, id present, password null and hasPaypwd false gives false, and every other case
	 * gives true.
	 */
	private boolean isNoPayPass(UserInfo info) {
		boolean b = true;
		if (info != null && info.getUserId() != null) {
			if (info.getPassWord() == null) {
				if (info.isHasPaypwd()) {
					b = true;
				} else {
					b = false;
				}
			}
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.name_layout:
			intent = new Intent(MyInfomationActivity.this,
					EditUseNameActivity.class);
			startActivityForResult(intent, REQUESTCODE_EDIT_NAME);
			break;
		// The login and payment rows share one editor, and the isPayPass flag tells it which
		// password to change.
		case R.id.pass_layout:
			intent = new Intent(MyInfomationActivity.this,
					EditPayPassAndLoginPassActivity.class);
			intent.putExtra("isPayPass", false);
			startActivity(intent);
			break;
		case R.id.paypass_layout:
			intent = new Intent(MyInfomationActivity.this,
					EditPayPassAndLoginPassActivity.class);
			intent.putExtra("isPayPass", true);
			startActivity(intent);
			break;
		case R.id.phone_layout:

			intent = new Intent(MyInfomationActivity.this,
					EditUserPhoneActivity.class);
			startActivityForResult(intent, REQUESTCODE_EDIT_PHONE);
			break;
		// Recovering the payment password reuses the find-password screen with isPayPassBack set.
		case R.id.paypassback_layout:
			intent = new Intent(MyInfomationActivity.this,
					FindPassWordActivity.class);
			intent.putExtra("isPayPassBack", true);
			startActivity(intent);
			break;
		case R.id.setpaypass_layout:
			// 已绑定手机则直接设置支付密码，否则先验证手机
			if (info.getUserPhone() != null&&!info.getUserPhone().equals("")) {
			intent=new Intent(MyInfomationActivity.this,SetNewPayPassActivity.class);
			MyInfomationActivity.this.startActivity(intent);
			}else{
				intent=new Intent(MyInfomationActivity.this,PhoneVerificationActivity.class);
				MyInfomationActivity.this.startActivity(intent);
			}
			break;
		case R.id.zxing_layout:
			// The recommend screen opens only with invite data passed to this activity, and that
			// data is forwarded unchanged.
			if (inviteData != null) {
				intent = new Intent(this, ActivityRecommendFriend.class);
				intent.putExtra("invite", inviteData);
				startActivity(intent);
			}
			break;
		case R.id.bankcard_layout:
			// The bank cards open as a web page. isFullPath marks the url as complete, and the web
			// screen's own title bar is hidden.
			intent = new Intent(this, ActivitiesWebViewActivity.class);
			intent.putExtra("title", "我的银行卡");
			intent.putExtra("url", "https://www.service.example/wapUser/skipMyBankCard");
			intent.putExtra("isFullPath", true);
			intent.putExtra("isTitleBarShown", false);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
