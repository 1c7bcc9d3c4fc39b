/*
 * Sends crash reports to the crash URL from BaseService, and reads or deletes the report file that
 * CrashHandler leaves on disk. Both upload methods post the same three parameters: content,
 * error_time and type. One of them blocks and returns the result; the other hands the result to a
 * Callback. The file methods find the file through CrashFiles, whose path choice repeats
 * CrashHandler.saveCrashInfo. Both file methods do nothing while external storage is not mounted.
 */
package com.obmenia.sdk.utils.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.utils.CheckNeedPermissionStateUtils;
import com.obmenia.sdk.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CrashUtil {

	/**
	 * These values are sent as the type parameter; CrashHandler uses ERR_FATAL for uncaught
	 * crashes.
	 */
	public static final int ERR_NOMAL = 1;
    public static final int ERR_FATAL = 2;

	private static CrashUtil mInstance;

	public static CrashUtil getInstance() {
		return mInstance;
	}

	/**
	 * 上报错误日志到服务端
	 */
	public static String syncUpErrorToServer(int err_Code, String content) {
		// Blocks the calling thread until the request finishes; CrashHandler calls it from a
		// separate thread and treats an empty result as a failure. error_time is the sending time,
		// not the crash time.
		return HttpUtils.getInstance().post()
				.url(BaseService.getURL_CRASH()).
						addParams("content", content).
                        addParams("error_time",System.currentTimeMillis() + "").
                        addParams("type",String.valueOf(err_Code)).
						build()
				.executeSync();
	}

	/**
	 * 上报错误日志到服务端
	 */
	public static void asyncUpErrorToServer(int err_Code, String content, Callback mCallback) {
		HttpUtils.getInstance().post()
				.url(BaseService.getURL_CRASH()).
						addParams("content", content).
						addParams("error_time",System.currentTimeMillis() + "").
						addParams("type",String.valueOf(err_Code)).
						build().execute(mCallback);
	}


	/**
	 * Returns null when storage is unmounted, when the directory is missing (it is created in that
	 * case), when the file is absent, or when reading fails.
	 */
	public static String getCrashHandlerInfo(Context ctx) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		CrashFiles files = new CrashFiles(ctx).invoke();
		File mFileDirectory = files.getDirFile();
		File outputFile = files.getOutFile();

		if (!mFileDirectory.exists()) {
			mFileDirectory.mkdirs();
			return null;
		} else {
			if (!outputFile.exists()) {
				return null;
			}
		}

		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(outputFile));
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			// readLine strips line breaks, so the returned text has all the report lines run
			// together.
			while ((line = bufferedReader.readLine()) != null) {
				sBuilder.append(line);
			}
			String result = sBuilder.toString();
			bufferedReader.close();
			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Removes the saved report if it exists, so a later getCrashHandlerInfo returns null.
	 */
	public static void delCrashHandlerInfo(Context ctx) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		CrashFiles files = new CrashFiles(ctx).invoke();
		File mFileDirectory = files.getDirFile();
		File outputFile = files.getOutFile();
		if (!mFileDirectory.exists()) {
			return;
		} else {
			if (outputFile.exists()) {
				outputFile.delete();
			}
		}
	}

	public void init(Application application) {

	}

	public void report() {

	}

	public void setOaid(String oaid) {

	}

	private static class CrashFiles {
		private Context context;
		private File dirFile;
		private File outFile;

		CrashFiles(Context context) {
			this.context = context;
		}

		File getDirFile() {
			return dirFile;
		}

		File getOutFile() {
			return outFile;
		}

		/**
		 * Must run before the getters, which otherwise return null; it fills both files and
		 * returns this for chaining.
		 */
		public CrashFiles invoke() {
			if(Build.VERSION.SDK_INT > 29 || context.getApplicationInfo().targetSdkVersion >= 29||
					CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
				// 保存在应用私有目录下
				if(Build.VERSION.SDK_INT >= 19) {
                    dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                } else {
                    dirFile = context.getFilesDir();
                }
                outFile = new File(dirFile.getPath() + "/" + "crash_log.ini");
			} else {
				// 保存在外部存储根目录下的包名目录中
				String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
				dirFile = new File(dirPath);
				outFile = new File(dirPath + "/" + "crash_log.ini");
			}
			return this;
		}
	}
}
