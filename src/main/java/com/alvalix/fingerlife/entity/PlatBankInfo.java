/*
 * Read-only bank entry of bank name, account number and id. It is filled by reflection, since no
 * setter exists.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class PlatBankInfo implements Serializable {
    private String bankName;
    private String accountNo;
    private String id;

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getId() {
        return id;
    }
}
