/*
 * Static helpers for a log pipeline: pick a cache directory, keep a file holding one JSON object
 * per line, and upload those lines. post with a list splits the records into batches of ten. Each
 * batch is gzipped and sent on an executor task by postServer, which picks HTTPS or HTTP from the
 * URL prefix. On HTTP 200, localDeletePostLog reads the file, drops that batch's lines and
 * rewrites the rest. The four-argument writeStringToFile overloads and localDeletePostLog are
 * static synchronized, so they share the class lock. Reflection helpers build an object through a
 * Context constructor and call one of its public methods whose name contains pairValue.
 */
package com.dh.log.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.ExecutorManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.DHLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHUtils {

	public static String getDiskCacheDir(Context context) {
		String cachePath = null;
		// When external storage is mounted, the path is the package-named log_cache folder on it;
		// otherwise it falls back to the app's internal cache directory.
		if (checkSDCard()) {
			cachePath = getExternalCacheDir(context).getPath();
		} else {
			cachePath = getAppCacheDir(context);
		}
		return cachePath;
	}

	public static File getExternalCacheDir(Context context) {
		// Example: package a.b gives <external root>/a.b/log_cache/. The directory is only named
		// here, never created.
		String dir = "/"+context.getPackageName() + "/" +"log_cache"+ "/";
		return new File(Environment.getExternalStorageDirectory().getPath() + dir);
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or unmounted states return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取应用程序的本地文件目录
	 */
	public static String getAppFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 获取应用程序的本地缓存文件目录
	 */
	public static String getAppCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	public static void clearInfoForFile(String fileName) {
		// A null or empty name is ignored.
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			clearInfoForFile(file);
		}
	}

	public static void clearInfoForFile(File file) {
		FileWriter clearFW = null;
		try {
			// Opening the FileWriter without append mode truncates the file, and writing an empty
			// string adds nothing. IOExceptions are printed and swallowed, so callers cannot tell
			// whether the file was emptied.
			if (!file.exists()) {
				file.createNewFile();
			}
			clearFW = new FileWriter(file);
			clearFW.write("");
			clearFW.flush();
			clearFW.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each line must be one JSON object. A malformed line is logged and skipped, and the read goes
	 * on with the next line. A missing file returns null, not an empty list.
	 */
	public static List<JSONObject> readFile(File f) {
		List<JSONObject> sDest = new ArrayList<JSONObject>();

		if (!f.exists()) {
			sDest = null;
		} else {
			try {
				FileInputStream is = new FileInputStream(f);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try {

					// 接收文件每行的内容

					String data = null;
					while ((data = br.readLine()) != null) {

						try {
							JSONObject json = new JSONObject(data);
							sDest.add(json);
						} catch (JSONException e) {
							DHLogger.e(e.toString());
						}
					}
					
				} catch (IOException ioex) {
					DHLogger.e(ioex.toString());
				}finally{
					// Closing sits in finally, so the stream is released even after an IOException
					// mid-read.
					if(is != null){
						is.close();
					}
					if(br != null){
						br.close();
					}
					
				}
			} catch (Exception ex) {
				// Failures to open or close, and running out of memory, are caught here; the lines
				// parsed so far are still returned.
				DHLogger.e(ex.toString());
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return sDest;
	}

	/**
	 * Each line must be one JSON array. A missing file returns null; a line that does not parse is
	 * logged and skipped.
	 */
	public static List<JSONArray> readFile(String strFilePath) {
		List<JSONArray> sDest = new ArrayList<JSONArray>();

		try {
			// A null path throws from new File and is caught below, so an empty list is returned
			// rather than null.
			File f = new File(strFilePath);
			if (!f.exists()) {
				sDest = null;
			} else {
				FileInputStream is = new FileInputStream(f);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try {

					// 接收文件每行的内容

					String data = null;
					while ((data = br.readLine()) != null) {

						try {
							JSONArray json = new JSONArray(data);
							sDest.add(json);
						} catch (JSONException e) {
							DHLogger.e(e.toString());
						}
					}
					
				} catch (IOException ioex) {
					DHLogger.e(ioex.toString());
				}finally{
					if(is != null){
						is.close();
					}
					if(br != null){
						br.close();
					}
					
				}
			}
		} catch (Exception ex) {
			DHLogger.e(ex.toString());
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}

		return sDest;
	}

	/**
	 * The path goes into the fileName slot, so the third argument here is the file actually
	 * written.
	 */
	public static boolean writeStringToFile(String buffer, String strFilePath, boolean isLog) {
		return writeStringToFile(buffer, "", strFilePath, isLog);
	}

	public static synchronized boolean writeStringToFile(String buffer, String strFilePath, String fileName, boolean isLog) {
		boolean ret = false;
		try {
			// A null or empty buffer writes nothing and returns false. The target is the file
			// named by fileName; missing parent directories and the file itself are created first.
			if (!TextUtils.isEmpty(buffer)) {
				File byFile = new File(fileName);
				File parent = byFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (!byFile.exists()) {
					byFile.createNewFile();
				}

				// isLog selects append mode. True appends the text plus a newline, giving one
				// record per line for readFile; false overwrites the file with the text alone.
				FileOutputStream fos = new FileOutputStream(byFile, isLog);

				byte[] bytes = new byte[buffer.length()];

				try {
					// getBytes uses the platform default charset, so the byte count can differ
					// from buffer.length(); the array allocated above is simply replaced.
					bytes = buffer.getBytes();
					// 将byte []对象写入指定的文件。
					fos.write(bytes);

					if (isLog) {
						// 保存到写入换行符。
						byte[] br = "\n".getBytes();
						fos.write(br);
					}

					fos.flush();
					// ret becomes true only after write and flush succeed. If close then throws,
					// the outer handler logs it and true is still returned.
					ret = true;
				} catch (IOException ioex) {
					DHLogger.e(ioex.toString());
				}finally{
					if(fos != null){
						fos.close();
					}
				}
			}
		} catch (Exception ex) {
			DHLogger.e(ex.toString());
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as the name-based overload but takes the File directly. localDeletePostLog rewrites
	 * through this one, and because it already holds the class lock, the re-entrant lock lets the
	 * call go ahead.
	 */
	public static synchronized boolean writeStringToFile(String buffer, String strFilePath, File byFile, boolean isLog) {
		boolean ret = false;
		if (!TextUtils.isEmpty(buffer)) {
			File parent = byFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			try {
				if (!byFile.exists()) {
					byFile.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(byFile, isLog);

				byte[] bytes = new byte[buffer.length()];

				try {
					bytes = buffer.getBytes();
					// 将byte []对象写入指定的文件。
					fos.write(bytes);

					if (isLog) {
						// 保存到写入换行符。
						byte[] br = "\n".getBytes();
						fos.write(br);
					}

					fos.flush();
					ret = true;
				} catch (IOException ioex) {
					DHLogger.e(ioex.toString());
				}finally{
					if(fos != null){
						fos.close();
					}
				}
			} catch (Exception ex) {
				DHLogger.e(ex.toString());
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean isInMainThread() {
		// True when the calling thread's looper is the main looper; a worker thread without a
		// looper has null and gets false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	public static void post(Context context,String url,List<JSONObject> jsons,final File file){
		// A null or empty list sends nothing.
		if(jsons == null || jsons.size() <= 0){
			return ;
		}
		
		// Up to ten records go as one array in a single request.
		if(jsons.size() <= 10 ){
			final JSONArray array = new JSONArray();
			for (JSONObject json : jsons) {
				array.put(json);
			}
			// Each batch is posted on its own executor task, so success callbacks can run in any
			// order; localDeletePostLog and the appends take one lock, so rewrites of the file
			// do not interleave.
			post(context, url, array.toString(), new DHHttpCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					localDeletePostLog(array, file);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed batch leaves its lines in the file, so a later upload of the file's
					// contents sends them again.
					super.onFailure(t, errorNo, strMsg);
				}
			});
			return ;
		}
		
		// Example: 23 records give count 2 and remainder 3, so batches cover indices 0-9 and
		// 10-19, then a tail of 20-22. With 30 records the remainder is 0 and no tail batch is
		// sent.
		int count = jsons.size()/10;
		int remainder = jsons.size()%10;
		boolean isZero = false;
		
		if(remainder == 0){
			isZero = true;
		}
		
		//每10条分批上传
		for(int i=0;i<count;i++){
			final JSONArray array = new JSONArray();
			// Each batch array is captured by its own callback, so a success removes exactly the
			// records that request carried.
			for(int j=i*10;j<(i+1)*10;j++){
				array.put(jsons.get(j));
			}
			
			post(context, url, array.toString(), new DHHttpCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					
					//写本地
					localDeletePostLog(array, file);
					
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
		
		//上传剩余不足10条的部分
		if(isZero == false){
			final JSONArray array = new JSONArray();
			for(int i=count*10;i<jsons.size();i++){
				array.put(jsons.get(i));
			}
			post(context, url, array.toString(), new DHHttpCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					
					localDeletePostLog(array, file);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	private static synchronized void localDeletePostLog(JSONArray array,File file) {
		// The file is read afresh inside the lock, so removal works against its current contents,
		// including lines appended since the upload began.
		List<JSONObject> allList = DHUtils.readFile(file);
		for(int i=0;i<array.length();i++){
			try {
				JSONObject object = array.getJSONObject(i);
				for(JSONObject obj : allList){
					// Records match by serialized text, and each sent record removes at most one
					// equal line, so extra duplicates stay. Breaking right after remove keeps the
					// for-each from going on over the changed list.
					boolean isMatch = obj.toString().equals(object.toString());
					if(isMatch){
						allList.remove(obj);
						break ;
					}
				}
			} catch (JSONException e) {
				// A bad entry is printed and skipped; the other sent records are still removed.
				e.printStackTrace();
			}
		}
		// The file is truncated and rewritten with the lines that remain; appends wait for the
		// lock, so no line written meanwhile is lost.
		DHUtils.clearInfoForFile(file);
		for(JSONObject obj : allList){
			// Each remaining record is appended with a trailing newline, restoring the
			// one-object-per-line layout.
			DHUtils.writeStringToFile(obj.toString(), "", file, true);
		}
	}
	
	/**
	 * Runs on the calling thread and blocks until the response code arrives. Both outcomes go
	 * through callBack, which may be null.
	 */
	@SuppressLint("NewApi")
	private static void postHTTPSServer(final Context context,final String url,final String json,final AjaxCallBack callBack){
		DHLogger.d(json);
		HttpsURLConnection conn = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The body is the gzip of the UTF-8 bytes of the JSON text. close() (which finishes the
			// stream and frees its compressor) must come before toByteArray() so the gzip trailer
			// is included in both Content-Length and the bytes written.
			GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
			gzipOut.write(json.getBytes(Charset.forName("UTF-8")));
			gzipOut.close();
			URL urlp = new URL(url);
			conn = (HttpsURLConnection) urlp.openConnection();
			conn.setSSLSocketFactory(getDefaultSSLSocketFactory());
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("channel_name", "");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("device_id", DHDeviceUtils.getDeviceMD5(context));
			conn.setRequestProperty("device_brand", DHDeviceUtils.GetBrand());
			conn.setRequestProperty("imei", DHDeviceUtils.GetPhoneIEMI(context));
			// Content-Length is the compressed byte count, not the JSON length. toByteArray makes
			// a copy, and it is called again for the write below.
			conn.setRequestProperty("Content-Length",
					String.valueOf(baos.toByteArray().length));
			// A request body needs output mode: HttpURLConnection refuses getOutputStream() without it.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(baos.toByteArray());
			out.flush();
			out.close();

			// 请求完成,获得返回信息
			int responseCode = conn.getResponseCode();
			// HTTP正常响应
			if (HttpURLConnection.HTTP_OK == responseCode) {
				if (null != callBack) {
					callBack.onSuccess("post json success");
				}
			} else {
				// 响应异常,回调失败
				if (null != callBack) {
					callBack.onFailure(null, 0, "post json error ");
				}
			}

		} catch (MalformedURLException e) {
			// Bad URLs and I/O errors, including a refused connection, report failure with the
			// exception. Other runtime exceptions propagate out of this method.
			if (null != callBack) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} catch (IOException e) {
			if (null != callBack) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} finally {
			if (null != conn) {
				// disconnect runs on every path, releasing the connection.
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Sends the same request as postHTTPSServer over plain HTTP, without a custom socket factory.
	 * It also prints IOException stack traces.
	 */
	@SuppressLint("NewApi")
	private static void postHTTPServer(final Context context,final String url,final String json,final AjaxCallBack callBack){
		DHLogger.d(json);
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Same gzip body as the HTTPS path. close() must come before toByteArray().
			GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
			gzipOut.write(json.getBytes(Charset.forName("UTF-8")));
			gzipOut.close();

			URL urlp = new URL(url);
			conn = (HttpURLConnection) urlp.openConnection();

			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "UTF-8");

			conn.setRequestProperty("channel_name", "");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("device_id", DHDeviceUtils.getDeviceMD5(context));
			conn.setRequestProperty("device_brand", DHDeviceUtils.GetBrand());
			conn.setRequestProperty("imei", DHDeviceUtils.GetPhoneIEMI(context));
			conn.setRequestProperty("Content-Length",
					String.valueOf(baos.toByteArray().length));

			conn.setDoOutput(true);
			conn.setRequestMethod("POST");

			OutputStream out = conn.getOutputStream();
			out.write(baos.toByteArray());
			out.flush();
			out.close();

			// 请求完成,获得返回信息
			int responseCode = conn.getResponseCode();
			// HTTP正常响应
			if (HttpURLConnection.HTTP_OK == responseCode) {
				if (null != callBack) {
					callBack.onSuccess("post json success");
				}
			} else {
				// 响应异常,回调失败
				if (null != callBack) {
					callBack.onFailure(null, 0, "post json error ");
				}
			}

		} catch (MalformedURLException e) {
			if (null != callBack) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (null != callBack) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private static void postServer(final Context context,final  String url,final  String json,final AjaxCallBack callBack){
		if(url.toLowerCase().startsWith("https")){
			postHTTPSServer(context, url, json, callBack);
		}else{
			postHTTPServer(context, url, json, callBack);
		}
	}
	
	@SuppressLint("NewApi")
	public static void post(final Context context,final  String url,final  String json,final AjaxCallBack callBack) {
		// Queues the upload on ExecutorManager and returns at once. Callbacks then run on the
		// thread that executes the task, not the caller's.
		ExecutorManager.post(new Runnable() {
			@Override
			public void run() {
				postServer(context, url, json, callBack);
			}
		});
	}
	
	@SuppressLint("NewApi")
	public static void syncPost(final Context context,final  String url,final  String json,final AjaxCallBack callBack) {
		// Blocks the calling thread for the whole request, and the callbacks run on that same
		// thread.
		postServer(context, url, json, callBack);
	}

	@SuppressLint("NewApi")
	public static void post(Context context,String url,JSONObject json,AjaxCallBack callBack){
		// A single object is wrapped in a one-element array, so the server gets the same array
		// shape as batch uploads.
		JSONArray array = new JSONArray();
		array.put(json);
		post(context, url, array.toString(), callBack);
	}

	public static void post(Context context,String url,ConcurrentHashMap<String, String> map,AjaxCallBack callBack){
		// Each map entry becomes a string field of the object, which is then sent as a one-element
		// array.
		JSONObject json = new JSONObject(map);
		post(context, url, json, callBack);
	}
	
	public static void pushInfo(Class<?> sys,JSONObject json,Object context){
		// Nothing is invoked if construction fails.
		Object instance = instance(sys,context);
		if(instance != null){
			pushInfo(instance,json,context);
		}
	}
	
	//调用实例中第一个名称包含pairValue的方法
	public static void pushInfo(Object instance,JSONObject json,Object context){
		// getMethods lists public methods, inherited ones included, in no guaranteed order, so
		// when several names match, which one runs is unspecified. invoke passes only json, so a
		// matching method with a different parameter list fails with IllegalArgumentException,
		// which is printed.
		Method[] methods = instance.getClass().getMethods();
		for(Method method:methods){
			if(method.getName().contains("pairValue")){
				try {
					method.invoke(instance,json);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// The loop stops after the first match, even when the invocation failed.
				break ;
			}
		}
	}

	public static Object instance(Class<?> sys,Object context) {
		Object instance = null;
		if (sys != null) {
			try {
				// Needs a public constructor taking exactly an android Context. context is typed
				// Object, so a non-Context argument fails with IllegalArgumentException. Every
				// failure is printed and null is returned.
				Constructor<?> cont = sys.getConstructor(Context.class);
				instance = cont.newInstance(context);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static String getLanguage(){
		// Returns the default locale's language code, for example en or zh.
		return Locale.getDefault().getLanguage();
	}
	
    private static synchronized SSLSocketFactory getDefaultSSLSocketFactory() {
        try {
            // A new TLS context is built on every call; synchronized keeps these calls serial.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (final GeneralSecurityException e) {
            // A GeneralSecurityException, such as TLS being unavailable, becomes an
            // AssertionError, which the callers' IOException handlers do not catch.
            throw new AssertionError();
        }
    }
}
