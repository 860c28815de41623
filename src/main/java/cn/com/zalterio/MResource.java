/*
 * Resolves a resource id from its type and name in the activity's package.
 */
package cn.com.zalterio;

import android.app.Activity;

public class MResource {

	  public static int getIdByName(Activity act, String className, String name) {
		       return act.getResources().getIdentifier(name, className, act.getPackageName());
		}
}
