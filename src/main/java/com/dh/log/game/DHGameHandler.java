/*
 * Collects game analytics events, merges each with the entity's base fields, and posts it to the
 * entity URL as a one-element JSON array. When a send fails, the payload is appended to a local
 * track.log file. log hands each event to ExecutorManager, postLog builds the record (account
 * carry-over, encoded role name, pay counter), and trackFilter removes per-type keys just before
 * sending. Events of type ups_delay and ups_fps also carry network and device readings: new
 * readings are requested when the last request is over a minute old or none are cached, and
 * otherwise the cached mUpsInfo is copied. The first call that reaches the end of postLog also
 * replays saved payloads and rewrites the file with those not yet sent.
 */
package com.dh.log.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All throttle timestamps, busy flags, cached readings and remembered account fields are instance
 * state, so events must pass through one instance for the per-minute refresh and the
 * drop-while-busy rule to hold.
 */
public final class DHGameHandler extends DHBaseHandler {

    public final static String TAG = "DHGame";

    /**
     * Six consecutive integer codes, 101 through 106, passed as the gameType argument of log.
     */
    public class GameType {
        public final static int GAME_SERVER = 101;
        public final static int GAME_SERVER_ECHO = 102;
        public final static int GAME_ECHO = 103;
        public final static int GAME_LOCAL = 104;
        public final static int GAME_LOCAL_ECHO = 105;
        public final static int GAME_DEFAULT = 106;
    }

    /**
     * 是否在上传本地日志，只在第一次启动的时候需要检测一次
     */
    boolean isPostLocalLog = false;

    /**
     * ups_delay日志是否正在上传中
     */
    volatile boolean mUpsState = false;

    /**
     * Counterpart of mUpsState for ups_fps. postLog sets it to true before an upload starts, and
     * only the upload callbacks reset it to false. While it is true, new ups_fps events are
     * dropped without being sent or saved.
     */
    volatile boolean mFpsState = false;

    /**
     * Refresh window for ups_delay readings, 60,000 ms measured from mUpsTime. An event 30 s after
     * mUpsTime reuses mUpsInfo, while one 61 s after requests new readings.
     */
    static long mUpsTimeScope = 1 * 60 * 1000;

    /**
     * The same 60,000 ms window for ups_fps, measured from mFpsTime instead.
     */
    static long mFpsTimeScope = 1 * 60 * 1000;

    /**
     * 最后一次记录的时间
     */
    long mUpsTime = 0;

    int tryCount = 2;

    /**
     * Epoch milliseconds of the last ups_fps readings request. 0 means none has been made yet,
     * which forces a request on the first ups_fps event.
     */
    long mFpsTime = 0;

    /**
     * 缓存的ups信息，用于ups_delay和ups_fps日志
     */
    DHDeviceUtils.UpsInfo mUpsInfo = null;

    public String tag() {
        return TAG;
    }

    /**
     * Merges the caller's JSON text with entity.getBaseJson() by string splicing rather than key
     * copying, then adds dev_uuid. Returns null only when the spliced text fails to parse.
     */
    private JSONObject getData(String content) {
        String common = entity.getBaseJson();
        StringBuilder builder = new StringBuilder();
        // Every closing brace is stripped from content and every opening brace from the base text,
        // so both must be flat objects. For example, {"level":5} and {"os":"a"} become {"level":5
        // and "os":"a"}, which join into {"level":5,"os":"a"}.
        content = content.replace("}", "");
        common = common.replace("{", "");
        builder.append(content).append(",").append(common);
        JSONObject json = null;
        try {
            json = new JSONObject(builder.toString());
            // dev_uuid is put after the merge, so it replaces any dev_uuid coming from the content
            // or the base fields.
            json.put("dev_uuid", com.dh.framework.utils.DHDeviceUtils.getDeviceMD5((Context) entity.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * role_name 用base64编码后上传
     * 如果业务层传递了account_id，会更新cache中保存的上次传递的accountId
     * 如果没有传递，那就追加上一次传递过来的accountId
     *
     * @param type
     * @param gameType
     * @param data
     */
    private void postLog(final String type, int gameType, final String data) {
        // A null result means the spliced text did not parse. The event is then only logged under
        // track_base_<type> and dropped, with no local save.
        JSONObject json = getData(data);
        if (json == null) {
            DHLogger.d("track_base_" + type, DHLogger.LoggerModel.UPSERVER, true, "logHandler map is null " + data);
            return;
        }
        // role_name is sent Base64-encoded. getBytes uses the platform default charset, which is
        // UTF-8 on Android.
        if (json.has("role_name")) {
            String role_name;
            try {
                role_name = json.getString("role_name");
                String brole_name = new String(Base64.encode(role_name.getBytes(), Base64.DEFAULT), "UTF-8");
                // Base64.DEFAULT inserts line breaks in long output and adds a trailing newline,
                // so every newline is removed to keep the value on one line.
                brole_name = brole_name.replace("\n", "");
                json.put("role_name", brole_name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("account_id")) {
            try {
                // An incoming account_id replaces the remembered account. getString throws when a
                // key is absent, so if name or type is missing, the new id is kept alongside the
                // previous name and type.
                account_id = json.getString("account_id");
                account_name = json.getString("account_name");
                account_type = json.getString("account_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Without account_id, the last remembered account is copied in. Before any event
                // has carried one, these are the initial empty strings.
                json.put("account_id", account_id);
                json.put("account_name", account_name);
                json.put("account_type", account_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("client_time", com.dh.framework.utils.DHDeviceUtils.getCurrentDate());
            json.put("log_type", type);
            json.put("timestamp", com.dh.framework.utils.DHDeviceUtils.getCurrentTime());
            // session_id and record_id each get a new getStringRandom(32) value on every event, so
            // this class never repeats a session_id across events.
            json.put("session_id", com.dh.framework.utils.DHDeviceUtils.getStringRandom(32));
            json.put("record_id", com.dh.framework.utils.DHDeviceUtils.getStringRandom(32));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Only the exact type "pay" gets the counter; pay_client and other types do not.
        if ("pay".equals(type)) {
            // The counter lives in shared preferences and is saved before sending, so it advances
            // even if the upload later fails. For example, a stored 4 becomes 5 and "5" is sent as
            // a string. entity.getContext() must be an Activity for this cast.
            long pay_cnt_all = DHSPUtils.getInstance((Activity) entity.getContext()).getLong("pay_cnt_all", 0);
            pay_cnt_all = pay_cnt_all + 1;
            DHSPUtils.getInstance((Activity) entity.getContext()).setLong("pay_cnt_all", pay_cnt_all);
            try {
                json.put("pay_cnt_all", String.valueOf(pay_cnt_all));
                json.put("currency_unit", CacheManager.getString("currency_unit"));
                json.put("currency_type", CacheManager.getString("currency_type"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        DHLogger.d(type + " data compose success ");

        if ("ups_delay".equals(type)) {
            //正在进行ups上传工作， 不进行操作
            if (mUpsState) {
                return;
            }
            //修改上传状态
            mUpsState = true;
            // mUpsTime of 0 means readings were never requested, so the first ups_delay event
            // always fetches them.
            if (mUpsTime == 0) {
                mUpsTime = System.currentTimeMillis();
                //请求上传
                logDelayHandler(type, json);
            } else {
                //超过时间范围，需要重新请求ups
                if ((System.currentTimeMillis() - mUpsTimeScope) > mUpsTime) {
                    mUpsTime = System.currentTimeMillis();
                    logDelayHandler(type, json);
                } else {
                    // Inside the window with cached readings, the same sixteen fields that
                    // logDelayHandler writes are copied from mUpsInfo, with null values sent as
                    // empty strings. The event is then sent without a new request.
                    if (mUpsInfo != null) {
                        try {
                            json.put("RSSI", mUpsInfo.RSSI == null ? "" : mUpsInfo.RSSI);
                            json.put("hot_name", mUpsInfo.hot_name == null ? "" : mUpsInfo.hot_name);
                            json.put("ping_baidu_min", mUpsInfo.ping_baidu_min == null ? "" : mUpsInfo
                                    .ping_baidu_min);
                            json.put("baidu_lost_rate", mUpsInfo.baidu_lost_rate == null ? "" : mUpsInfo
                                    .baidu_lost_rate);
                            json.put("ping_baidu_avg", mUpsInfo.ping_baidu_avg == null ? "" : mUpsInfo
                                    .ping_baidu_avg);
                            json.put("ping_baidu_max", mUpsInfo.ping_baidu_max == null ? "" : mUpsInfo
                                    .ping_baidu_max);
                            json.put("ping_taobao_min", mUpsInfo.ping_taobao_min == null ? "" : mUpsInfo
                                    .ping_taobao_min);
                            json.put("taobao_lost_rate", mUpsInfo.taobao_lost_rate == null ? "" : mUpsInfo
                                    .taobao_lost_rate);
                            json.put("ping_taobao_avg", mUpsInfo.ping_taobao_avg == null ? "" : mUpsInfo
                                    .ping_taobao_avg);
                            json.put("ping_taobao_max", mUpsInfo.ping_taobao_max == null ? "" : mUpsInfo
                                    .ping_taobao_max);
                            json.put("dev_power", mUpsInfo.dev_power == null ? "" : mUpsInfo.dev_power);
                            json.put("dev_ram", mUpsInfo.dev_ram == null ? "" : mUpsInfo.dev_ram);
                            json.put("dev_ram_use", mUpsInfo.dev_ram_use == null ? "" : mUpsInfo.dev_ram_use);
                            json.put("dev_cpu", mUpsInfo.dev_cpu == null ? "" : mUpsInfo.dev_cpu);
                            json.put("dev_cpu_useinfo", mUpsInfo.dev_cpu_useinfo == null ? "" : mUpsInfo.dev_cpu_useinfo);
                            json.put("dev_gpu", mUpsInfo.dev_gpu == null ? "" : mUpsInfo.dev_gpu);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Filtering must come after all fields are added. It removes the
                        // account_name and account_type that postLog just filled in, along with
                        // the base keys this type does not carry.
                        trackFilter(type, json);
                        // The payload is wrapped as a one-element JSON array. The same text is
                        // appended to track.log on failure, which is why the replay reads the file
                        // back as a list of JSONArray.
                        final String content = "[" + json.toString() + "]";
                        DHUtils.syncPost((Context) entity.getContext(), entity.getUrl(), content, new
                                AjaxCallBack<String>() {

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        mUpsState = false;
                                        DHUtils.writeStringToFile(content, getLocalFilePath(), true);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        mUpsState = false;
                                    }

                                });
                    } else {
                        // mUpsInfo is only assigned in the readings callback, so it can still be
                        // null inside the window. The window then restarts and readings are
                        // requested again.
                        mUpsTime = System.currentTimeMillis();
                        logDelayHandler(type, json);
                    }
                }

            }
        } else if ("ups_fps".equals(type)) {

            //正在进行ups_fps上传工作， 不进行操作
            if (mFpsState) {
                return;
            }
            mFpsState = true;
            //第一次上传 需要进行ups申请
            if (mFpsTime == 0) {
                mFpsTime = System.currentTimeMillis();
                //进行ups请求上传
                logFpsHandler(type, json);
            } else {
                //超过时间范围，需要重新请求ups
                if ((System.currentTimeMillis() - mFpsTimeScope) > mFpsTime) {
                    mFpsTime = System.currentTimeMillis();
                    //需要进行重新ups请求
                    logFpsHandler(type, json);
                } else {
                    //已经有ups信息
                    if (mUpsInfo != null) {
                        try {
                            json.put("RSSI", mUpsInfo.RSSI == null ? "" : mUpsInfo.RSSI);
                            json.put("hot_name", mUpsInfo.hot_name == null ? "" : mUpsInfo.hot_name);
                            json.put("dev_power", mUpsInfo.dev_power == null ? "" : mUpsInfo.dev_power);
                            json.put("dev_ram", mUpsInfo.dev_ram == null ? "" : mUpsInfo.dev_ram);
                            json.put("dev_ram_use", mUpsInfo.dev_ram_use == null ? "" : mUpsInfo.dev_ram_use);
                            json.put("dev_cpu", mUpsInfo.dev_cpu == null ? "" : mUpsInfo.dev_cpu);
                            json.put("dev_cpu_useinfo", mUpsInfo.dev_cpu_useinfo == null ? "" : mUpsInfo.dev_cpu_useinfo);
                            json.put("dev_gpu", mUpsInfo.dev_gpu == null ? "" : mUpsInfo.dev_gpu);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Filtering runs after the readings are added, so the dev_lon and dev_lat
                        // removal for ups_fps applies to the final record.
                        trackFilter(type, json);
                        final String content = "[" + json.toString() + "]";
                        DHLogger.d(type + "  " + content);
                        DHUtils.syncPost((Context) entity.getContext(), entity.getUrl(), content, new
                                AjaxCallBack<String>() {
                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        mFpsState = false;
                                        DHUtils.writeStringToFile(content, getLocalFilePath(), true);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        mFpsState = false;
                                    }
                                });
                    } else {
                        //没有缓存的ups信息，重新请求
                        mFpsTime = System.currentTimeMillis();
                        //需要进行ups请求
                        logFpsHandler(type, json);
                    }
                }
            }
        } else {
            // All other types use no busy flag and no readings. They are filtered and posted at
            // once, and the payload is appended to track.log on failure.
            trackFilter(type, json);
            final String content = "[" + json.toString() + "]";
            DHUtils.syncPost((Context) entity.getContext(), entity.getUrl(), content, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The boolean result of writeStringToFile is only logged, and the event is not
                    // retried here.
                    boolean state = DHUtils.writeStringToFile(content, getLocalFilePath(), true);
                    DHLogger.d("save state " + state);
                }

                @Override
                public void onSuccess(String t) {

                }
            });
        }
        //本地存在文件，只检测一次
        if (!isPostLocalLog) {
            // The flag is set before reading, so the replay runs once per instance: on the first
            // call that gets this far, whether or not the file has content.
            isPostLocalLog = true;
            // Each entry read back is one JSONArray payload in the form the failure callbacks
            // appended.
            final List<JSONArray> array = DHUtils.readFile(getLocalFilePath());
            final List<JSONArray> removeArray = new ArrayList<JSONArray>();
            if (array != null && array.size() > 0) {
                DHLogger.d("local+ array size " + array.size());
                for (final JSONArray item : array) {
                    String seq = item.toString();
                    DHLogger.d(seq);
                    // A replayed payload that fails again is not appended anew; it survives only
                    // through the rewrite below.
                    DHUtils.syncPost((Context) entity.getContext(), entity.getUrl(), seq, new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {

                        }

                        @Override
                        public void onSuccess(String t) {
                            // Successful items are collected so that the rewrite below can leave
                            // them out.
                            removeArray.add(item);
                        }
                    });
                }
                //移除上传成功的日志，其余重新写回本地文件
                if (removeArray.size() != 0) {
                    // The items in removeArray are the same objects taken from array, so each
                    // removal drops that entry from the list to be rewritten.
                    for (JSONArray rtem : removeArray) {
                        array.remove(rtem);
                    }
                }

                // The file is emptied, then each remaining payload is appended back with its own
                // writeStringToFile call. If none remain, the file stays empty.
                DHUtils.clearInfoForFile(getLocalFilePath());
                for (JSONArray item : array) {
                    DHUtils.writeStringToFile(item.toString(), getLocalFilePath(), true);
                }
            }
        }
    }

    /**
     * Entry point for game events. It hands postLog to ExecutorManager: immediately when the
     * device MD5 is available, otherwise with a 500 ms delay. postLog then runs without checking
     * the id again.
     */
    public void log(final String type, final int gameType, final String content) {
        //deviceId为空时延迟500ms再处理
        String deviceId = com.dh.framework.utils.DHDeviceUtils.getDeviceMD5((Context) entity.getContext());
        if (TextUtils.isEmpty(deviceId)) {
            // After the delay getData still calls getDeviceMD5 for dev_uuid, so an id that is
            // still empty is sent as it is.
            ExecutorManager.postDelay(new Runnable() {
                @Override
                public void run() {
                    postLog(type, gameType, content);
                }
            }, 500);
        } else {
            DHLogger.d(type + "  " + content);
            ExecutorManager.post(new Runnable() {
                @Override
                public void run() {
                    postLog(type, gameType, content);
                }
            });
        }
    }

    /**
     * 该handler不处理此类日志
     *
     * @param tag
     * @param model
     * @param isPost
     * @param log
     * @param level
     */
    public void log(final String tag, final int model, final boolean isPost, final String log, final char
            level) {

    }

    private String path = null;

    /**
     * Builds <entity file directory>/track.log on the first call and caches it, so a later change
     * to the entity directory is not picked up.
     */
    private String getLocalFilePath() {
        if (path == null) {
            path = entity.getFileDirectory() + File.separator + "track.log";
        }
        return path;
    }

    /**
     * The last account seen in an event, filled into events that lack account_id. These start as
     * empty strings and are kept only in memory for this instance.
     */
    String account_id = "", account_type = "", account_name = "";

    /**
     * ups单位延时上传
     *
     * @param type
     * @param json
     */
    private void logDelayHandler(final String type, final JSONObject json) {
        // Requests fresh readings for an ups_delay event and sends it from the callback. If the
        // context is null, nothing is requested or sent. The context must be an Activity.
        Activity activity = (Activity) entity.getContext();
        if (activity != null) {
            // onUps may run after postLog has returned, and it edits the same json object captured
            // here.
            DHDeviceUtils.requestUps(activity, new DHDeviceUtils.UpsCallBack() {

                @Override
                public void onUps(DHDeviceUtils.UpsInfo upsInfo) {
                    // mUpsInfo is shared with the ups_fps path, so readings fetched here are also
                    // reused by ups_fps events inside their own window, and the reverse.
                    mUpsInfo = upsInfo;
                    try {
                        // Sixteen fields are added: RSSI, hot_name, the eight ping and loss
                        // values, and six device readings. Each null is replaced by an empty
                        // string.
                        json.put("RSSI", upsInfo.RSSI == null ? "" : upsInfo.RSSI);
                        json.put("hot_name", upsInfo.hot_name == null ? "" : upsInfo.hot_name);
                        json.put("ping_baidu_min", upsInfo.ping_baidu_min == null ? "" : upsInfo.ping_baidu_min);
                        json.put("baidu_lost_rate", upsInfo.baidu_lost_rate == null ? "" : upsInfo
                                .baidu_lost_rate);
                        json.put("ping_baidu_avg", upsInfo.ping_baidu_avg == null ? "" : upsInfo.ping_baidu_avg);
                        json.put("ping_baidu_max", upsInfo.ping_baidu_max == null ? "" : upsInfo.ping_baidu_max);
                        json.put("ping_taobao_min", upsInfo.ping_taobao_min == null ? "" : upsInfo.ping_taobao_min);
                        json.put("taobao_lost_rate", upsInfo.taobao_lost_rate == null ? "" : upsInfo
                                .taobao_lost_rate);
                        json.put("ping_taobao_avg", upsInfo.ping_taobao_avg == null ? "" : upsInfo.ping_taobao_avg);
                        json.put("ping_taobao_max", upsInfo.ping_taobao_max == null ? "" : upsInfo.ping_taobao_max);
                        json.put("dev_power", upsInfo.dev_power == null ? "" : upsInfo.dev_power);
                        json.put("dev_ram", upsInfo.dev_ram == null ? "" : upsInfo.dev_ram);
                        json.put("dev_ram_use", upsInfo.dev_ram_use == null ? "" : upsInfo.dev_ram_use);
                        json.put("dev_cpu", upsInfo.dev_cpu == null ? "" : upsInfo.dev_cpu);
                        json.put("dev_cpu_useinfo", upsInfo.dev_cpu_useinfo == null ? "" : upsInfo.dev_cpu_useinfo);
                        json.put("dev_gpu", upsInfo.dev_gpu == null ? "" : upsInfo.dev_gpu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Filtering after the readings removes the account name and type and the ad
                    // and channel keys that postLog added or merged in.
                    trackFilter(type, json);
                    final String content = "[" + json.toString() + "]";
                    DHLogger.d(content);
                    // This path sends through DHUtils.post, whereas the cached-reading path in
                    // postLog uses DHUtils.syncPost.
                    DHUtils.post((Context) entity.getContext(), entity.getUrl(), content, new AjaxCallBack<String>
                            () {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // Both callbacks reset the busy flag so that the next ups_delay event
                            // is accepted. On failure the payload is also appended to track.log
                            // for the one-time replay.
                            mUpsState = false;
                            DHUtils.writeStringToFile(content, getLocalFilePath(), true);
                        }

                        @Override
                        public void onSuccess(String t) {
                            mUpsState = false;
                        }
                    });
                }

                @Override
                public void unregisterUpsReceiver(BroadcastReceiver receiver) {

                }
            });

        }
    }

    /**
     * Follows the same flow as logDelayHandler for ups_fps: it requests readings from the Activity
     * context and sends from the callback, resetting mFpsState in both upload callbacks. It does
     * nothing when the context is null.
     */
    private void logFpsHandler(final String type, final JSONObject json) {
        Activity activity = (Activity) entity.getContext();
        if (activity != null) {
            DHDeviceUtils.requestUps(activity, new DHDeviceUtils.UpsCallBack() {

                @Override
                public void onUps(DHDeviceUtils.UpsInfo upsInfo) {
                    // The cached readings are overwritten here as well, so the next ups_delay
                    // event inside its window copies these values.
                    mUpsInfo = upsInfo;
                    try {
                        // Only the eight fields without ping values are added, matching the
                        // cached-reading branch for ups_fps in postLog.
                        json.put("RSSI", upsInfo.RSSI == null ? "" : upsInfo.RSSI);
                        json.put("hot_name", upsInfo.hot_name == null ? "" : upsInfo.hot_name);
                        json.put("dev_power", upsInfo.dev_power == null ? "" : upsInfo.dev_power);
                        json.put("dev_ram", upsInfo.dev_ram == null ? "" : upsInfo.dev_ram);
                        json.put("dev_ram_use", upsInfo.dev_ram_use == null ? "" : upsInfo.dev_ram_use);
                        json.put("dev_cpu", upsInfo.dev_cpu == null ? "" : upsInfo.dev_cpu);
                        json.put("dev_cpu_useinfo", upsInfo.dev_cpu_useinfo == null ? "" : upsInfo.dev_cpu_useinfo);
                        json.put("dev_gpu", upsInfo.dev_gpu == null ? "" : upsInfo.dev_gpu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    trackFilter(type, json);
                    final String content = "[" + json.toString() + "]";
                    DHLogger.d(content);
                    DHUtils.post((Context) entity.getContext(), entity.getUrl(), content, new AjaxCallBack<String>
                            () {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            mFpsState = false;
                            DHUtils.writeStringToFile(content, getLocalFilePath(), true);
                        }

                        @Override
                        public void onSuccess(String t) {
                            mFpsState = false;
                        }
                    });
                }

                @Override
                public void unregisterUpsReceiver(BroadcastReceiver receiver) {

                }
            });
        }
    }

    /**
     * 数据过滤函数
     *
     * @param log_type
     * @param json
     */
    private void trackFilter(final String log_type, final JSONObject json) {
        // Edits json in place by removing the keys that this type's upload does not carry. An
        // empty type or a null json returns with nothing changed.
        if (TextUtils.isEmpty(log_type) || json == null) {
            return;
        }

        // There are four removal sets. login, create_char, logout and pay_client drop the same six
        // keys; gmoney, mall, map_pvp, map_pve and guidestep drop the same twenty-two device,
        // account and app keys. account_id is kept in every case.
        switch (log_type) {
            case "login":
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "create_char":
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "logout":
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            // ups_delay drops fourteen keys, covering identifiers, account name and type, and ad
            // and channel data. The location and device fields stay.
            case "ups_delay":
                json.remove("android_id");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("dev_mac");
                json.remove("ad_channel");
                json.remove("ad_subchannel");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("ad_type");
                json.remove("channel_name");
                json.remove("user_ip");
                break;
            case "gmoney":
                json.remove("dev_osver");
                json.remove("dev_res");
                json.remove("network_type");
                json.remove("dev_brand");
                json.remove("dev_model");
                json.remove("dev_imei");
                json.remove("dev_mac");
                json.remove("dev_language");
                json.remove("android_id");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("pkg_name");
                json.remove("channel_name");
                json.remove("app_ver");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            // ups_fps drops the fourteen ups_delay keys plus dev_lon and dev_lat, for sixteen in
            // total.
            case "ups_fps":
                json.remove("android_id");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("dev_mac");
                json.remove("ad_channel");
                json.remove("ad_subchannel");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("ad_id");
                json.remove("ad_type");
                json.remove("channel_name");
                json.remove("user_ip");
                break;
            case "pay_client":
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "mall":
                json.remove("dev_osver");
                json.remove("dev_res");
                json.remove("network_type");
                json.remove("dev_brand");
                json.remove("dev_model");
                json.remove("dev_imei");
                json.remove("dev_mac");
                json.remove("dev_language");
                json.remove("android_id");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("pkg_name");
                json.remove("channel_name");
                json.remove("app_ver");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "map_pvp":
                json.remove("dev_osver");
                json.remove("dev_res");
                json.remove("network_type");
                json.remove("dev_brand");
                json.remove("dev_model");
                json.remove("dev_imei");
                json.remove("dev_mac");
                json.remove("dev_language");
                json.remove("android_id");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("pkg_name");
                json.remove("channel_name");
                json.remove("app_ver");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "map_pve":
                json.remove("dev_osver");
                json.remove("dev_res");
                json.remove("network_type");
                json.remove("dev_brand");
                json.remove("dev_model");
                json.remove("dev_imei");
                json.remove("dev_mac");
                json.remove("dev_language");
                json.remove("android_id");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("pkg_name");
                json.remove("channel_name");
                json.remove("app_ver");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            case "guidestep":
                json.remove("dev_osver");
                json.remove("dev_res");
                json.remove("network_type");
                json.remove("dev_brand");
                json.remove("dev_model");
                json.remove("dev_imei");
                json.remove("dev_mac");
                json.remove("dev_language");
                json.remove("android_id");
                json.remove("dev_lon");
                json.remove("dev_lat");
                json.remove("account_name");
                json.remove("account_type");
                json.remove("pkg_name");
                json.remove("channel_name");
                json.remove("app_ver");
                json.remove("dev_os_custom");
                json.remove("dev_osver_custom");
                json.remove("third_account_id");
                json.remove("third_account_name");
                json.remove("ad_id");
                json.remove("user_ip");
                break;
            // Unlisted types, "pay" among them, are sent with every merged field.
            default:
                break;
        }
    }
}
