/*
 * Runs a three-step flow for applying to be the campus CEO of one school: step one shows an
 * introduction, step two collects name, sex and mobile number, and step three confirms that the
 * application was sent. The school arrives as a serializable "school" extra, and an optional
 * "step" extra picks the opening step; without a school the screen closes. currentStep is shared
 * state that switchStepUI sets and that both the back key and the title back button read, so the
 * two navigate the same way. Submitting step two posts the form over HTTP, and the success
 * callback moves to step three or shows the server's error.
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

/**
 * 申请校园CEO
 * 
 */
public class SchoolyardCEOApplyActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

    private IconTitleView titleView;
    private ImageView st_img_01, st_img_02, st_img_03;
    private TextView st_sig_text_1, st_sig_text_2, st_sig_text_3;
    private TextView signal_line_1, signal_line_2;
    private TextView school_name;
    private EditText name, phone;
    private LinearLayout layout_step1, layout_step2, layout_step3;
    private RadioGroup sex_radiogroup;
    /**
     * btn_step1 opens the form, btn_step2 validates and submits it, and btn_step3 closes the
     * screen.
     */
    private Button btn_step1, btn_step2, btn_step3;

    /**
     * The order matches the on-screen indicators; back navigation branches on which of these
     * currentStep holds.
     */
    private enum StepEnum {
        First, Second, Third
    }

    private TextView intro_tv_1, intro_tv_2, intro_tv_3, intro_tv_4;
    private Schoolyard schoolyard;
    /**
     * Filled from Utils.getUserId in initView, read again after login returns, and read again at
     * submit time if it is still null.
     */
    private String uid;

    /**
     * Created in requestApplyCEO and dismissed by both HTTP callbacks.
     */
    private Dialog dialog;
    private StepEnum currentStep = StepEnum.First;
    /**
     * Stays true until the radio group reports a change; it is sent as 0 when true and 1 when
     * false.
     */
    private boolean sex = true;

    /**
     * 切换step UI
     * 
     * @param step
     *            where to switch
     */
    public void switchStepUI(StepEnum step) {
        // Each branch sets all three indicator images, both connecting lines, all three labels and
        // all three layouts, so the screen depends only on the target step and not on what was
        // shown before. For example, Second selects indicators one and two, paints line one red
        // and line two red-gray, and shows only layout_step2. currentStep is set first so back
        // navigation follows the new step.
        switch (step) {
        case First:
            currentStep = StepEnum.First;

            st_img_01.setImageResource(R.drawable.attention_one_select);
            st_img_02.setImageResource(R.drawable.attention_two_normal);
            st_img_03.setImageResource(R.drawable.attention_three_normal);

            signal_line_1.setBackgroundResource(R.drawable.line_redgray);
            signal_line_2.setBackgroundResource(R.drawable.line_gray);

            st_sig_text_1.setTextColor(getResources().getColor(R.color.tab_bar_select));
            st_sig_text_2.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
            st_sig_text_3.setTextColor(getResources().getColor(R.color.tab_bar_unselect));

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

            st_sig_text_1.setTextColor(getResources().getColor(R.color.tab_bar_select));
            st_sig_text_2.setTextColor(getResources().getColor(R.color.tab_bar_select));
            st_sig_text_3.setTextColor(getResources().getColor(R.color.tab_bar_unselect));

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

            st_sig_text_1.setTextColor(getResources().getColor(R.color.tab_bar_select));
            st_sig_text_2.setTextColor(getResources().getColor(R.color.tab_bar_select));
            st_sig_text_3.setTextColor(getResources().getColor(R.color.tab_bar_select));

            layout_step1.setVisibility(View.GONE);
            layout_step2.setVisibility(View.GONE);
            layout_step3.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.school_ceo_apply_first);
        // Read before any view setup because the texts and the request both need the school's name
        // and id.
        schoolyard = (Schoolyard) getIntent().getSerializableExtra("school");
        String step = getIntent().getStringExtra("step");
        // Finishes and returns before any view is bound, which is why setListener checks for null
        // too.
        if (schoolyard == null) {
            finish();
            return;
        }

        uid = Utils.getUserId(this);

        // A null or blank id starts login with request code 17; view setup continues meanwhile,
        // and onActivityResult handles the outcome.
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

        intro_tv_1.setText("　　指动校园黑猫超市，是同学们的在线寝室便利店，实现五分钟送货上床，营业时间为21:00—23:00。");
        intro_tv_2.setText("　　指动校园能帮助楼长实现经济独立，提高交际能力，培养创业思维，为自己的创业梦想做铺垫，长期兼职，时间自由，收入稳定。");
        intro_tv_3.setText("　　我们需要志同道合的你，一起闯下去！");
        intro_tv_4.setText("　　您已成功申请" + schoolyard.getSchoolName() + "校园CEO,请等待审核!");

        name = (EditText) findView(R.id.name);
        school_name = (TextView) findView(R.id.school_name);
        phone = (EditText) findView(R.id.phone);
        sex_radiogroup = (RadioGroup) findView(R.id.sex_radiogroup);

        school_name.setText(schoolyard.getSchoolName());

        // Only "third" opens the confirmation page; "first", null or any other value opens the
        // introduction.
        if ("first".equals(step)) {
            switchStepUI(StepEnum.First);
        } else if ("third".equals(step)) {
            switchStepUI(StepEnum.Third);
        } else {
            switchStepUI(StepEnum.First);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Code 17 matches the login started in initView: RESULT_OK reads the user id again, and
        // any other result closes the screen.
        case 17:
            if (resultCode == RESULT_OK) {
                uid = Utils.getUserId(this);
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void setListener() {
        // Matches the early return in initView: with no school the view fields were never bound,
        // so adding listeners would reach null fields.
        if (schoolyard == null) {
            return;
        }
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View v) {
                switch (v.getId()) {
                case R.id.left_button:
                    // Same rules as onKeyDown: from the form go back to the introduction; from the
                    // introduction or confirmation leave the screen.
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
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
        });
        btn_step1.setOnClickListener(this);
        btn_step2.setOnClickListener(this);
        btn_step3.setOnClickListener(this);
        // Only the two known radio ids change sex; any other id leaves it as it was.
        sex_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.radio_btn_male:
                    sex = true;
                    break;
                case R.id.radio_btn_famale:
                    sex = false;
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void setOthers() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only a back-key press is handled here; returning true consumes it, so the step logic
        // alone decides between leaving and going back to step one.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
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
            default:
                break;
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 申请成为校园CEO,请求服务
     */
    public void requestApplyCEO(String schoolId, String schoolName, String userId, String username, int sex,
            String mobile) {
        // Kept in a field so whichever callback arrives can close it.
        dialog = Utils.showWaitDialog(this);
        try {
            // The same endpoint string is passed as the request address and as the handler's
            // action, and onSuccess compares against it to recognize this response.
            ZApplication.useHttp(
                    this,
                    HttpRequesterUtil.requestSchoolCEO(schoolId, schoolName, userId, username, sex, mobile),
                    "http://www.campus-shop.example/nHomePage/4003",
                    new HttpResponseHandler("http://www.campus-shop.example/nHomePage/4003", this, this));
        } catch (UnsupportedEncodingException e) {
            // If building the request fails on encoding or JSON, the stack trace is printed and no
            // request is sent.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_step1:
            switchStepUI(StepEnum.Second);
            break;
        case R.id.btn_step2:
            // The name is checked first, then the phone, and only the first failure is shown; a
            // blank name with a bad phone number shows only the name message.
            String phoneNum = phone.getText().toString().trim();
            if (name.getText() == null || name.getText().toString().trim().equals("")) {
                Utils.toastError(this, "请输入正确的姓名");
            } else if (phoneNum == null || phoneNum.length() <= 0 || !Utils.isMobileNO(phoneNum)) {
                Utils.toastError(this, "请输入正确的手机号码");
            } else {
                // Submits only when both checks pass. If uid is still null, the user id is read
                // again here; sex true becomes 0 and false becomes 1.
                requestApplyCEO(schoolyard.getSchoolId(), schoolyard.getSchoolName(),
                        uid == null ? Utils.getUserId(this) : uid, name.getText().toString(), sex ? 0 : 1, phoneNum);
            }
            break;
        case R.id.btn_step3:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        Utils.dismissWaitDialog(dialog);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        Utils.dismissWaitDialog(dialog);
        LLog.d("APPLY_SCHOOL_CEO_ACT", response.toString());
        // Responses for any other action are logged but otherwise ignored.
        if (action.equals("http://www.campus-shop.example/nHomePage/4003")) {
            // The result field is compared as the string "200"; any other value, including a
            // missing one, shows the response's "error" text and leaves the form on screen.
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
