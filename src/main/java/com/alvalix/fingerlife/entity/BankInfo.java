/*
 * Holds a bank account entry with an account number, a bank name and an id. accountNo can be set
 * but has no getter, so only bankName and id can be read back through this type.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private String accountNo;
    private String bankName;
    private String id;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
