/*
 * Copies one asset to a fixed .jpg file in a package-named folder on external storage and returns
 * its absolute path. It also resolves an image path or URL to a file Uri, downloading a remote
 * image into a caller-given cache dir on first use. The folder name is static state: init sets it,
 * and prepareDirectory and getShareFileFromAsset read it, so init has to run before the first
 * copy. A static flag records that one comparison has run in this process, so later calls can skip
 * re-reading the asset.
 */
package org.xy.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareFileUtil {

    /**
     * Relative to the external storage root and ends with a slash, so a file name can be appended
     * directly.
     */
    private static String FILE_FOLDER = ".xymobileShare" + "/";

    /**
     * A .nomedia file tells the Android media scanner to skip the folder, keeping the copied image
     * out of galleries.
     */
    private static final String FILE_NOMEDIA = ".nomedia";

    private static boolean _isChecked = false;

    public static void init(String packageName){
        FILE_FOLDER = packageName + ".share/";
    }

    private static void prepareDirectory() throws IOException {
        File parent = new File(Environment.getExternalStorageDirectory(), FILE_FOLDER);
        prepareNoMediaDirectory(parent);
    }

    /**
     * A plain file in the way is deleted and replaced by a directory; the .nomedia marker is
     * created only when absent.
     */
    public static void prepareNoMediaDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
        File noMedia = new File(dir, FILE_NOMEDIA);
        if (!noMedia.exists()) {
            noMedia.createNewFile();
        }
    }

    public static String getShareFileFromAsset(Context context, String fileInAsset) {
        if (fileInAsset == null || fileInAsset.equals(""))
            return null;
        String ret = null;
        try {
            // The copy is named after the package with a .jpg suffix, whatever the asset's name or
            // type.
            File tempf = new File(Environment.getExternalStorageDirectory(), FILE_FOLDER + context.getPackageName() + ".jpg");
            // After the first call in this process, an existing copy is returned without comparing
            // it to the asset.
            if (_isChecked && tempf.exists()) {
                return tempf.getAbsolutePath();
            }
            _isChecked = true;
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open(fileInAsset);
            // Sizes are compared through available(); equal sizes count as a matching copy, while
            // different sizes cause a delete and a fresh copy.
            if (tempf.exists()) {
                int sourceSize = is.available();
                InputStream destStream = new FileInputStream(tempf);
                int desSize = destStream.available();
                closeQuietly(destStream);
                if (sourceSize == desSize) {
                    closeQuietly(is);
                    return tempf.getAbsolutePath();
                }
                tempf.delete();
            }
            // Reached with the asset stream still open; prepareDirectory creates the folder first
            // so the output stream has a parent to write into.
            if (!tempf.exists()) {
                prepareDirectory();
                byte[] buffer = new byte[4096];
                BufferedInputStream bin = new BufferedInputStream(is, 8192);
                BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(tempf), 8192);
                try {
                    int readed;
                    while (true) {
                        readed = bin.read(buffer);
                        if (readed == -1) {
                            break;
                        } else {
                            bout.write(buffer, 0, readed);
                        }
                    }
                    bout.flush();
                } finally {
                    closeQuietly(bin);
                    closeQuietly(bout);
                }
            }
            ret = tempf.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Swallows close failures so that cleanup in finally blocks cannot replace the method's own
     * result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 根据本地路径或图片url获取图片Uri，网络图片会缓存到cache目录
     */
    public static Uri getImageURI(String path, File cache) {
        // An existing local path wins; otherwise, if a cache dir is given, the path is treated as
        // a URL and cached under its MD5 plus the extension of its last segment.
        Uri uri = null;
        File localFile = new File(path);
        if (localFile.exists()) {
            uri = Uri.fromFile(localFile);
        } else if (cache != null) {
            try {
                // Example: a path ending in /img/b.png is cached as MD5 of the path plus ".png"; a
                // last segment without a dot adds no extension.
                String lastSegment = path.substring(path.lastIndexOf("/") + 1);
                String name = MD5.getMd5(path) + (lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");
                File file = new File(cache, name);

                if (file.exists()) {
                    uri = Uri.fromFile(file);
                } else {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);

                    // Any reply other than 200 leaves uri null, and any exception, including a
                    // malformed URL, is printed and also returns null.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            byte[] buffer = new byte[1024];
                            while ((len = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            // a part of the image must not stay in the cache as if it were whole
                            fos.close();
                            file.delete();
                            throw e;
                        } finally {
                            is.close();
                            fos.close();
                            conn.disconnect();
                        }
                        return Uri.fromFile(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uri;
    }

}
