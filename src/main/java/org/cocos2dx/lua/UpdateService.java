/*
 * Downloads an APK named by the start intent's extras into a folder on external storage. It shows
 * progress in notification 0, checks the file against an expected MD5 and, on success, leaves a
 * notification whose tap opens the package installer. onStartCommand reads the extras, resolves
 * and vets the target path, posts the first notification and starts an updateRunnable on a new
 * thread. That thread calls downloadUpdateFile, which resumes after any bytes already on disk, and
 * checkMd5, then sends one Message to updateHandler; the handler rewrites the notification on the
 * main thread and stops the service. The extras live in static fields, so a second start replaces
 * them under any download still running.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dm.cyzz.pushdh.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xy.util.MD5;

public class UpdateService extends Service {

    /**
     * Values of Message.what sent from updateRunnable to updateHandler; each one selects the final
     * notification text and what a tap opens.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int CREATE_FILE_FAILD = 2;
    /**
     * Set from the extras on every onStartCommand and read later by the download thread and the
     * handler.
     */
    private static String url = "";
    private static String md5 = "";
    private static String apkName = "";
    /**
     * onStartCommand overwrites this with the package name plus ".apk" before building the folder
     * path, e.g. package p gives folder p.apk.
     */
    private static String UPDATE_APK_FLODER = "xymoblie_apk";
    /**
     * These keep the values from the last start that found external storage mounted and are null
     * until such a start.
     */
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    /**
     * Shared by the main thread and the download thread, which both rebuild notification 0 from
     * it, so every update keeps the icons and ticker set in onStartCommand.
     */
    private NotificationCompat.Builder updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Created on the thread that constructs the service, the main thread, so handleMessage runs
     * there whichever thread sent the message.
     */
    @SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // The installer intent points at the downloaded file with the APK MIME type;
                    // the install starts only when the user taps the notification.
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    updateNotification.setContentIntent(updatePendingIntent).setDefaults(Notification.DEFAULT_SOUND);
                    String downloadText = apkName + " : " + getResources().getString(R.string.download_finish);
                    updateNotification.setContentTitle(getResources().getString(R.string.app_name));
                    updateNotification.setContentText(downloadText);

                    Notification notification = updateNotification.build();
                    updateNotificationManager.notify(0, notification);

                    // Stopping the service leaves notification 0 on screen, because it was posted
                    // with notify and not as a foreground notification.
                    updateIntent = new Intent(UpdateService.this, UpdateService.class);
                    stopService(updateIntent);
                    break;
                case DOWNLOAD_FAIL:
                    // A network failure or a failed MD5 check both arrive here, and a tap then
                    // reopens AppActivity instead of the installer.
                    updateIntent = new Intent(UpdateService.this, AppActivity.class);
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
                    downloadText = getResources().getString(R.string.download_network_faild);

                    updateNotification.setContentIntent(updatePendingIntent).setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(downloadText)
                            .setDefaults(Notification.DEFAULT_SOUND);

                    notification = updateNotification.build();
                    updateNotificationManager.notify(0, notification);
                    stopService(new Intent(UpdateService.this, UpdateService.class));
                    break;
                // Sent when createNewFile could not create the empty target file.
                case CREATE_FILE_FAILD:
                    updateIntent = new Intent(UpdateService.this, AppActivity.class);
                    updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
                    downloadText = getResources().getString(R.string.download_craete_faild);

                    updateNotification.setContentIntent(updatePendingIntent).setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(downloadText)
                            .setDefaults(Notification.DEFAULT_SOUND);

                    notification = updateNotification.build();
                    updateNotificationManager.notify(0, notification);
                    stopService(new Intent(UpdateService.this, UpdateService.class));
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // An absent extra comes back as null; a null apkName makes the File constructor at 116
        // throw, and a null md5 makes the worker's equals calls throw, which ends as
        // DOWNLOAD_FAIL.
        apkName = intent.getStringExtra("apkName");
        url = intent.getStringExtra("url");
        md5 = intent.getStringExtra("md5");

        boolean isSuccess = false;

        String packageName = getPackageName();
        UPDATE_APK_FLODER = packageName + ".apk";
        // On a first start with storage unmounted both files stay null, so isSuccess stays false
        // and the service stops after showing the create-failed text.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            updateDir = new File(Environment.getExternalStorageDirectory(), UPDATE_APK_FLODER);
            // Example: package p with apkName game.apk gives the file <external
            // storage>/p.apk/game.apk.
            updateFile = new File(updateDir.getPath(), apkName);
        }
        // Keeps the target inside the folder: for dir /sd/p.apk an apkName of ../x resolves to
        // /sd/x, which lacks the prefix /sd/p.apk/, so isSuccess stays false.
        if (updateDir != null && updateFile != null && isInsideDir(updateDir, updateFile)) {
            isSuccess = true;
        }

        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification = new NotificationCompat.Builder(this);

        Resources res = getResources();
        Intent initIntent = new Intent(Intent.ACTION_VIEW);
        // Progress notifications reuse this PendingIntent, a view intent with no data, until the
        // handler replaces it at the end.
        updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, initIntent, 0);
        updateNotification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setSmallIcon(R.drawable.icon_n).setColor(Color.parseColor("#000000"));

        updateNotification.setTicker(res.getString(R.string.download_tickerText));

        String downloadText = res.getString(R.string.download_default_text);

        if (isSuccess) {
            downloadText = res.getString(R.string.download_ing_1) + "\n" + apkName + " : 0%";
        } else {
            downloadText = res.getString(R.string.download_craete_faild);
        }

        updateNotification.setContentTitle(res.getString(R.string.app_name));
        updateNotification.setContentText(downloadText);

        Notification notification = updateNotification.build();
        updateNotificationManager.notify(0, notification);

        if (isSuccess) {
            new Thread(new updateRunnable()).start();
        } else {
            updateIntent = new Intent(UpdateService.this, UpdateService.class);
            stopService(updateIntent);
        }

        // START_NOT_STICKY means the system does not restart the service to redo a download when
        // the process is killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; the appended
     * separator stops a sibling such as /sd/p.apkX from matching /sd/p.apk. Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The Message is taken once when the runnable is built, and each path through run sends it at
     * most once.
     */
    class updateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        public void run() {
            // Defaults to DOWNLOAD_COMPLETE; any exception, including the one thrown by checkMd5,
            // becomes DOWNLOAD_FAIL in the catch.
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                // A missing file means a fresh download from byte zero, after which the MD5 must
                // match.
                if (!updateFile.exists()) {
                    boolean res = updateFile.createNewFile();
                    if (!res) {
                        message.what = CREATE_FILE_FAILD;
                        updateHandler.sendMessage(message);
                    } else {
                        long downloadSize = downloadUpdateFile(url, updateFile);
                        if (downloadSize > 0) {
                            checkMd5();
                            updateHandler.sendMessage(message);
                        }
                    }
                } else {
                    // An existing file whose MD5 already matches counts as complete, and nothing
                    // is fetched.
                    String currentMd5 = MD5.getFileMD5String(updateFile);
                    if (md5.equals(currentMd5)) {
                        updateHandler.sendMessage(message);
                    } else {
                        // Otherwise the existing bytes count as a partial download and the
                        // transfer resumes after them; if the joined file still fails, one fresh
                        // download follows and that result must pass checkMd5.
                        long downloadSize = downloadUpdateFile(url, updateFile);
                        if (!md5.equals(MD5.getFileMD5String(updateFile))) {
                            // what was on disk was not the start of this apk: download it afresh
                            updateFile.delete();
                            downloadSize = downloadUpdateFile(url, updateFile);
                            if (downloadSize > 0) {
                                checkMd5();
                            }
                        }
                        if (downloadSize > 0) {
                            updateHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * A downloaded file that does not match the expected md5 is deleted and fails the download.
     */
    private void checkMd5() throws Exception {
        if (!md5.equals(MD5.getFileMD5String(updateFile))) {
            updateFile.delete();
            throw new Exception("md5 check fail!");
        }
    }

    /**
     * Returns the file's byte count after the transfer: bytes kept on disk plus bytes read.
     * Example: 1000 bytes on disk and a 206 reply with content length 500 give updateTotalSize
     * 1500, a seek to 1000 and a return of 1500. Progress is posted to notification 0 from the
     * calling thread.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        // resume from the size already on disk
        long currentPosition = saveFile.length();
        long totalSize = currentPosition;
        long updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        RandomAccessFile fos = null;


        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // A server that honours the Range header replies 206 with only the bytes after
            // currentPosition.
            if (currentPosition > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentPosition + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // -1 when the server sends no length: the total is unknown then
            updateTotalSize = httpConnection.getContentLength() < 0 ? -1 : httpConnection.getContentLength() + currentPosition;
            // A 404 aborts with an exception, which run turns into DOWNLOAD_FAIL.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            if (currentPosition > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // the server ignored the range and sends the whole file: write it from the start
                currentPosition = totalSize = 0;
                updateTotalSize = httpConnection.getContentLength();
                // Deleting first makes the rw open below start from an empty file, so trailing
                // bytes from the old copy cannot survive a shorter body.
                saveFile.delete();
            }
            is = httpConnection.getInputStream();
            fos = new RandomAccessFile(saveFile, "rw");
            fos.seek(currentPosition);

            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // downloadCount counts posted notifications, not percent: the first chunk always
                // posts, then a chunk posts only while percent minus 1 exceeds the count. Example:
                // after the first post the count is 1, so the next post comes at 3%, then 4% and
                // 5%; a jump in percent posts on successive chunks until the count catches up.
                if ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
                    downloadCount += 1;
                    int persent = (int) (totalSize * 100 / updateTotalSize);
                    // Capped so the text never shows more than 100% when more bytes arrive than
                    // the expected total.
                    if (persent > 100) {
                        persent = 100;
                    }
                    String downloadText = getResources().getString(R.string.download_ing_1) + "\n" + apkName + " : " + persent + "%";
                    updateNotification.setContentIntent(updatePendingIntent)
                            .setContentTitle(getResources().getString(R.string.download_ing_2))
                            .setContentText(downloadText);
                    Notification notification = updateNotification.build();
                    updateNotificationManager.notify(0, notification);
                }
            }
        } finally {
            // Runs on success and on failure, releasing the connection and both streams before any
            // exception reaches run.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }

        return totalSize;
    }
}
