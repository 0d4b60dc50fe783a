/*
 * Application subclass whose onCreate only defers to its parent and which adds helpers that read
 * asset text files. One helper keeps a crash-reporting id in the default SharedPreferences, and
 * another pulls the sub-channel tag out of the asset src/platform.lua, which it reads line by
 * line.
 */
package org.cocos2dx.lua;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dh.analysis.channel.adjust.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xy.util.WifiUtils;

public class MMApplication extends Application{
	
	private static final String UPLOAD_URL = "http://dumpserver.example/index.php?/app/crash_dump";
	
	@Override
	public void onCreate() {
		
		super.onCreate();
       
	}
		
	@SuppressWarnings("unused")
	private String initUUIDForCrash(){
		// The first call computes the id with WifiUtils.getMD5Mac and saves it under
		// USER_UUID_FOR_CRASH; later calls return the saved value without recomputing it.
		SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String temp=sharedPreferences.getString("USER_UUID_FOR_CRASH", "");
		if(TextUtils.isEmpty(temp)){
			temp=WifiUtils.getMD5Mac(getApplicationContext(), 2);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("USER_UUID_FOR_CRASH", temp);
			editor.commit();
		}
		
		return temp;
	}
	//获取assets中文本文件
	public String getFromAssets(String fileName){
        // Lines are joined with no separator, so a file holding "a" and "b" on two lines yields
        // "ab"; on any error the stack trace is printed and the text read so far is returned,
        // which is "" if the open fails.
        String   Result   = "";
        try(InputStreamReader  inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader     bufReader   = new   BufferedReader(inputReader)){
            String line = "";
            while((line=bufReader.readLine())!=null)
                Result+=line;
        }catch(Exception   e){
            e.printStackTrace();
        }
        return   Result;
    }
    
	private ArrayList<String> getPlatformFromAssets(String fileName){
        // Each line becomes one list element without its line terminator; an unreadable file gives
        // an empty or partial list.
        ArrayList<String> Result = new ArrayList<String>();
        try(InputStreamReader  inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader     bufReader   = new   BufferedReader(inputReader)){
            String line = "";
            while((line=bufReader.readLine())!=null)
                Result.add(line);
        }catch(Exception   e){
            e.printStackTrace();
        }
        return   Result;
    }
	
	/**
	 * 得到asset目录下src/platform.lua文件中的子渠道信息
	 * @return 子渠道，没有则为空串
	 */
	private String getCanalTag(){
		String  canal = "";
		ArrayList<String> platformData = getPlatformFromAssets("src/platform.lua");
		for (String str : platformData) {
			// Only the first line containing "PLATFORM = " is used; the value is the text between
			// its first and last single quote, so PLATFORM = 'abc' yields abc.
			int index =str.lastIndexOf("PLATFORM = ");
			if (index != -1){
				int start = str.indexOf("'")+1;
				int end = str.lastIndexOf("'");
				if (start != -1 && end != -1) {
					canal = str.substring(start, end);
				}
				// The loop stops at the first matching line even when that line gives no value.
				break;
			}
		}
		return   canal;
	}
	

	
}
