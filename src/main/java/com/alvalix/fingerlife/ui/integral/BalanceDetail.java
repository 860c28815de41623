/*
 * Plain serializable record with getters and setters. BalanceDetailListAdapter shows income as a
 * plus amount when it is above zero, otherwise payout as a minus amount, and then balance, each
 * with two decimals.
 */
package com.alvalix.fingerlife.ui.integral;

import java.io.Serializable;

/**
 * 余额明细中的一条记录（accountList 中的一项）：本次收入或支出，以及变动后的余额。
 */
public class BalanceDetail implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization accepting instances written before
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 6120874483569317204L;
	/**
	 * Balance after this change; the adapter prints it on the row's last line.
	 */
	private double balance;
	private int changeType;
	private String createTime;
	private double income;
	private double payout;
	private String remark;

	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public double getIncome() {
		return income;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public double getPayout() {
		return payout;
	}
	public void setPayout(double payout) {
		this.payout = payout;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
