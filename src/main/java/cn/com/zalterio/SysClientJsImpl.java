/*
 * Lets a page in a WebView open a native encrypted password keypad and receive the result in a
 * JavaScript function that the page names. Either entry point parses a JSON config, inflates the
 * password_keypad layout, configures the PassGuardEdit inside it, registers that edit in
 * ThirtyPartInit.passMap by id, and shows the layout as a separate window through showPWdPadView1.
 * The confirm and cancel buttons stop the keyboard and report through invokeCallback with a
 * pipe-separated string of five fields, all of them empty on cancel or failure. The keyboard's
 * hide action takes the window down again.
 */
package cn.com.zalterio;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

public class SysClientJsImpl {

	private Activity activity;
	private WebView webView;
	private LayoutInflater factory;
	/**
	 * These hold the inflated keypad layout and the PassGuardEdit inside it; both are replaced
	 * each time a new keypad is built, and the listeners and showPWdPadView1 read them later.
	 */
	private View jianpanview;
	private PassGuardEdit editTextpassword1;

	public SysClientJsImpl(Activity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	};

	/**
	 * Page JavaScript calls this as SysClientJs.initCompleteKeyboard; type 0 keeps the full
	 * keypad.
	 */
	@JavascriptInterface
	 public void initCompleteKeyboard(String json){  
		int keyboardType=0;
		showSecurityKeyboard(json,keyboardType);  
	 }
	
	/**
	 * Type 1 switches the edit to the number pad.
	 */
	@JavascriptInterface
	 public void initNumberKeyboard(String json){  
		int keyboardType=1;
		showSecurityKeyboard(json,keyboardType);  
	 }
	
	/**
	 * web端初始化键盘
	 * type 0 为完全键盘
	 *      1 为数字键盘
	 */
	 
	public void showSecurityKeyboard(String json,int keyboardType){  
		// A new keypad is built only when none exists or the current one is not showing; a call
		// made while it shows does nothing and sends no callback.
		if(this.editTextpassword1==null||!this.editTextpassword1.isKeyBoardShowing())
		{
		  factory = LayoutInflater.from(activity); 
	     jianpanview = factory.inflate( MResource.getIdByName(this.activity,"layout", "password_keypad"), null); 		//加载布局
	     editTextpassword1 = (PassGuardEdit) (jianpanview.findViewById(MResource.getIdByName(this.activity,"id", "editTextpassword")));//找到布局上的passwordedittext
        // Declared outside the try so the catch can still report failure, provided the callback
        // name has already been read.
        String cbName = null;
        try {
        	// Through MyJsonObject, missing keys read as empty strings.
        	MyJsonObject obj = new MyJsonObject(json);
			String cipherKey = obj.getString("randomNumber");
			String min = obj.getString("min");
			String max = obj.getString("max");
			final String errorMsg = obj.getString("errorMsg");
			final String nullMsg = obj.getString("nullMsg");
			final String nullType = obj.getString("nullType");
			String stateInstead = obj.getString("state");
			final String callBack = obj.getString("callback");
			cbName = callBack;
			final String id = obj.getString("id");
			String signature = obj.getString("signature");
			 
			 this.editTextpassword1.setEncrypt(true);// 参数为true 表示启用加密输入模式
			 this.editTextpassword1.setButtonPress(true);
			 // An empty or non-numeric min or max throws NumberFormatException here, which lands
			 // in the catch and produces a "||||" callback.
			 int minlength = Integer.parseInt(min);
			 int maxlength = Integer.parseInt(max);
			 this.editTextpassword1.setMaxLength(maxlength);//最大长度
			 this.editTextpassword1.setInputRegex("[0-9a-zA-Z]");//限制键盘输入内容 0-9 a-z A-Z
			 // With min 6 and max 12 the pattern is [0-9a-zA-Z]{6,12}, which checkMatch tests on
			 // confirm.
			 this.editTextpassword1.setMatchRegex("[0-9a-zA-Z]{"+minlength+","+maxlength+"}");//0-9 a-z A-Z min-max位
			 if(keyboardType==1){
			   this.editTextpassword1.useNumberPad(true);//使用的数字键盘 默认为false
			 }
			 this.editTextpassword1.setCipherKey(cipherKey);
			 if (stateInstead.equals("") || stateInstead == null) {
			}else{
			     this.editTextpassword1.setPublicKey(0, stateInstead, signature);
			}
	 	     this.editTextpassword1.initPassGuardKeyBoard();
	 	     // The edit is registered under the page's id and replaces any earlier edit with the
	 	     // same id.
	 	     if(isNotEmpty(id)){
	 	    	ThirtyPartInit.passMap.put(id,this.editTextpassword1);
	 	     }
	 	     this.editTextpassword1.setFocusable(true);
	     final LinearLayout layout_pass = (LinearLayout) (jianpanview.findViewById(MResource.getIdByName(this.activity,"id", "layout_pass")));//找到布局上的layout_pass
	     LinearLayout jianpan = (LinearLayout) (jianpanview.findViewById(MResource.getIdByName(this.activity,"id", "jianpan")));//找到布局上的jianpan
	     // The panel is sized to hold the keyboard plus the jianpan bar and a margin of 10: a
	     // keyboard of 600 and a bar of 80 give 690.
	     int height = this.editTextpassword1.getKeyBoardHeight();
         final ViewGroup.LayoutParams params = layout_pass.getLayoutParams();
	     ViewGroup.LayoutParams params2 = jianpan.getLayoutParams();
	     int s=params2.height;
	     params.height = (height+s+10);
	     // JavaScript interface methods run on a WebView background thread, so view changes are
	     // posted to the UI thread.
	     this.activity.runOnUiThread(new Runnable(){
			public void run() {
				layout_pass.setLayoutParams(params);
			}
	     });
	     Button queding = (Button)(jianpanview.findViewById(MResource.getIdByName(this.activity,"id", "queding")));
	     // On confirm, empty input shows nullMsg and input that fails the pattern shows errorMsg;
	     // both clear the input and send "||||". Otherwise the callback gets
	     // cipher|id|length|level|nullType.
	     queding.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View arg0) {
	    	editTextpassword1.clearFocus();
			editTextpassword1.getOutput3();
			if(editTextpassword1.getOutput3()<=0){
			    editTextpassword1.clear();
			    editTextpassword1.StopPassGuardKeyBoard();
			     Toast.makeText(activity, nullMsg, Toast.LENGTH_LONG).show();
			     activity.runOnUiThread(new Runnable(){
						public void run() {
				   invokeCallback(callBack, "||||");
			    }
		      }); 
			     
			}else{
			  if(!editTextpassword1.checkMatch())
			 {
				editTextpassword1.clear();
			    editTextpassword1.StopPassGuardKeyBoard();
			    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			    activity.runOnUiThread(new Runnable(){
					public void run() {
			   invokeCallback(callBack, "||||");
		    }
	      }); 
			}else{
		    editTextpassword1.StopPassGuardKeyBoard();
		    String cipher = editTextpassword1.getOutput1();
		    int[] level = editTextpassword1.getPassLevel();
		    // For cipher abc, id pay, length 8, level 2 and an empty nullType this gives
		    // abc|pay|8|2|, with five fields like the empty "||||".
		    final String callBackStr = cipher+"|"+id+"|"+Integer.toString(editTextpassword1.getOutput3())+"|"+ level[0]+"|"+nullType;
		    activity.runOnUiThread(new Runnable(){
			public void run() {
			  invokeCallback(callBack, callBackStr);
			}
		   });
	    }
	  }
    }
	});
		Button quxiao = (Button)(jianpanview.findViewById(MResource.getIdByName(this.activity,"id", "quxiao")));
			// Cancel stops the keyboard and reports the same empty result.
			quxiao.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					editTextpassword1.StopPassGuardKeyBoard();
					activity.runOnUiThread(new Runnable(){
						public void run() {
					 invokeCallback(callBack, "||||");
				      }
			      }); 
				}
			});
			// A final copy of the current view, so the hide action removes the view it was set up
			// with.
			final View shownView = jianpanview;
			this.editTextpassword1.setKeyBoardHideAction(new doAction(){
				 public void doActionFunction( ) {
				 	jianpanview.setVisibility(View.GONE);
					editTextpassword1.StopPassGuardKeyBoard();
					activity.runOnUiThread(new Runnable(){
						public void run() {
							// The view is removed only while attached, since
							// WindowManager.removeView throws for a view it does not hold.
							if(shownView.getParent()!=null){
								((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).removeView(shownView);
							}
						}
					});
				 }
			});
     	showPWdPadView1();
	 }catch (Exception e) {
		if(cbName!=null){
			final String cb = cbName;
			this.activity.runOnUiThread(new Runnable(){
				public void run() {
					invokeCallback(cb, "||||");
				}
			});
		}
	}
	}
 }
	
	/**
	 * Adds the keypad as a full-screen application panel, anchored at the bottom, that does not
	 * take key focus; a failure to add it is ignored and sends no callback.
	 */
	private void showPWdPadView1(){
		this.activity.runOnUiThread(new Runnable(){

			public void run() {
				editTextpassword1.StartPassGuardKeyBoard();
				try {
					WindowManager windowmanager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);  
			        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 1);  
			        layoutparams.gravity = Gravity.BOTTOM;
			        // Makes the view visible again if the hide action had set it GONE.
			        if(jianpanview.getVisibility()==View.GONE){
			        	jianpanview.setVisibility(View.VISIBLE);
			        }
			        windowmanager.addView(jianpanview, layoutparams);  
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Builds a javascript: URL that follows the dotted callback path from window and calls the
	 * last part with its parent as this; for app.pwd.done the call is window.app.pwd.done(arg).
	 */
	private void invokeCallback(String callBack, String arg){
		webView.loadUrl("javascript:(function(){var o=window,f=window,p='"+jsString(callBack)
				+"'.split('.');for(var i=0;i<p.length;i++){o=f;f=f[p[i]];}f.call(o,'"+jsString(arg)+"');})()");
	}
	private static String jsString(String s){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	/**
	 * Expects a non-null id; MyJsonObject.getString gives "" for absent keys.
	 */
	private boolean isNotEmpty(String id){
		return !id.equals("");
	}
}
