/*
 * Carries invoice details as public fields with no accessors or checks, so callers read and assign
 * them directly.
 */
package com.alvalix.fingerlife.entity;

import java.io.Serializable;

/**
 * 发票信息实体类
 */
public class InvoiceInfo implements Serializable {
	private static final long serialVersionUID = -3616147512444333841L;
	/**
	 * type and billForm are plain ints, and this class gives their values no meaning or range.
	 */
	public int type;
	public int billForm;
	public String title;// 发票抬头
	public String taxerid;//纳税人识别号
	public String companyName;
	public String address;
	public String rePhone;// 注册电话
	public String bank;// 开户行
	public String bankAccount;// 银行账号
	public String mobile;// 送票手机
	public String taker;
}
