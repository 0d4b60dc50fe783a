/*
 * Bridges the Lua game layer and DHSDKHelper: the game calls login, logout, account linking,
 * payment and submitExtendData, and each SDK request is given the single sdkCallback, whose
 * onDHSDKResult routes results by request code. Results reach Lua through
 * callLuaFunctionWithString with handler id 3001 and a name such as "LoginDataRefesh" or
 * "VideoFinish". Login data is kept in static maps that getLoginInfo serializes for the game to
 * read back. Analytics events go through the shared eventValue map, which each sender clears
 * before filling, while payment keeps its own payEventValue for the pay result. getInstance must
 * run before the other methods because it allocates those maps, and the on* methods forward
 * activity lifecycle calls to the SDK.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.xy.util.JsonHelper;

public class SDKHelper{
    /**
     * Single instance handed out by getInstance; the maps below are static as well, so every
     * SDKHelper object, including one built with the public constructor, shares the same state.
     */
    private static SDKHelper sdkHelper = null;
    /**
     * Login result returned by getLoginInfo: "login" and "token" from a successful login, "param"
     * holding infoParam as a JSON string, and "app_id" added on each read. openLogin, openLogout
     * and openBindAccount clear it.
     */
    private static HashMap<Object, Object> info = null;
    /**
     * Account fields of the last successful login, serialized into info's "param" entry.
     */
    private static HashMap<Object, Object> infoParam = null;
    /**
     * Scratch map for analytics events; every use clears it before filling it, because the same
     * object is reused by all senders.
     */
    private static Map<String, Object> eventValue = null;
    /**
     * Holds the latest payment's order details, with revenue as a BigDecimal.
     */
    private static Map<String, Object> payEventValue = null;
    /**
     * Returned by getUUID; the methods here only ever set it to the empty string.
     */
    private static String UUID = "";
    protected static boolean doSdkAntiAddiction = false;
    /**
     * Raw resultData of the last successful request-21 result; empty until one arrives.
     */
    private static String uniqueValue = "";
    
    /**
     * The first call creates the instance and allocates the four maps. The callback, openLogin and
     * the event code use those maps directly, so this must run before any of them or they fail
     * with NullPointerException.
     */
    public static SDKHelper getInstance(){
        if(sdkHelper == null){
            sdkHelper = new SDKHelper();  
            info = new HashMap<Object, Object>();
            infoParam = new HashMap<Object, Object>();
            eventValue = new HashMap<String, Object>();
            payEventValue = new HashMap<String, Object>();
            UUID = "";          
        }
        return sdkHelper;
    }
    /**
     * Public, but building an instance this way does not allocate the static maps.
     */
    public SDKHelper(){}
    /**
     * Receives every SDK result, because sdkCallback is the one instance passed to each
     * DHSDKHelper call, and branches on requestCode; for the codes that check it, a nonzero
     * resultCode counts as failure.
     */
    private class DHSDKCallback implements IDHSDKCallback {
		@Override
		public void onDHSDKResult(int requestCode, int resultCode,
				String resultData) {
			// Request codes: 1 login and 2 pay, as the comments mark them; 6, 19 and 21 all signal
			// "VideoFinish" to Lua, 23 signals "LoginDataRefesh", and any other code is ignored.
			switch (requestCode) {
			// login
			case 1:
				// On success the account fields are read by name from the JSON in resultData and
				// stored in info and infoParam.
				if (resultCode == 0) {
					System.err.println("55555555555555555555555555555555555555==========");
                                     String account        =  JsonHelper.getValueFromJson("account", resultData);
                                     String logintype      =  JsonHelper.getValueFromJson("logintype", resultData);
                                     String token          =  JsonHelper.getValueFromJson("token", resultData);
                                     String accountid      =  JsonHelper.getValueFromJson("accountid", resultData);
                                     String guestid        =  JsonHelper.getValueFromJson("guestid", resultData);
                                     String mobileinfo     =  JsonHelper.getValueFromJson("mobileinfo", resultData);
					String roleId     		=  JsonHelper.getValueFromJson("roleId", resultData); 
                                     String zoneId    		=  JsonHelper.getValueFromJson("zoneId", resultData); 
                                     String roleLevel    	=  JsonHelper.getValueFromJson("roleLevel", resultData);
					
                                    info.put("login", "success");
                                    info.put("token", token);
                                    infoParam.put("account",     account );
                                    infoParam.put("accountid",   accountid );
                                    infoParam.put("guestid", 	 guestid );
                                    infoParam.put("mobileinfo",  mobileinfo);
                                    infoParam.put("logintype",   logintype);
                                    // param is stored as a JSON string, so getLoginInfo nests it
                                    // as escaped text: infoParam {account:"a"} becomes
                                    // "param":"{\"account\":\"a\"}" in the output.
                                    String param = JSON.toJSONString(infoParam);
                                    info.put("param", param);
                                    // Lua is told only after info is filled, so a getLoginInfo
                                    // call made in response already sees the new account.
                                    AppActivity.instance.callLuaFunctionWithString(3001,"LoginDataRefesh");

                                    // Tags analytics with the account id, then sends the login
                                    // event with name and id; eventValue is cleared first because
                                    // it still holds the previous event's keys.
                                    DHSDKHelper.getInstance().getAnalysis().setUid(AppActivity.instance,accountid);
                                    eventValue.clear();
                                    eventValue.put("uname", account);
                                    eventValue.put("uid", accountid);
                                    DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "mb2hzh", eventValue);

				} else {
					// Login failed
					DHSDKHelper.getInstance().getPlatform().logout(AppActivity.instance, sdkCallback);
				}
				break;
			// pay
			case 2:
				// Only a successful pay result is handled; a failure does nothing.
				if (resultCode == 0) {
					// This reports the payEventValue that payment() filled; other tracking calls
					// between the pay request and this result use eventValue and leave it alone.
					DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "pay", payEventValue);
					String purchaseTime    =  JsonHelper.getValueFromJson("purchaseTime", resultData);
			                     String orderId         =  JsonHelper.getValueFromJson("orderId", resultData);
			                     String productId       =  JsonHelper.getValueFromJson("productId", resultData);
			                     // revenue is the BigDecimal that payment() stored, so toString
			                     // gives its plain digits; for example, 1.99 gives "1.99".
			                     String revenue         =  payEventValue.get("revenue").toString();
					System.err.println("666666666666666666666666666666666666666666=========="+resultData);
				} 
				break;
			case 6:
				// Only a successful result tells Lua the video finished.
				if (resultCode == 0) {
					AppActivity.instance.callLuaFunctionWithString(3001, "VideoFinish");
				}
				break;
			// Tells Lua whatever the resultCode.
			case 19:
				AppActivity.instance.callLuaFunctionWithString(3001, "VideoFinish");
				break;
			case 21:
				if (0 == resultCode) {
					// Stored for getUniqueValue before Lua is notified.
					uniqueValue = resultData;
					AppActivity.instance.callLuaFunctionWithString(3001, "VideoFinish");
				}
				break;
			case 23:
				if (0 == resultCode) {
					System.err.println("8525852585258=========="+resultData);
					 AppActivity.instance.callLuaFunctionWithString(3001,"LoginDataRefesh");

					eventValue.clear();
				}
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * One callback object for every SDK request in this class, so all results arrive in
     * onDHSDKResult.
     */
    private DHSDKCallback sdkCallback = new DHSDKCallback();
	
	// init SDK  
    public void init(AppActivity instance){
        // Registers sdkCallback with the SDK, then forwards the activity's creation.
        DHSDKHelper.getInstance().init(instance, sdkCallback);
        DHSDKHelper.getInstance().onCreate(instance);
    }

    /**
     * Clears the previous login state so getLoginInfo cannot return the old account, then starts
     * the SDK login 1000 ms later; the result comes back as request code 1.
     */
    public void openLogin(){
        info.clear();
        infoParam.clear();
        UUID = ""; 
        // new Handler() binds to the calling thread's Looper, so openLogin must be called on a
        // thread that has one, such as the UI thread, or Android throws.
        Handler handler = new Handler();              
        System.err.println("5555555555555555556666666666667777777777777777777777777775=========="); 
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            DHSDKHelper.getInstance().getPlatform().login(AppActivity.instance,
                            sdkCallback);
	        }
	    }, 1000);//1000为时间(毫秒)
        AppActivity.instance.runOnUiThread(new Runnable(){
           @Override
            public void run(){
                
            }
        });         
    }

    private void resumeActivity(){
        AppActivity.instance.onResume();
    }

    /**
     * Clears the same state as openLogin before asking the SDK to log out.
     */
    public void openLogout(){
        info.clear();
        infoParam.clear();
        UUID = ""; 
         System.err.println("55555555555555555555555555555555555555=========="); 
        DHSDKHelper.getInstance().getPlatform().logout(AppActivity.instance,
                            sdkCallback);
    }

    /**
     * Clears the login state as openLogin does, then starts the SDK's account linking.
     */
    public void openBindAccount(){
        info.clear();
        infoParam.clear();
        UUID = ""; 
        DHSDKHelper.getInstance().getPlatform().link(AppActivity.instance, sdkCallback);
    }

    public void openAntiAddictionQuery(String sdkUserID) {
    	
    }

    
     public void checkMobileIsBind(){

    }

	/**
	 * Reports false for every account.
	 */
	public boolean isTourist(){
		return false;    
	}

    public String getUniqueValue(){
        return uniqueValue;
    }

    /**
     * Adds app_id and serializes info with fastjson; right after openLogin and before a successful
     * login, the result carries only app_id.
     */
    public String getLoginInfo(){
    	info.put("app_id", 123456789);
        return JSON.toJSONString(info);
    }

    /**
     * msg.obj must be the JSON payload as a String, or the cast throws ClassCastException. Fields
     * are read on the calling thread, and the request map is built and sent on the UI thread.
     */
    public void payment(Message msg){
                     String payInfo = (String) msg.obj;
                     String userId = JsonHelper.getValueFromJson("sdkUserId", payInfo);
                     String areaID		= JsonHelper.getValueFromJson("areaId", payInfo);
                     String roleId		= JsonHelper.getValueFromJson("roleId", payInfo);
                     String price    	= JsonHelper.getValueFromJson("price", payInfo);
                     String proName		= JsonHelper.getValueFromJson("proName", payInfo);
                     String proId  		= JsonHelper.getValueFromJson("proId", payInfo);
                     String memo    	= JsonHelper.getValueFromJson("memo", payInfo);
		String orderID    	= JsonHelper.getValueFromJson("orderId", payInfo);
		
		
                     String roleVipLevel  = JsonHelper.getValueFromJson("roleVipLevel", payInfo);
                     String roleName  = JsonHelper.getValueFromJson("roleName", payInfo);
                     String serverName  = JsonHelper.getValueFromJson("serverName", payInfo); 
                     
                    AppActivity.instance.runOnUiThread(new Runnable(){
                         @Override
                         public void run(){
                         // Request map for the SDK: uid and uname both carry sdkUserId, proNum and
                         // rate are fixed at "1", and the currency is fixed.
                         HashMap<String, String> payInfo = new HashMap<String, String>(11);
                        payInfo.put("uid", userId);
                        payInfo.put("roleId",roleId);
                        payInfo.put("proId",proId);
                        payInfo.put("proNum","1");
                        payInfo.put("price",price);
                        payInfo.put("uname",userId);
                        payInfo.put("areaId", areaID);
                        payInfo.put("proName", proName);
                        payInfo.put("rate", "1");
                        payInfo.put("memo",memo);
                        payInfo.put("currency ","USD");                         
                        String sdkPayInfo = JSON.toJSONString(payInfo);
			DHSDKHelper.getInstance().getPlatform().pay(AppActivity.instance, sdkPayInfo,
						sdkCallback);	

			// Keeps order details for the pay-success branch of the callback. payEventValue is filled
			// after pay() is called, so it is assumed the result arrives after this block ends.
			payEventValue.clear();
			payEventValue.put("orderId", orderID);
			// price is a number string: "199" gives 199 and "1.99" gives 1.99.
			payEventValue.put("revenue", new BigDecimal(price));
			// contentType and contentId repeat proName and proId for the pay event.
			payEventValue.put("contentType", proName);
			payEventValue.put("contentId", proId);
			payEventValue.put("currency","USD");   
         }
        });
    }

    /**
     * UUIDHelper.getUUID(true) returns this value.
     */
    public String getUUID(){
        return UUID;  
    }

    /**
     * msg.obj is a JSON string whose submitType picks the branch, and unknown types do nothing.
     * The outer catch swallows every exception, so a bad cast, a missing field or a failed parse
     * ends the call silently. Code inside the runOnUiThread runnables runs later and is outside
     * this try.
     */
    public void submitExtendData(Message msg){
	    System.out.println("submitExtendData-------------------------------------------");
        try{
                String info        			     	= (String) msg.obj;
                String submitType        	= JsonHelper.getValueFromJson("submitType", info);
                
                System.err.println("info=========="+info);
                
                if("Account".equals(submitType)){
                     String roleId     		=  JsonHelper.getValueFromJson("roleId", info);
                     String roleName     		=  JsonHelper.getValueFromJson("roleName", info);
                     String roleLevel     	=  JsonHelper.getValueFromJson("roleLevel", info);
                     String zoneId    		=  JsonHelper.getValueFromJson("zoneId", info);
                     String zoneName    		=  JsonHelper.getValueFromJson("zoneName", info);
                     String balance    		=  JsonHelper.getValueFromJson("balance", info);
                     String partyName    	=  JsonHelper.getValueFromJson("partyName", info);
                     String roleVipLevel  =  JsonHelper.getValueFromJson("roleVipLevel", info); 
                    AppActivity.instance.runOnUiThread(new Runnable(){
                        @Override
                         public void run(){
                              
                              } 
                        });
                    
                     String acAccount 		= JsonHelper.getValueFromJson("acAccount", info);
                     int level		= Integer.parseInt(roleLevel);
                    
                }else if("updateApk".equals(submitType)){
                    String apkName = JsonHelper.getValueFromJson("apkName", info);
                    // Opens the store listing for apkName. setPackage limits the intent to the
                    // Play Store app; if that app is missing, startActivity throws
                    // ActivityNotFoundException, which the outer catch absorbs.
                    Uri uri = Uri.parse("market://details?id="+apkName);
                    Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
                    marketIntent.setPackage("com.android.vending");
                    // FLAG_ACTIVITY_NEW_TASK lets the store open as its own task, separate from
                    // the game's back stack.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppActivity.instance.startActivity(marketIntent);
                }else if("DiamondConsume".equals(submitType)){
                String num    = JsonHelper.getValueFromJson("diamondNum", info);
                 eventValue.clear();
                 // The count goes in as the raw string from the payload, not as a number.
                 eventValue.put("diamondNum", num);
		DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "ajjvxe", eventValue);
                    System.out.println("DiamondConsume------------>"+num);
                }else if("Guide".equals(submitType)){
                System.out.println("Guide-submitType");
                String roleId   = JsonHelper.getValueFromJson("roleId", info);
                String zoneId   = JsonHelper.getValueFromJson("zoneId", info);
                String stepId   = JsonHelper.getValueFromJson("stepId", info);
                String userId   = JsonHelper.getValueFromJson("userId", info);
                 System.out.println("Guide-submitType-1");
                        eventValue.clear();
                        // The guide step uses its own map, not eventValue; zid and sid both get
                        // zoneId, and step_state is always "2".
                        HashMap<String, Object> ossData = new HashMap<String, Object>();
                        ossData.put("log_type", new String("guidestep"));
                        ossData.put("zid", zoneId);
                        ossData.put("sid", zoneId);
                        ossData.put("role_id",roleId);
                        ossData.put("user_id",userId);
                        ossData.put("step_id",stepId);
                        ossData.put("step_state",new String("2"));
                        ossData.put("track_platform",new String("dianhun"));
                    
                    System.out.println("Guide-submitType-2-->"+zoneId+"---->"+roleId+"---->"+stepId);
                    DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "guidestep", ossData);
                     System.out.println("oss-guidestep");
                }else if("AdjustToken".equals(submitType)){
                String adjustToken    = JsonHelper.getValueFromJson("adjustToken", info);
                 eventValue.clear();
                    System.out.println("AdjustToken------->"+adjustToken);
		// The token itself is used as the event name and is sent with an empty map.
		DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, adjustToken, eventValue);
                }else if("Other".equals(submitType)){
                     String eventName    = JsonHelper.getValueFromJson("eventId", info);
                     String roleId    = JsonHelper.getValueFromJson("roleId", info);
                     String roleName    = JsonHelper.getValueFromJson("roleName", info);
                     String roleLevel    = JsonHelper.getValueFromJson("roleLevel", info);
                     String zoneId    = JsonHelper.getValueFromJson("zoneId", info);
                     String zoneName    = JsonHelper.getValueFromJson("zoneName", info);
                     String balance    = JsonHelper.getValueFromJson("balance", info);
                     String partyName    = JsonHelper.getValueFromJson("partyName", info);
                     String roleVipLevel  = JsonHelper.getValueFromJson("roleVipLevel", info); 
                     String userId   = JsonHelper.getValueFromJson("userId", info);
                // Everything inside runs later on the UI thread, outside the outer try, using the
                // strings read above.
                AppActivity.instance.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                    // Role snapshot passed to setGameUserInfo; guild and balance are fixed values,
                    // and roleCTime takes the payload's balance.
                    HashMap<String, String> gameUserInfo = new HashMap<String, String>();
					gameUserInfo.put("areaId", zoneId);
					gameUserInfo.put("areaName", zoneName);
					gameUserInfo.put("roleId", roleId);
					gameUserInfo.put("roleName", roleName);
					gameUserInfo.put("roleLevel", roleLevel);
					gameUserInfo.put("roleVipLevel", roleVipLevel);
					gameUserInfo.put("userGuild", "无");
					gameUserInfo.put("roleBalance", "0");
					gameUserInfo.put("roleCTime", balance);
					String gameUserInfoStr = DHJsonUtils.toJson(gameUserInfo);
                     // levelUp reports LEVEL_UP and sends an extra event at the exact levels "12",
                     // "30" and "7"; the match is on the string, so "012" triggers nothing extra.
                     if ("levelUp".equals(eventName)) {
                       DHSDKHelper.getInstance().getPlatform().setGameUserInfo(AppActivity.instance, "LEVEL_UP", gameUserInfoStr);
                       if(roleLevel.equals("12")){
                            eventValue.clear();
                            eventValue.put("roleId",  roleId);
                            eventValue.put("roleName",  roleName);
                           DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "u4l958", eventValue);
                       }
                       if(roleLevel.equals("30")){
                            eventValue.clear();
                            eventValue.put("roleId",  roleId);
                            eventValue.put("roleName",  roleName);
                           DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "dah8ui", eventValue);
                       }
                         if(roleLevel.equals("7")){
                            eventValue.clear();
                            DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "remurm", eventValue);
                       }
                    }else if("createRole".equals(eventName)){
                        eventValue.clear();
                       DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "w47fjg", eventValue);
                       DHSDKHelper.getInstance().getPlatform().setGameUserInfo(AppActivity.instance, "LOGIN_GAME", gameUserInfoStr);
                       
                        HashMap<String, Object> ossData = new HashMap<String, Object>();
                        ossData.put("log_type", new String("create_char"));
                        ossData.put("zid", zoneId);
                        ossData.put("sid", zoneId);
                        ossData.put("role_id",roleId);
                        ossData.put("user_id",userId);
                        ossData.put("roles", new String("1"));
                        ossData.put("track_platform",new String("dianhun"));
                        DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "create_char", ossData);
                        System.out.println("oss-create_char");
                    }else if("enterServer".equals(eventName)){
                        eventValue.clear();
                        HashMap<String, Object> ossData = new HashMap<String, Object>();
                        ossData.put("log_type", new String("login"));
                        ossData.put("zid", zoneId);
                        ossData.put("sid", zoneId);
                        ossData.put("role_id",roleId);
                        ossData.put("user_id",userId);
                        ossData.put("role_level",roleLevel);
                        ossData.put("track_platform",new String("dianhun"));
                         DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "login", ossData);
                        System.out.println("oss-login");
                    }else{
                       DHSDKHelper.getInstance().getPlatform().setGameUserInfo(AppActivity.instance, "LOGIN_GAME", gameUserInfoStr);
                    }
                    } 
                 });
        }else if("PayRequest".equals(submitType)){
                    String    orderId    = JsonHelper.getValueFromJson("orderId", info);
                    String      iapId    = JsonHelper.getValueFromJson("iapId", info); 

                     String currencyAmountStr = JsonHelper.getValueFromJson("currencyAmount", info);
                     String            currencyType = JsonHelper.getValueFromJson("currencyType", info);
                    String    vCurrencyAmountStr = JsonHelper.getValueFromJson("virtualCurrencyAmount", info);
                     double    currencyAmount = Integer.parseInt(currencyAmountStr);
                     double    vCurrencyAmount = Integer.parseInt(vCurrencyAmountStr);
         }else if("appFlyerKey".equals(submitType)){
                    String roleLevel =    JsonHelper.getValueFromJson("roleLevel", info);
                // Only levels "2", "7" and "15" send an event; any other level does nothing.
                if(roleLevel.equals("2")){
                     eventValue.clear();
                    DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "level2", eventValue);
                }else if(roleLevel.equals("7")){
                     eventValue.clear();
                    DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "tutorialcompletion", eventValue);
                }else if(roleLevel.equals("15")){
                     eventValue.clear();
                    DHSDKHelper.getInstance().getAnalysis().trackEvent(AppActivity.instance, "level15", eventValue);
                }
            }else if("facebookLikeKey".equals(submitType)){
                // Asks the SDK to like a fixed page; the result returns through sdkCallback.
                DHSDKHelper.getInstance().getShare().like(AppActivity.instance, "https://www.facebook.com/ExampleGamePage/", 2, sdkCallback);
            }else if("facebookShare".equals(submitType)){
                HashMap<String, String> link = new HashMap<String, String>();
                String contentURL = JsonHelper.getValueFromJson("url", info);
                    String contentTitle = JsonHelper.getValueFromJson("title", info);
                    String imageURL = JsonHelper.getValueFromJson("imgUrl", info);
                    String contentDescription = JsonHelper.getValueFromJson("desc", info);
                // Payload keys url, title, imgUrl and desc are renamed to contentURL,
                // contentTitle, imageURL and contentDescription.
                link.put("contentURL", contentURL);
                link.put("contentTitle", contentTitle);
                link.put("imageURL", imageURL);
                link.put("contentDescription",contentDescription);
		DHSDKHelper.getInstance().getShare().shareLinks(AppActivity.instance, link, sdkCallback);
            }else if("facebookInvite".equals(submitType)){
                System.err.println("ssssssssssssssssssswww=========="); 
                HashMap<String, String> invite = new HashMap<String, String>();
                String title = JsonHelper.getValueFromJson("title", info);
                String inviteMsg = JsonHelper.getValueFromJson("msg", info);
                invite.put("title", title);
		invite.put("msg", inviteMsg);
		// memo and areaId are sent as empty strings.
		invite.put("memo", "");
		invite.put("areaId", "");
		DHSDKHelper.getInstance().getShare().gameInvite(AppActivity.instance, invite, sdkCallback);  
            }
            else if("PayConfirm".equals(submitType)){
                    String    orderId    = JsonHelper.getValueFromJson("orderId", info);
            }else if("Purchase".equals(submitType)){
                    String            item = JsonHelper.getValueFromJson("item", info); 
                    String        itemNum = JsonHelper.getValueFromJson("itemNumber", info);
                    String        itemPrice    = JsonHelper.getValueFromJson("itemPrice", info);
                    double price = Integer.parseInt(itemPrice);  
                    int num = Integer.parseInt(itemNum);
            }else if("Use".equals(submitType)){
                    String         useItem  = JsonHelper.getValueFromJson("item", info); 
                    String          amountStr  = JsonHelper.getValueFromJson("itemNumber", info);
                    int    amount = Integer.parseInt(amountStr);
            }else if("Reward".equals(submitType)){
                    String         rewardCoinStr = JsonHelper.getValueFromJson("virtualCurrencyAmount", info); 
                    String          rewardReason  = JsonHelper.getValueFromJson("rewardReason", info);
                    
                    double    rewardCoin = Integer.parseInt(rewardCoinStr);
            }else if("MissionOnBegin".equals(submitType)){
                    String     missionId         = JsonHelper.getValueFromJson("missionId", info); 
            }else if("MissionOnCompleted".equals(submitType)){
                    String     missionId         = JsonHelper.getValueFromJson("missionId", info); 
            }else if("MissionOnFailed".equals(submitType)){
                    String     missionId         = JsonHelper.getValueFromJson("missionId", info); 
                    String         cause         = JsonHelper.getValueFromJson("missionFailedCause", info);
            }else if("CreateChar".equals(submitType)){
            }
            
        }catch(Exception e){
            
        }
    }
    
    /**
     * Empty hook, as are onNewIntent and onRestart below.
     */
    public void doSdkQuit(AppActivity instance){
    	
    }
   
    /**
     * These lifecycle calls pass the activity straight to the SDK.
     */
    public void onDestroy(AppActivity instance){
        DHSDKHelper.getInstance().onDestroy(instance);
    }

    public void onStart(AppActivity instance){
        DHSDKHelper.getInstance().onStart(instance);
    }   

    public void onPause(AppActivity instance){
        DHSDKHelper.getInstance().onPause(instance);     
    }

    public void onStop(AppActivity instance){
        DHSDKHelper.getInstance().onStop(instance);

    }

    public void onNewIntent(Intent data){
    	
    }

    public void onActivityResult(AppActivity instance, int requestCode,
            int resultCode, Intent data) {
        // Passes every activity result to the SDK without filtering by requestCode.
        DHSDKHelper.getInstance().onActivityResult(instance, requestCode, resultCode, data);    
    }

    public void onRestart(AppActivity instance){
    	
    }

    
    public void onResume(AppActivity instance){
        DHSDKHelper.getInstance().onResume(instance);
    }
}
