/*
 * Keeps four app-wide values in the Application object, which lasts as long as the process: a
 * download flag, a download URL, a save path and an APK name.
 */
package com.alvalix.fingerlife.entity;

import android.app.Application;

public class MyApp extends Application{
	private boolean isDownload;
	private String downloadurl;
	private String saveurl;
	private String apkname;
	@Override
	public void onCreate() {
		super.onCreate();
		// Resets every field at startup, so until a setter runs the accessors return false or an
		// empty string rather than null.
		isDownload=false;
		downloadurl="";
		saveurl="";
		apkname="";
	}
	public boolean isDownload(){
		return isDownload;
	}
	public void setDownload(boolean isDownload){
		this.isDownload=isDownload;
	}
   
	/**
	 * The accessors here have no get prefix: downLoadUrl, saveUrl and apkName.
	 */
	public String downLoadUrl(){
		return downloadurl;
	}
	public void setDownloadUrl(String downloadurl){
		this.downloadurl=downloadurl;
	}
	
	public String saveUrl(){
		return saveurl;
	}
	public void setSaveUrl(String saveurl){
		this.saveurl=saveurl;
	}
	public String apkName(){
		return apkname;
	}
	public void setApkName(String apkname){
		this.apkname=apkname;
	}
	
	
}
