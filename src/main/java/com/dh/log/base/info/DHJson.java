/*
 * Wraps a JSON string for lookups that never return null. The text is parsed once in the
 * constructor, and value reads keys from the result as strings.
 */
package com.dh.log.base.info;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJson {
    JSONObject mObject;
    String mJson ;

    public DHJson(String json){
        mJson = json;
        try {
            // A parse failure is printed and leaves mObject null, after which every value call
            // returns "".
            mObject = new JSONObject(mJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String value(String key){
        String value ;
        if(TextUtils.isEmpty(key)){
            value = "" ;
        }else{
            Object o ;
            if(mObject!=null && mObject.has(key)){
                try {
                    if( (o = mObject.get(key)) == null){
                        value = "";
                    }else{
                        if(o instanceof String){
                            value = (String) o ;
                        }else{
                            // Values that are not strings become their text, so the number 5
                            // becomes "5".
                            value = String.valueOf(o);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    value = "" ;
                }
            }else{
                value = "" ;
            }
        }
        return value ;
    }
}
