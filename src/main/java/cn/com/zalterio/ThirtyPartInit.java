/*
 * Keeps one shared instance that installs SysClientJsImpl on a WebView under the JavaScript name
 * SysClientJs. A static map links page-supplied ids to the password edits that SysClientJsImpl
 * registers, and cleanPass empties it.
 */
package cn.com.zalterio;

import android.app.Activity;
import android.webkit.WebView;

import cn.cmbc.passguard.PassGuardEdit;

import java.util.HashMap;
import java.util.Map;

public class ThirtyPartInit {
	private static ThirtyPartInit thirtyPart = new ThirtyPartInit();;
	public static Map<String, PassGuardEdit> passMap = new HashMap<String,PassGuardEdit>();
	private SysClientJsImpl scji;
	
	public static ThirtyPartInit getInstance(){
		return thirtyPart==null?new ThirtyPartInit():thirtyPart;
	}
	
	private ThirtyPartInit(){}
	
	public static void cleanPass(){
		passMap.clear();
	}
	public void initThirtyPartMethord(Activity activity, WebView webView){
		scji =new SysClientJsImpl(activity, webView);
		webView.addJavascriptInterface(scji, "SysClientJs");
	}
}
