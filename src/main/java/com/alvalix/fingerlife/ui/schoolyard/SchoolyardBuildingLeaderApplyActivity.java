/*
 * Runs a three-step wizard for applying to be a building leader of the school area passed in the
 * launching intent. Step one shows intro text, step two collects name, phone and sex, and step
 * three confirms the application. switchStepUI is the single place that changes the indicators and
 * visible panel, and it records the step in currentStep. The title's left button and the back key
 * read currentStep to decide between going back and closing. Submitting step two sends a request
 * whose response in onSuccess moves the wizard to step three.
 */
package com.alvalix.fingerlife.ui.schoolyard;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Schoolyard;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolyardBuildingLeaderApplyActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {

	private ImageView st_img_01, st_img_02, st_img_03;
	private Button btn_step1, btn_step2, btn_step3;
	private TextView intro_tv_1, intro_tv_2, intro_tv_3, intro_tv_4;
	private TextView signal_line_1, signal_line_2;
	private TextView st_sig_text_1, st_sig_text_2, st_sig_text_3;
	private LinearLayout layout_step1, layout_step2, layout_step3;
	private EditText name, phone;
	private TextView school_name;
	private RadioGroup sex_radiogroup;
	private IconTitleView titleView;
	/**
	 * Written only by switchStepUI and read by the title listener and onKeyDown, so back
	 * navigation follows whatever step was last shown.
	 */
	private StepEnum currentStep = StepEnum.First;
	private enum StepEnum {
		First, Second, Third
	};
	private Dialog dialog;
	/**
	 * Read from Utils.getUserId in initView and read again after a successful login result; it can
	 * still be null or blank when step two is submitted.
	 */
	private String uid;
	// 申请人性别
	private boolean sex = true;
	/**
	 * Required: initView finishes the activity when it is absent, and every later method reads its
	 * school and aim ids and names.
	 */
	private Schoolyard schoolyard;

	/**
	 * Each case reassigns the whole indicator set rather than changing only what differs, so any
	 * step can be shown from any other. Steps up to and including the target get the select image
	 * and colour. The connector leaving the current step gets line_redgray, and connectors before
	 * it get line_red. Only the target step's layout stays visible.
	 */
	public void switchStepUI(StepEnum step) {
		switch (step) {
		case First:
			currentStep = StepEnum.First;
			st_img_01.setImageResource(R.drawable.attention_one_select);
			st_img_02.setImageResource(R.drawable.attention_two_normal);
			st_img_03.setImageResource(R.drawable.attention_three_normal);
			signal_line_1.setBackgroundResource(R.drawable.line_redgray);
			signal_line_2.setBackgroundResource(R.drawable.line_gray);
			st_sig_text_1
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			st_sig_text_2.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			st_sig_text_3.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			layout_step1.setVisibility(View.VISIBLE);
			layout_step2.setVisibility(View.GONE);
			layout_step3.setVisibility(View.GONE);
			break;
		case Second:
			currentStep = StepEnum.Second;
			st_img_01.setImageResource(R.drawable.attention_one_select);
			st_img_02.setImageResource(R.drawable.attention_two_select);
			st_img_03.setImageResource(R.drawable.attention_three_normal);
			signal_line_1.setBackgroundResource(R.drawable.line_red);
			signal_line_2.setBackgroundResource(R.drawable.line_redgray);
			st_sig_text_1
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			st_sig_text_2
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			st_sig_text_3.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			layout_step1.setVisibility(View.GONE);
			layout_step2.setVisibility(View.VISIBLE);
			layout_step3.setVisibility(View.GONE);
			break;
		case Third:
			currentStep = StepEnum.Third;
			st_img_01.setImageResource(R.drawable.attention_one_select);
			st_img_02.setImageResource(R.drawable.attention_two_select);
			st_img_03.setImageResource(R.drawable.attention_three_select);
			signal_line_1.setBackgroundResource(R.drawable.line_red);
			signal_line_2.setBackgroundResource(R.drawable.line_red);
			st_sig_text_1
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			st_sig_text_2
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			st_sig_text_3
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			layout_step1.setVisibility(View.GONE);
			layout_step2.setVisibility(View.GONE);
			layout_step3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.school_building_leader_apply_first);
		// The "school" extra must hold a Serializable Schoolyard, and "step" picks the starting
		// panel.
		schoolyard = (Schoolyard)getIntent().getSerializableExtra("school");
		String step = getIntent().getStringExtra("step");
		// Returning here skips every findView call, so the view fields stay unset; setListener
		// repeats this check for that reason.
		if (schoolyard == null) {
			finish();
			return;
		}
		uid = Utils.getUserId(this);
		// A null or blank id opens the login screen under request code 17, while this screen keeps
		// building its views behind it; onActivityResult handles the outcome.
		if (uid == null || uid.trim().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 17);
		}
		titleView = (IconTitleView) findView(R.id.titleView);
		st_img_01 = (ImageView) findView(R.id.st_img_01);
		st_img_02 = (ImageView) findView(R.id.st_img_02);
		st_img_03 = (ImageView) findView(R.id.st_img_03);
		signal_line_1 = (TextView) findView(R.id.signal_line_1);
		signal_line_2 = (TextView) findView(R.id.signal_line_2);
		st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
		st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
		st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);

		layout_step1 = (LinearLayout) findView(R.id.layout_step1);
		layout_step2 = (LinearLayout) findView(R.id.layout_step2);
		layout_step3 = (LinearLayout) findView(R.id.layout_step3);

		btn_step1 = (Button) findView(R.id.btn_step1);
		btn_step2 = (Button) findView(R.id.btn_step2);
		btn_step3 = (Button) findView(R.id.btn_step3);

		intro_tv_1 = (TextView) findView(R.id.intro_tv_1);
		intro_tv_2 = (TextView) findView(R.id.intro_tv_2);
		intro_tv_3 = (TextView) findView(R.id.intro_tv_3);
		intro_tv_4 = (TextView) findView(R.id.intro_tv_4);

		intro_tv_1
				.setText("　　指动校园黑猫超市，是同学们的在线寝室便利店，实现五分钟送货上床，营业时间为21:00—23:00。");

		intro_tv_2
				.setText("　　指动校园能帮助楼长实现经济独立，提高交际能力，培养创业思维，为自己的创业梦想做铺垫，长期兼职，时间自由，收入稳定。");

		intro_tv_3.setText("　　我们需要志同道合的你，一起闯下去！");
		// The step-three confirmation text is prepared now, so it is ready whenever the response
		// switches to that step.
		intro_tv_4.setText("　　您已成功申请" + schoolyard.getSchoolName() + schoolyard.getAimName() + "校园楼长,请等待审核!");
		name = (EditText) findView(R.id.name);
		school_name = (TextView) findView(R.id.school_name);
		phone = (EditText) findView(R.id.phone);
		sex_radiogroup = (RadioGroup) findView(R.id.sex_radiogroup);
		school_name.setText(schoolyard.getSchoolName()+"-"+schoolyard.getAimName());
		// Only "third" starts on the confirmation panel; "first" and any other value start on step
		// one. For example, "second" still opens step one.
		if (step.equals("first")) {
			switchStepUI(StepEnum.First);
		} else if (step.equals("third")) {
			switchStepUI(StepEnum.Third);
		} else {
			switchStepUI(StepEnum.First);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login closes this screen. On success the uid is read again so the
		// later submit carries the logged-in id.
		if (requestCode == 17) {
			if (resultCode == RESULT_OK) {
				// 为uid赋值
				uid = Utils.getUserId(this);

			} else {
				// 关闭当前界面。
				finish();
			}
		}
	}

	@Override
	public void setListener() {
		// Matches the early return in initView, where titleView and the buttons were never bound.
		if (schoolyard == null) {
			return;
		}
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					// Mirrors onKeyDown: from step two it returns to step one without losing the
					// typed fields. From step one or three it closes the screen.
					switch (currentStep) {
					case First:
						finish();
						break;
					case Second:
						switchStepUI(StepEnum.First);
						break;
					case Third:
						finish();
						break;
					}
					break;
				}
			}
		});

		btn_step1.setOnClickListener(this);
		btn_step2.setOnClickListener(this);
		btn_step3.setOnClickListener(this);
		sex_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The male button sets sex to true and the female button sets it false;
						// other ids leave the last value.
						switch (checkedId) {
						case R.id.radio_btn_male:
							sex = true;
							break;
						case R.id.radio_btn_famale:
							sex = false;
							break;
						}
					}
				});
	}

	@Override
	public void setOthers() {

	}

	public void requestApplyBuildingLeader(String schoolId, String aimId, String aimName,
			String userId, String username, int sex, String mobile) {
		// The wait dialog is kept in a field so whichever callback runs, onSuccess or onFailure,
		// can dismiss it.
		dialog = Utils.showWaitDialog(this);
		try {
			// The same endpoint string is passed as the handler's action, and onSuccess compares
			// against it to recognise this response. This activity serves as both context and
			// callback target.
			ZApplication.useHttp(this, HttpRequesterUtil.requestSchoolBuildingLeader(schoolId, aimId, aimName, userId,
					username, sex, mobile), "http://www.api.example/nHomePage/4004",
					new HttpResponseHandler("http://www.api.example/nHomePage/4004", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only a back key-down is handled here, and it is always consumed by returning true. Step
		// two steps back to step one, while steps one and three close the screen. Every other key
		// goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (currentStep) {
			case First:
				finish();
				break;
			case Second:
				switchStepUI(StepEnum.First);
				break;
			case Third:
				finish();
				break;
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_step1:
			switchStepUI(StepEnum.Second);
			break;
		case R.id.btn_step2:
			// Both checks run before any request: a blank trimmed name or a phone that fails
			// Utils.isMobileNO shows a toast and keeps the user on step two.
			String phoneNum = phone.getText().toString().trim();
			if (name.getText() == null || name.getText().toString().trim().equals("")) {
				Utils.toastError(this, "请输入正确的姓名");
				return;
			}
			if (phoneNum == null || phoneNum.length() <= 0
					|| !Utils.isMobileNO(phoneNum)) {
				Utils.toastError(this, "请输入正确的手机号码");
				return;
			}
			// If uid is still null, the user id is fetched again at submit time. The sex flag is
			// sent as an int, with male (true) as 0 and female (false) as 1. The name is sent
			// untrimmed.
			requestApplyBuildingLeader(schoolyard.getSchoolId(), schoolyard.getAimId(),
					schoolyard.getAimName(), uid == null ? Utils.getUserId(this) : uid,
					name.getText().toString(), sex ? 0 : 1, phoneNum);
			break;
		case R.id.btn_step3:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		// Only the dialog is dismissed, so the user stays on step two with the form intact and can
		// submit again.
		Utils.dismissWaitDialog(dialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		Utils.dismissWaitDialog(dialog);
		LLog.d("APPLY_SCHOOL_CEO_ACT", response.toString());
		// A "result" field equal to the string "200" moves to the confirmation step. Any other
		// value keeps step two and shows the response's "error" text as a toast.
		if (action.equals("http://www.api.example/nHomePage/4004")) {
			if (response.optString("result").equals("200")) {
				switchStepUI(StepEnum.Third);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

}
