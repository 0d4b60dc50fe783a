/*
 * Opens an app-store details page for an app, optionally inside a named store app, and opens any
 * URI with a view intent.
 */
package org.xy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.dm.cyzz.pushdh.R;

public class RateUtil {
	public static void Rate(Activity activity,String marketPkgName,String marketActivityName,String appID) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A null or empty appID falls back to this app's own package name.
		if(appID!=null&&!appID.equals("")){
			intent.setData(Uri.parse("market://details?id=" + appID));
		}else{
			intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		}
		// A non-empty marketPkgName pins the intent to one component, so marketActivityName must
		// then name its activity class.
		if(marketPkgName!=null&&!marketPkgName.equals("")){
			ComponentName cn =new ComponentName(marketPkgName,marketActivityName);
			intent.setComponent(cn);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no activity handles the intent, a short centered toast reports it in place of a
			// crash.
			Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.start_app_store_faild), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
		}

	}

	public static void download(Activity activity,String uri){
		try{
			// Any Throwable, such as a missing handler, is printed and ignored.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uri)));
		}catch (Throwable t){
			t.printStackTrace();
		}
	}
}
