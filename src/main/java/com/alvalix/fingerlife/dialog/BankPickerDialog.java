package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.BankInfo;

import java.util.ArrayList;

/**
 * Confirm box that lists the platform's bank accounts to pick one from (offline payment). The first
 * bank starts selected; OK / cancel go to the ConfirmListener, which reads the choice with
 * getBankInfo(). Like the plain ConfirmDialog, setting the listener shows the dialog.
 */
public class BankPickerDialog extends ConfirmDialog {

    private final TextView titleText;
    private final ListView bankListView;
    private final Button okButton;
    private final Button cancelButton;
    private ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();

    public BankPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bank_picker);
        titleText = (TextView) findViewById(R.id.bank_picker_title);
        bankListView = (ListView) findViewById(R.id.bank_picker_list);
        okButton = (Button) findViewById(R.id.bank_picker_ok);
        cancelButton = (Button) findViewById(R.id.bank_picker_cancel);
        bankListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Fills the list with the banks' names under the given title and selects the first one.
     */
    public void setBankList(ArrayList<BankInfo> bankList, String title) {
        this.bankList = bankList == null ? new ArrayList<BankInfo>() : bankList;
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        ArrayList<String> names = new ArrayList<String>();
        for (BankInfo info : this.bankList) {
            names.add(info.getBankName());
        }
        bankListView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        if (names.size() > 0) {
            bankListView.setItemChecked(0, true);
        }
    }

    /**
     * The bank selected in the list, or null when there is none.
     */
    public BankInfo getBankInfo() {
        int position = bankListView.getCheckedItemPosition();
        if (position < 0 || position >= bankList.size()) {
            return null;
        }
        return bankList.get(position);
    }

    @Override
    public void setConfirmListener(final ConfirmListener listener) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOKClick(BankPickerDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(BankPickerDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        show();
    }
}
