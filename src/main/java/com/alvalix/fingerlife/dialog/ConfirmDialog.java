package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.fingerlife.R;

/**
 * Confirmation box of the payment screens. One layout holds a title, a message, a phone field, a
 * verification-code field and a pay-password field; each show method makes the fields of its
 * step visible:
 * - setConfirmListener: message only, OK / cancel;
 * - showPasswordDialog: the pay password (with phone and code when no phone is bound yet);
 * - showVerifyCodeDialog: phone and code;
 * - showDialog: phone, code and password.
 * The check methods validate a field and show a toast when it is wrong.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Confirm receives the three fields (hidden ones are empty); cancel the cancel button.
     */
    public interface CustomDialogEventListener {
        void confirm(EditText phoneEt, EditText verfyCodeEt, EditText passwordEt);

        void cancel();
    }

    /**
     * Called when the positive button is pressed; the cancel button just closes the dialog.
     */
    public interface OnPositiveListener {
        void onPositiveClick();
    }

    private final Context mContext;
    private final TextView titleText;
    private final TextView messageText;
    private final EditText phoneEt;
    private final EditText codeEt;
    private final EditText passwordEt;
    private final Button okButton;
    private final Button cancelButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.hint_normal_dialog);
        mContext = context;
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.confirm_title);
        messageText = (TextView) findViewById(R.id.confirm_message);
        phoneEt = (EditText) findViewById(R.id.confirm_phone);
        codeEt = (EditText) findViewById(R.id.confirm_code);
        passwordEt = (EditText) findViewById(R.id.confirm_password);
        okButton = (Button) findViewById(R.id.confirm_ok);
        cancelButton = (Button) findViewById(R.id.confirm_cancel);
    }

    private void setUp(String title, String message, boolean phone, boolean code, boolean password) {
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageText.setText(message);
        phoneEt.setVisibility(phone ? View.VISIBLE : View.GONE);
        codeEt.setVisibility(code ? View.VISIBLE : View.GONE);
        passwordEt.setVisibility(password ? View.VISIBLE : View.GONE);
        phoneEt.setText("");
        codeEt.setText("");
        passwordEt.setText("");
    }

    /**
     * Plain confirm form: the listener gets both buttons. The dialog shows at once.
     */
    public void setConfirmListener(final ConfirmListener listener) {
        setUp(null, messageText.getText().toString(), false, false, false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOKClick(ConfirmDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(ConfirmDialog.this);
                }
            }
        });
        show();
    }

    private void bind(final CustomDialogEventListener listener) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirm(phoneEt, codeEt, passwordEt);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    private void bind(final OnPositiveListener listener) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Asks for the pay password.
     */
    public void showPasswordDialog(CustomDialogEventListener listener, String title, String message) {
        setUp(TextUtils.isEmpty(title) ? "请输入支付密码" : title, message, false, false, true);
        bind(listener);
        show();
    }

    /**
     * Asks for the phone number and the code sent to it.
     */
    public void showVerifyCodeDialog(CustomDialogEventListener listener, String title, String message) {
        setUp(TextUtils.isEmpty(title) ? "验证手机号" : title, message, true, true, false);
        bind(listener);
        show();
    }

    /**
     * Asks for a new pay password.
     */
    public void showPasswordDialog(OnPositiveListener listener, String title, String message) {
        setUp(TextUtils.isEmpty(title) ? "设置支付密码" : title, message, false, false, true);
        bind(listener);
        show();
    }

    /**
     * Asks for phone number, code and pay password.
     */
    public void showDialog(OnPositiveListener listener, String title, String message) {
        setUp(TextUtils.isEmpty(title) ? "支付确认" : title, message, true, true, true);
        bind(listener);
        show();
    }

    public String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    public String getPhoneNumber() {
        return phoneEt.getText().toString().trim();
    }

    public String getCheckCode() {
        return codeEt.getText().toString().trim();
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public boolean checkPhone(EditText et) {
        String phone = et.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A pay password of six digits.
     */
    public boolean checkPayPswd(EditText et) {
        return checkPassword(et.getText().toString().trim());
    }

    public boolean checkPassword(String password) {
        if (password == null || !password.matches("\\d{6}")) {
            Toast.makeText(mContext, "请输入6位数字支付密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
