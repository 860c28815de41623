/*
 * Shows the signed-in user's nickname, email and bound phone, and opens editors for the nickname,
 * the phone, the login password and the pay password. initData fills the labels from the stored
 * UserInfo, and onResume reloads it on every return to decide which pay-password rows are visible.
 * The nickname and phone editors are started for a result, and onActivityResult repaints the three
 * labels from the UserInfo they send back. onClick reads the userInfo field that these steps keep
 * current.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 我的个人信息
 */
public class MyInfomationActivity extends BaseActivity implements
        View.OnClickListener {
	// 顶部标题
	private TitleView titleView;

	// 姓名显示区域
	private TextView nameText = null;
	// 邮箱显示区域
	private TextView mailText = null;
	// 手机显示区域
	private TextView phoneText = null;

	// 昵称编辑区
	private View nameLayout = null;
	// 修改密码区
	private View passLayout = null;
	// 支付密码区
	private View payPassLayout = null;
	// 找回支付密码
	private View payPassBackLayout = null;
	// 设置支付密码
	private View setPayPassLayout = null;
	// 手机编辑区
	private View phoneLayout = null;
	/**
	 * Replaced in three places: initData, each onResume, and the UserInfo extra returned in
	 * onActivityResult. The "set pay password" click reads whichever value came last.
	 */
	private UserInfo userInfo = null;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_my_infomation);
		// 顶部标题
		titleView = (TitleView) findView(R.id.titleView);
		// 显示名区域
		nameText = (TextView) findView(R.id.name_tv);
		// 邮箱显示区域
		mailText = (TextView) findView(R.id.mail_tv);
		// 手机显示区域
		phoneText = (TextView) findView(R.id.phone_tv);
		// 修改昵称区域
		nameLayout = findView(R.id.name_layout);
		// 修改登陆密码
		passLayout = findView(R.id.pass_layout);
		// 修改支付密码
		payPassLayout = findView(R.id.paypass_layout);
		// 找回支付密码
		payPassBackLayout = findView(R.id.paypassback_layout);
		// 设置支付密码
		setPayPassLayout = findView(R.id.setpaypass_layout);
		// 修改手机
		phoneLayout = findView(R.id.phone_layout);

	}

	@Override
	public void bindListeners() {
		// 昵称编辑事件
		nameLayout.setOnClickListener(this);
		// 登陆密码
		passLayout.setOnClickListener(this);
		// 修改、设置支付密码
		payPassLayout.setOnClickListener(this);
		// 修改手机
		phoneLayout.setOnClickListener(this);

		// 找回支付密码
		payPassBackLayout.setOnClickListener(this);

		// 设置支付密码
		setPayPassLayout.setOnClickListener(this);

		// 顶部导航条点击事件
		titleView
				.setOnTitleClickListener(new MyInfomationTitleListener(
						this));
	}

	/**
	 * Labels are filled only when a user with a user id is stored. An empty nickname shows the
	 * "tap to add" prompt, and a blank or missing phone shows the "tap to bind" prompt.
	 */
	@Override
	public void initData() {
		// 读取用户信息
		userInfo = AppUtils
				.getUserInfo((Context) this);
		if (userInfo != null) {
			if (userInfo.getUserId() != null) {
				nameText
						.setText((userInfo.getNickName().length() > 0) ? userInfo
								.getNickName() : "点击添加昵称");
				// 邮箱信息
				if (userInfo.getEmail() != null && !userInfo.getEmail().equals("")) {
					mailText
							.setText("邮箱：" + userInfo.getEmail());
				} else {
					mailText.setText("邮箱：" + "暂未绑定邮箱");
				}
				// 绑定手机信息
				phoneText.setText((userInfo.getMobile() != null && userInfo
						.getMobile().trim().length() > 0) ? "绑定手机："
						+ userInfo
								.getMobile()
						: "点击绑定手机");

				// 修改登陆密码
				if (userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
					passLayout
							.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void injectViews() {
		AppManager.getInstance().addActivity(this);
	}

	/**
	 * Runs on every return to this screen, so changes made in the password screens are reflected.
	 * With a pay password set, the find-back row shows, the set row hides, and the change row
	 * shows only if a non-blank phone is bound. With no pay password set, only the set row is
	 * shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取用户信息
		userInfo = AppUtils
				.getUserInfo((Context) this);
		if (userInfo != null) {
			if (userInfo.hasPayPassword()) {// 已设置支付密码
				payPassBackLayout
						.setVisibility(View.VISIBLE);
				setPayPassLayout
						.setVisibility(View.GONE);

				if (userInfo.getMobile() != null
						&& userInfo
								.getMobile().trim().length() > 0) {
					payPassLayout
							.setVisibility(View.VISIBLE);
				}

			} else {
				payPassBackLayout.setVisibility(View.GONE);
				payPassLayout.setVisibility(View.GONE);
				if (userInfo.getMobile() != null
						&& !userInfo
								.getMobile().equals("")) {
					setPayPassLayout
							.setVisibility(View.VISIBLE);
				} else {
					setPayPassLayout
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. Each handled code expects a "UserInfo" serializable
		// extra in the returned data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reply from the phone editor started with 546; all three labels are repainted from
			// the returned user.
			case 546:
				// 获取用户信息
				userInfo = (UserInfo) data
						.getSerializableExtra("UserInfo");
				if (userInfo != null) {
					nameText
							.setText((userInfo.getNickName().length() > 0) ? userInfo
									.getNickName() : "点击添加昵称");
					// 邮箱信息
					mailText
							.setText((userInfo.getEmail() != null && !userInfo.getEmail().equals(""))
									? "邮箱：" + userInfo.getEmail()
									: "邮箱：暂未绑定邮箱");
					// 绑定手机信息
					phoneText
							.setText((userInfo.getMobile() != null && userInfo
									.getMobile().trim().length() > 0) ? "绑定手机："
									+ userInfo
											.getMobile()
									: "点击绑定手机");
				}
				break;
			// Reply from the nickname editor started with 273; the result is logged and then the
			// same three labels are repainted as for 546.
			case 273:
				// 获取用户信息
				userInfo = (UserInfo) data
						.getSerializableExtra("UserInfo");
				LogUtil.debug("修改用户名返回",
						String.valueOf(userInfo));
				if (userInfo != null) {
					nameText
							.setText((userInfo.getNickName().length() > 0) ? userInfo
									.getNickName() : "点击添加昵称");
					// 邮箱信息
					mailText
							.setText((userInfo.getEmail() != null && !userInfo.getEmail().equals(""))
									? "邮箱：" + userInfo.getEmail()
									: "邮箱：暂未绑定邮箱");
					// 绑定手机信息
					phoneText
							.setText((userInfo.getMobile() != null && userInfo
									.getMobile().trim().length() > 0) ? "绑定手机："
									+ userInfo
											.getMobile()
									: "点击绑定手机");
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.name_layout:// 修改昵称
			intent = new Intent(this, EditUseNameActivity.class);
			// 273 is the request code that onActivityResult handles for the nickname editor's
			// reply.
			startActivityForResult(intent, 273);
			break;
		case R.id.pass_layout:// 修改登陆密码
			intent = new Intent(this, EditPayPassAndLoginPassActivity.class);
			intent.putExtra("isPayPass", false);
			startActivity(intent);
			break;
		case R.id.setpaypass_layout:// 设置支付密码
			// With no bound phone, phone verification opens first; otherwise the new pay password
			// screen opens directly.
			if (userInfo.getMobile() == null || userInfo.getMobile().equals("")) {
				intent = new Intent(this, PhoneVerificationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, SetNewPayPassActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.paypass_layout:// 修改支付密码
			intent = new Intent(this, EditPayPassAndLoginPassActivity.class);
			intent.putExtra("isPayPass", true);
			startActivity(intent);
			break;
		case R.id.paypassback_layout:// 找回支付密码
			intent = new Intent(this, FindPassWordActivity.class);
			intent.putExtra("isPayPassBack", true);
			startActivity(intent);
			break;

		case R.id.phone_layout:// 修改手机
			intent = new Intent(this, EditUserPhoneActivity.class);
			// 546 is the request code that onActivityResult handles for the phone editor's reply.
			startActivityForResult(intent, 546);
			break;
		default:
			break;
		}
	}
}
