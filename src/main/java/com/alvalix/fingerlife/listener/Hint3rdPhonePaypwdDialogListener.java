/*
 * Dialog callbacks: sendRancode for a phone, cancel, or submit phone, paypwd and rancode.
 */
package com.alvalix.fingerlife.listener;

/**
 * Hint3rdPhonePaypwdDialog事件接口
 * 
 * 
 */
public interface Hint3rdPhonePaypwdDialogListener {
	public void sendRancode(String phone);

	public void cancel();
	
	public void submit(String phone,String paypwd,String rancode);
}
