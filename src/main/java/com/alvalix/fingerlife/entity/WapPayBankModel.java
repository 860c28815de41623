/*
 * Pairs a bank identifier with a default-display flag in a plain bean without logic.
 */
package com.alvalix.fingerlife.entity;

/**
 * 网银支付实体类
 */
public class WapPayBankModel {

    private String bank;//银行Id
    private boolean isDefaultVisible;//默认显示

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public boolean isDefaultVisible() {
        return isDefaultVisible;
    }

    /**
     * The parameter name differs from the field, so no this prefix is needed.
     */
    public void setDefaultVisible(boolean defaultVisible) {
        isDefaultVisible = defaultVisible;
    }
}
