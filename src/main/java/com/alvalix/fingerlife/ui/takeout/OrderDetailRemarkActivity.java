/*
 * Lets the user write or edit an order remark, pre-filled from the incoming "content" extra, above
 * a row of taste options built from the "taste-list" extra. Tapping a taste calls back into
 * taste(), which appends it to the remark text or removes it. Submit returns the trimmed text,
 * plus the cafeteria id when one was given, with RESULT_OK. The back button finishes with no
 * result. initView must run before setOthers and taste(), since both use the EditText it looks up.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.TasteWidgetSelectListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.CustomTasteLayout;

import java.util.ArrayList;

public class OrderDetailRemarkActivity extends BaseActivity implements View.OnClickListener,TasteWidgetSelectListener {

	private ImageButton btn_goback = null;
	private EditText edRemarkContent = null;
	private Button btn_finish = null;
	private LinearLayout taste_layout=null;
	private ArrayList<String> tasteList = null;
	/**
	 * Passed through to the result unchanged, so the caller can tell which cafeteria the remark
	 * belongs to.
	 */
	private String cafeteriaId = "";
	/**
	 * Defaults to 1 when the extra is missing and only chooses the hint text.
	 */
	private int belong;
	
	@Override
	public void initView() {
		// 加载布局
		setContentView(R.layout.activity_remark_input);
		// 初始化布局上的控件
		btn_goback = (ImageButton) findView(R.id.ibtn_remarkBack);
		edRemarkContent = (EditText) findView(R.id.ed_remarkContent);
		btn_finish = (Button) findView(R.id.btn_remarkSubmit);
		taste_layout = (LinearLayout) findView(R.id.taste_layout);
		
		tasteList = getIntent().getStringArrayListExtra("taste-list");
		cafeteriaId = getIntent().getStringExtra("cafeteriaId");	
		belong = getIntent().getIntExtra("belong", 1);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  //get Window Manager  
		// The screen width in pixels lets CustomTasteLayout lay out its options. This activity is
		// also passed in as the listener that receives taste() callbacks.
		int width = wm.getDefaultDisplay().getWidth(); 
		
		CustomTasteLayout ctl = new CustomTasteLayout(this, width, this);
		ctl.loadAttriData(tasteList);
		
		taste_layout.addView(ctl);
		
		// Values 5, 6 and 9 share the merchant hint, and 11 gets the chef hint. Any value not
		// matched keeps the layout's own hint.
		if (belong==6||belong==5||belong==9) {
			edRemarkContent.setHint("请给商家留言，如果有特殊要求，请注明");
		} else if (belong==11) {
			edRemarkContent.setHint("请给厨师留言，可输入口味、时间等");
		}  else if (belong==SystemModelType.HomeMaking.value()) {
			edRemarkContent.setHint("请给公司或技师留言，可输入服务、时间要求等");
		}
		
		
	}

	@Override
	public void setListener() {
		// 添加控件监听事件
		btn_goback.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// 其余业务处理
		String content = getIntent().getStringExtra("content");
		edRemarkContent.setText(content);
	}

	@Override
	public void addActivity() {
		// 将该activity放入application的list尾部
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_remarkBack:
			this.finish();
			break;
		case R.id.btn_remarkSubmit:
			// Trimming makes a whitespace-only remark come back as an empty string.
			String reStr = edRemarkContent.getText().toString().trim();
			if (reStr == null || reStr.length() <= 0 || reStr.trim().equals("")) {
				reStr = "";				
			}
			Intent intent = new Intent();
			intent.putExtra("content", reStr);
			// The extra is only attached when it is non-empty, so the caller sees it as absent
			// otherwise.
			if (cafeteriaId != null && !cafeteriaId.equals("")) {
				intent.putExtra("cafeteriaId", cafeteriaId);
			}
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		
		}
	}

	@Override
	public void taste(boolean selected, String taste) {
		
		String srcEditText = edRemarkContent.getText().toString();
		if (!selected) {											
			// The check is a substring match, so a taste that is already contained in longer text
			// is not appended again.
			if (!srcEditText.contains(taste)) {
				// A separator is only added after non-blank text that does not already end in an
				// ASCII or full-width comma.
				if ((srcEditText != null) && (!srcEditText.trim().equals(""))
						&& (!srcEditText.endsWith(","))&& (!srcEditText.endsWith("，"))) {
					edRemarkContent.append(",");
				}
				edRemarkContent.append(taste);
			}
			
			
		} else {
			if ((srcEditText != null) && (!srcEditText.trim().equals(""))) {
				if (srcEditText.contains(taste)) {
					// Removing the taste together with its trailing separator is tried first, so
					// the remaining items stay comma-separated.
					if (srcEditText.contains(taste+",")) {
						edRemarkContent.setText(srcEditText.replace(taste+",", ""));
					} else if (srcEditText.contains(taste+"，")) {
						edRemarkContent.setText(srcEditText.replace(taste+"，", ""));
					} else {
						edRemarkContent.setText(srcEditText.replace(taste, ""));
					}
				}
			}
		}
	}

}
