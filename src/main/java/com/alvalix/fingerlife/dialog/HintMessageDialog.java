package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.SetheadListener;

/**
 * The app's message box. Every show method fills the same layout (title, message, a cancel and a
 * confirm button) and reports the buttons to a HintDialogListener: the confirm button calls
 * submitListener, the cancel button cancelListener. The dialog never closes itself on a button;
 * callers dismiss it in their listener.
 */
public class HintMessageDialog extends Dialog {

    private final Context mContext;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button submitButton;
    private Button cameraButton;

    public HintMessageDialog(Context context) {
        this(context, R.style.hint_normal_dialog);
    }

    /**
     * With a dialog theme of the caller's choice.
     */
    public HintMessageDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.dialog_hint_message);
        titleView = (TextView) findViewById(R.id.hint_title);
        messageView = (TextView) findViewById(R.id.hint_message);
        cancelButton = (Button) findViewById(R.id.hint_cancel);
        submitButton = (Button) findViewById(R.id.hint_submit);
        cameraButton = (Button) findViewById(R.id.hint_camera);
        setCanceledOnTouchOutside(false);
    }

    private void fill(String title, String message, String cancelText, String submitText, final HintDialogListener listener) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        cameraButton.setVisibility(View.GONE);
        if (cancelText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }
        submitButton.setText(submitText == null ? "确定" : submitText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelListener();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.submitListener();
                }
            }
        });
    }

    /**
     * Title, message and two buttons with the given texts (cancel first, then confirm).
     */
    public void showDefaultDialogVariableButtons(String title, String message, HintDialogListener listener,
                                                 String cancelText, String submitText) {
        fill(title, message, cancelText, submitText, listener);
        show();
    }

    /**
     * Title, message and a single confirm button.
     */
    public void showDefaultDialogOneButton(String title, String message, HintDialogListener listener, String buttonText) {
        fill(title, message, null, buttonText, listener);
        show();
    }

    /**
     * As the one-button form; with alignLeft the message is left-aligned, for longer notices.
     */
    public void showDefaultDialogOneButton(String title, String message, HintDialogListener listener, String buttonText,
                                           boolean alignLeft) {
        fill(title, message, null, buttonText, listener);
        messageView.setGravity(alignLeft ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        show();
    }

    /**
     * A question without title and two buttons (cancel first, then confirm).
     */
    public void showHintDialogForSetHead(String message, HintDialogListener listener, String cancelText, String submitText) {
        fill(null, message, cancelText, submitText, listener);
        show();
    }

    /**
     * A notice without title and one confirm button.
     */
    public void showHintDialogForSetHead(String message, HintDialogListener listener, String submitText) {
        fill(null, message, null, submitText, listener);
        show();
    }

    /**
     * Choosing a new avatar: album (submitListener), camera (btnCameraListener) or cancel.
     */
    public void showHintDialogForSetHead(final SetheadListener listener) {
        fill("设置头像", null, "取消", "从相册选择", listener);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setText("拍照");
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.btnCameraListener();
                }
            }
        });
        show();
    }

    /**
     * A question with an optional second line (e.g. a phone number to call) and the buttons
     * cancel / confirm.
     */
    public void showHintDialog(String message, String detail, HintDialogListener listener) {
        fill(null, detail == null ? message : message + "\n" + detail, "取消", "确定", listener);
        show();
    }

    /**
     * Offer to apply for a school manager role: message and two buttons.
     */
    public void showDialogForSchoolCEO(String message, HintDialogListener listener, String cancelText, String submitText) {
        fill("提示", message, cancelText, submitText, listener);
        show();
    }
}
