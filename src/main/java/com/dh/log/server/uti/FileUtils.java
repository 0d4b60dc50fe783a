/*
 * Appends log text to files in a tree laid out by level, date, key and hour, rooted next to the
 * place where the FileUtils class was loaded from. getAppPath finds that root from the class's
 * resource URL. getLogPath builds the full path from getLevel and TimeUtils, creating missing
 * directories and the file itself. writeLog then opens the file in append mode and adds the text
 * followed by a line separator.
 */
package com.dh.log.server.uti;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

public class FileUtils {

	private static final String LOG_SUFFIX = ".log";

	private static final String PARENT_LOG_DIR = "log";
	/**
	 * Read once when the class loads; it is used by getLogDir, not by getLogPath.
	 */
	private static final String CURRENT_PATH = System.getProperty("user.dir");

	private static final String INFO = "info";
	private static final String ERROR = "error";
	private static final String WARN = "warn";
	public static String getServerDir(){

		return CURRENT_PATH;
	}

	public static String getLogDir() {
		return getServerDir() + File.separator + PARENT_LOG_DIR + File.separator;
	}

	public static void mkdirs(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static void createFile(File f) {

		if (!f.exists()) {
			mkdirs(f.getParent());
			try {
				f.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the directory or jar folder the class was loaded from. For a class a.b.C under
	 * /srv/app/classes, the resource path is "a/b/C.class" and the result is "/srv/app/classes".
	 * For a URL path of "file:/srv/app/x.jar!/a/b/C.class", the "file:" prefix is removed, the cut
	 * leaves "/srv/app/x.jar!", and the trailing "!" makes it cut back to "/srv/app".
	 */
	public static String getAppPath(Class classzz) {
		if (classzz == null)
			throw new IllegalArgumentException("参数不能为空！");
		ClassLoader loader = classzz.getClassLoader();
		String clsName = classzz.getName() + ".class";
		Package pack = classzz.getPackage();
		String path = "";
		if (pack != null) {
			String packName = pack.getName();
			if (packName.startsWith("java.") || packName.startsWith("javax."))
				throw new IllegalArgumentException("请不要传送系统内置类！");
			// Drops the package and its dot from the name, so "a.b.C.class" becomes "C.class".
			clsName = clsName.substring(packName.length() + 1);
			if (packName.indexOf(".") < 0)
				path = packName + "/";
			else {
				// Turns the package's dots into slashes with a trailing slash, so "a.b" becomes
				// "a/b/".
				int start = 0, end = 0;
				end = packName.indexOf(".");
				while (end != -1) {
					path = path + packName.substring(start, end) + "/";
					start = end + 1;
					end = packName.indexOf(".", start);
				}
				path = path + packName.substring(start) + "/";
			}
		}
		URL url = loader.getResource(path + clsName);
		String realPath = url.getPath();
		int pos = realPath.indexOf("file:");
		if (pos > -1)
			realPath = realPath.substring(pos + 5);
		pos = realPath.indexOf(path + clsName);
		// pos - 1 also drops the slash just before the resource path.
		realPath = realPath.substring(0, pos - 1);
		if (realPath.endsWith("!"))
			realPath = realPath.substring(0, realPath.lastIndexOf("/"));
		try {
			// Decodes URL escapes such as %20, so folders with spaces resolve to their real names.
			realPath = URLDecoder
					.decode(realPath, "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return realPath;
	}

	public static String getLevel(char level) {
		String mlevel = INFO;
		// Any character other than 'd', 'w' or 'e' maps to "info".
		switch (level) {
			case 'd':
				mlevel = INFO;
				break;
			case 'w':
				mlevel = WARN;
				break;
			case 'e':
				mlevel = ERROR;
				break;
		}

		return mlevel;
	}

	public static File getLogPath(String fileDirectory,String key,char level) {
		// Path layout is log/level/year/month/day/key/hour.log, e.g. log/info/2020/3/7/k/14.log;
		// fileDirectory is not used.
		String dir = getAppPath(FileUtils.class) + File.separator +"log" + File.separator
				+ getLevel(level) + File.separator + TimeUtils.getYear() + File.separator + TimeUtils.getMonth()
				+ File.separator + TimeUtils.getDay() + File.separator + key + File.separator
				+ TimeUtils.getHour() + LOG_SUFFIX;
		Properties prop = System.getProperties(); //获得系统属性集
		String osName = prop.getProperty("os.name");
		// On Windows, the URL-derived path starts with a slash before the drive letter, as in
		// "/C:/app", so the first character is removed.
		if(osName.toLowerCase().startsWith("win")){
			dir = dir.substring(1);
		}
		File file = new File(dir);
		createFile(file);
		return file;
	}

	public static void writeLog(String fileDirectory,String log ,String key,char level) {
		File file = getLogPath(fileDirectory,key,level);
		writeLog(file, log);
	}

	public static void writeLog(File file, String msg) {

		FileWriter fw = null;

		try {

			// true opens the file for appending, so every block written within the same hour goes
			// into one file.
			fw = new FileWriter(file, true);
			msg = msg  + System.getProperty("line.separator");
			fw.write(msg);

		} catch (IOException e) {
			// Write errors are printed and swallowed, so the block is lost and the caller is not
			// told.
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
