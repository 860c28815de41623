/*
 * Carries one app version record as text fields: download URL, name, size, version, upgrade notes,
 * an upgrade flag, an MD5 of the package and a content string, all stored and returned without
 * checks.
 */
package com.alvalix.fingerlife.entity;

/**
 * @Description:   APP版本信息
 */
public class VersionInfo {
	private String apkurl;//apk路径
	private String apkname;//名称
	private String apksize;//版本大小
	private String apkversion;//版本号
	private String apkremark;//升级内容
	/**
	 * Held as a String, so an upgrade check must compare with the text "1"; any other value falls
	 * outside both listed meanings.
	 */
	private String apknum;//1：可以升级 0：不可升级
	/**
	 * Only stored here; the class neither computes nor compares the hash.
	 */
	private String apkMd5;//apk包的MD5
	private String content;

	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	public String getApkname() {
		return apkname;
	}
	public void setApkname(String apkname) {
		this.apkname = apkname;
	}
	public String getApksize() {
		return apksize;
	}
	public void setApksize(String apksize) {
		this.apksize = apksize;
	}
	public String getApkversion() {
		return apkversion;
	}
	public void setApkversion(String apkversion) {
		this.apkversion = apkversion;
	}
	public String getApkremark() {
		return apkremark;
	}
	public void setApkremark(String apkremark) {
		this.apkremark = apkremark;
	}
	public String getApknum() {
		return apknum;
	}
	public void setApknum(String apknum) {
		this.apknum = apknum;
	}

	public String getApkMd5() {
		return apkMd5;
	}

	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
