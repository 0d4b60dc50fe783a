/*
 * Collects log lines under a key and writes each collection to a file as one block when a line
 * flagged final arrives. log creates the list for a key on first use, or appends to it. A final
 * line is appended, every line in the list is passed to the two-argument log, and then logHandler
 * joins the lines, hands them to FileUtils.writeLog and removes the key.
 */
package com.dh.log.server;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.server.uti.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DHServerHandler extends DHBaseHandler {

    public static final String TAG = "DHServer";
    List<Integer> types = new ArrayList<Integer>();
    public class ServerType {
        public static final int LOCAL =  201;
        public static final int SERVER =  202;
    }

    ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(1);

    @Override
    public String tag() {
        return TAG;
    }
    private ConcurrentHashMap<String, List<String>> map = new ConcurrentHashMap<String, List<String>>();


    private void logEcho(String key, char level) {
        List<String> list =  map.get(key);
        for(String log : list){
            this.log(log, level);
        }
    }
    @Override
    public synchronized void log(String key,int type,boolean isFinal, String log, char level) {

        // Lines are kept per key until a line flagged final flushes them. Callers on several
        // threads take turns, so a buffer is neither replaced nor appended to at once.
        if (map.containsKey(key)) {

            if (isFinal) {
                List<String> list = map.get(key);
                list.add(log);
                logEcho(key, level);
                logHandler(key, level);

            } else {
                List<String> list = map.get(key);
                if (list.size() > 6 && !isFinal)
                    return;
                list.add(log);
            }
        } else {

            List<String> list = new ArrayList<String>();
            list.add(log);
            map.put(key, list);
            // A final line arriving with no earlier lines for its key is written at once as a
            // one-line block.
            if(isFinal){
                logEcho(key, level);
                logHandler(key,level);
            }

        }
    }

    private void logHandler(String key,char level) {

        // Each line ends with the platform separator, and writeLog adds one more, so blocks in the
        // same file are separated by a blank line.
        StringBuilder builder = new StringBuilder();
        List<String> list = map.get(key);
        for (String string : list) {
            builder.append(string + System.getProperty("line.separator"));
        }
        String logContents = builder.toString();
        FileUtils.writeLog(entity.getFileDirectory(),logContents,key,level);
        // Removing the key means the next line for it starts a new list.
        map.remove(key);

    }
}
