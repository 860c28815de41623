/*
 * Lets the user choose whether and how an invoice is issued, and hands the entries back to the
 * caller. initView finds the views and setListener hooks up the type group and the submit button.
 * setOthers and each later type change both run showTypeViews, so the visible sections always
 * follow the checked type. On submit, collect checks the fields for the chosen type and builds the
 * InvoiceInfo. Only a non-null result goes into the result Intent and finishes the screen, so a
 * failed check leaves the user on the form with a toast.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.InvoiceInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

/**
 * 发票信息
 * <p>
 * Started for a result by the order confirmation screens. Returns RESULT_OK with an InvoiceInfo
 * under "invoiceInfo": type -1 不开发票, 0 个人 (title), 1 单位 (companyName, taxerid and the
 * company's registration data); billForm 0 明细, 1 餐费; taker and mobile are optional.
 */
public class InvoiceInfoActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup typeGroup, formGroup;
    private View detailLayout, personalLayout, companyLayout;
    private EditText titleEdit, companyNameEdit, taxeridEdit, addressEdit, rePhoneEdit, bankEdit,
            bankAccountEdit, takerEdit, mobileEdit;
    private Button submitButton;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_invoice_info);
        setToolbar("发票信息", null);
        typeGroup = (RadioGroup) findViewById(R.id.invoice_type_group);
        formGroup = (RadioGroup) findViewById(R.id.invoice_form_group);
        detailLayout = findViewById(R.id.invoice_detail_layout);
        personalLayout = findViewById(R.id.invoice_personal_layout);
        companyLayout = findViewById(R.id.invoice_company_layout);
        titleEdit = (EditText) findViewById(R.id.invoice_title);
        companyNameEdit = (EditText) findViewById(R.id.invoice_company_name);
        taxeridEdit = (EditText) findViewById(R.id.invoice_taxerid);
        addressEdit = (EditText) findViewById(R.id.invoice_address);
        rePhoneEdit = (EditText) findViewById(R.id.invoice_rephone);
        bankEdit = (EditText) findViewById(R.id.invoice_bank);
        bankAccountEdit = (EditText) findViewById(R.id.invoice_bank_account);
        takerEdit = (EditText) findViewById(R.id.invoice_taker);
        mobileEdit = (EditText) findViewById(R.id.invoice_mobile);
        submitButton = (Button) findViewById(R.id.invoice_submit);
    }

    @Override
    public void setListener() {
        typeGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // This applies the type checked at start, because the change listener fires only on later
        // changes. If no button is checked the id is -1, which matches none of the type ids, so
        // detailLayout shows and both the personal and company sections hide.
        showTypeViews(typeGroup.getCheckedRadioButtonId());
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTypeViews(checkedId);
    }

    private void showTypeViews(int checkedId) {
        // Each visibility depends only on checkedId. For example, the company id hides
        // personalLayout, shows companyLayout and keeps detailLayout visible.
        detailLayout.setVisibility(checkedId == R.id.invoice_type_none ? View.GONE : View.VISIBLE);
        personalLayout.setVisibility(checkedId == R.id.invoice_type_personal ? View.VISIBLE : View.GONE);
        companyLayout.setVisibility(checkedId == R.id.invoice_type_company ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invoice_submit) {
            InvoiceInfo info = collect();
            if (info != null) {
                Bundle bundle = new Bundle();
                // The caller reads the entry back under the key "invoiceInfo", and InvoiceInfo
                // must be Serializable for putSerializable to accept it.
                bundle.putSerializable("invoiceInfo", info);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * The entered invoice, or null after telling the user what is missing.
     */
    private InvoiceInfo collect() {
        InvoiceInfo info = new InvoiceInfo();
        int checked = typeGroup.getCheckedRadioButtonId();
        // "None" returns before billForm and any text field are read, so those keep InvoiceInfo's
        // default values.
        if (checked == R.id.invoice_type_none) {
            info.type = -1;
            return info;
        }
        // Any form selection other than the meal button gives 0, including no selection at all.
        info.billForm = formGroup.getCheckedRadioButtonId() == R.id.invoice_form_meal ? 1 : 0;
        // Every other checked id falls to the company branch, including -1 when nothing is
        // checked.
        if (checked == R.id.invoice_type_personal) {
            info.type = 0;
            info.title = text(titleEdit);
            if (TextUtils.isEmpty(info.title)) {
                Utils.toastError(this, "请输入发票抬头");
                return null;
            }
        } else {
            info.type = 1;
            // All six company fields are read before validation. Only the name and the tax id are
            // required; the address, phone, bank and account may be empty.
            info.companyName = text(companyNameEdit);
            info.taxerid = text(taxeridEdit);
            info.address = text(addressEdit);
            info.rePhone = text(rePhoneEdit);
            info.bank = text(bankEdit);
            info.bankAccount = text(bankAccountEdit);
            if (TextUtils.isEmpty(info.companyName)) {
                Utils.toastError(this, "请输入单位名称");
                return null;
            }
            if (TextUtils.isEmpty(info.taxerid)) {
                Utils.toastError(this, "请输入纳税人识别号");
                return null;
            }
            // The company's title on the invoice is its name.
            info.title = info.companyName;
        }
        // Taker and mobile are read for both invoice types. An empty mobile passes; a non-empty
        // one must pass Utils.isMobileNO.
        info.taker = text(takerEdit);
        info.mobile = text(mobileEdit);
        if (!TextUtils.isEmpty(info.mobile) && !Utils.isMobileNO(info.mobile)) {
            Utils.toastError(this, "请输入正确的手机号");
            return null;
        }
        return info;
    }

    private static String text(EditText edit) {
        // Trimming makes whitespace-only input count as empty for the TextUtils.isEmpty checks.
        return edit.getText().toString().trim();
    }
}
