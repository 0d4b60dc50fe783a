/*
 * Produces a persistent device identifier: either the value SDKHelper holds, or one looked up in
 * shared preferences, then in a hidden file under each storage path, and finally derived from the
 * Wi-Fi MAC through WifiUtils. Whatever is found or generated is written back to preferences and
 * to every writable path by saveUUID. When that value is non-empty, later calls stop at the
 * preference lookup.
 */
package org.cocos2dx.lua;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.xy.util.StorageUtil;
import org.xy.util.WifiUtils;

public class UUIDHelper {

    /**
     * With isOpen true, SDKHelper's UUID is returned as is; with false, the lookup chain runs.
     */
    public static String getUUID(boolean isOpen){
        String uuidValue = "";
        if(isOpen){  //从SDK 中获取
        	uuidValue = SDKHelper.getInstance().getUUID();
        }else{  //生成
            //先从preference中读取
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppActivity.instance);
            uuidValue = sharedPreferences.getString("USER_UUID_FINAL", "");

            if(TextUtils.isEmpty(uuidValue)){
                //是否已从文件读到UUID
                boolean preUUID = false;

                //获取存储路径
                ArrayList<String> paths = StorageUtil.getInstance(AppActivity.instance).getAllReadOrWritePath(true);

                // Tries each path in order and stops at the first non-empty file; a missing or
                // unreadable file is swallowed and the next path is tried.
                for (String path : paths) {
                    try {
                        //读值
                        File uuidFile = new File(path + AppActivity.UUID_EXTERNAL_PATH + "/.datafinal.ini");
                        // Reads with the platform default charset and no trimming, so the content
                        // is taken exactly as saveUUID wrote it.
                        uuidValue = FileUtils.readFileToString(uuidFile);
                        if(!uuidValue.equals("")){
                            preUUID = true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }

                if(!preUUID){
                    //获取mac
                    // Used only when no stored copy exists.
                    uuidValue = WifiUtils.getMD5Mac(AppActivity.instance, 10);
                }

                //生成之后总是写
                saveUUID(uuidValue);
            }
        }
        
        return uuidValue;
    }

    public static void saveUUID(String uuid){
        // An empty id is never stored, so if no source yields one, getUUID returns "" and repeats
        // the search on the next call.
        if(TextUtils.isEmpty(uuid)){
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppActivity.instance);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_UUID_FINAL", uuid);
        editor.commit();

        ArrayList<String> paths = StorageUtil.getInstance(AppActivity.instance).getAllReadOrWritePath(false);
        for (String path : paths) {
            try {
                File file = new File(path + AppActivity.UUID_EXTERNAL_PATH);
                // mkdir fails quietly when the folder exists or its parent is missing; in the
                // second case FileOutputStream throws and that path is skipped.
                file.mkdir();
                File uuidFile = new File(file, ".datafinal.ini");
                // Overwrites any existing file at that path.
                FileOutputStream fos = new FileOutputStream(uuidFile);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                try {
                    osw.write(uuid);
                    osw.flush();
                } finally {
                    // Closing the writer also closes the underlying file stream.
                    osw.close();
                }
            } catch (Exception e) {
            }
        }
    }

}
