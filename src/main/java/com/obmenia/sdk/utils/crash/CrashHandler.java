/*
 * Installs a process-wide handler for uncaught exceptions that turns each crash into a text
 * report, tries to upload it, and keeps it on disk if the upload fails. uncaughtException runs
 * handleException first. handleException records the crash time, fills the shared static infos map
 * with the app version and Build fields, builds the report with join, and waits a few seconds for
 * a background upload through CrashUtil. An empty upload result, or any exception while waiting,
 * sends the report to saveCrashInfo, which uses the same directory and file name that CrashUtil
 * reads back later. init must run with a Context before any crash, since every save path uses
 * mContext.
 */
package com.obmenia.sdk.utils.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obmenia.sdk.utils.CheckNeedPermissionStateUtils;
import com.obmenia.sdk.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach the
     * handler.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;

    /**
     * Shared by every call: collectDeviceInfo only adds or overwrites keys, so entries from an
     * earlier collection stay in the map.
     */
    private static Map<String, String> infos = new HashMap<String, String>();
    /**
     * Header timestamp pattern: the fields run from year down to seconds, joined by hyphens.
     */
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous default handler is kept so that uncaughtException can pass the crash on to
        // it; a second init keeps the one it found first rather than itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // After the report is uploaded or saved, the previous handler ends the process as usual.
        handleException(ex);
        // If no handler was set before init, nothing runs after the report here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        final long errorTime = System.currentTimeMillis();
        // The crash time is stored as a string under ERRORLOGTIME before the report is built.
        SPUtils.put(mContext,"ERRORLOGTIME",errorTime + "");
        collectDeviceInfo(mContext);
        final String errorReport = join(infos, ex);
        // The upload runs on its own thread so that this thread can poll it with a time limit; the
        // String result decides whether a local copy is written.
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return CrashUtil.syncUpErrorToServer(CrashUtil.ERR_FATAL, errorReport);
            }
        });
        new Thread(task).start();
        // Polls every 500 ms and stops once currentstep exceeds 3000: the seventh sleep brings it
        // to 3500, so at most about 3.5 s pass here.
        int currentstep = 0;
        try {
            while (!task.isDone()) {
                Thread.sleep(500);
                currentstep += 500;
                if (currentstep > 3 * 1000) {
                    break;
                }
            }
            // Waits up to 3 s more; a timeout, an interruption or an exception in the upload
            // throws into the catch, which saves the report locally.
            String result = task.get(3, TimeUnit.SECONDS);
            // A null or empty result counts as a failed upload; join runs again here, so the saved
            // copy gets a new header time.
            if (TextUtils.isEmpty(result)) {
                saveCrashInfo(join(infos, ex));
            }
            return true;
        } catch (Exception e) {
            saveCrashInfo(join(infos, ex));
        }
        return true;
    }

    /**
     * Builds the report from a header with the current formatted time, one key=value line per
     * infos entry, and then the full stack trace of ex. Each cause in its chain is then printed
     * again on its own. A null ex yields only the header and info lines.
     */
    public static String join(Map<String, String> infos, Throwable ex) {
        // 格式化时间
        StringBuffer sb = new StringBuffer();
        String time = formatter.format(new Date());
        sb.append("ErrorTime(1.0.0)" + "-(" + time + "):");

        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        if (ex != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();

            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
        }
        return sb.toString();
    }

    /**
     * 收集应用版本信息和设备信息
     */
    public static Map<String, String> collectDeviceInfo(Context ctx) {

        try {
            PackageManager pm = ctx.getPackageManager();
            // Version name and code come from the app's own package; if the package is not found,
            // those two keys are not added.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Reads every declared field of Build through reflection; get(null) works only for static
        // fields, and a non-static field or a null value throws and is skipped by the catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
        return infos;
    }

    /**
     * The report is written only while external storage is mounted; otherwise it is dropped.
     */
    public void saveCrashInfo(String crashInfo) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        String crashLogFileName = "crash_log.ini";

        // Uses the app-specific directory on newer platforms or targets, or when
        // CheckNeedPermissionStateUtils says so, and otherwise a folder named after the package at
        // the storage root. CrashUtil.CrashFiles makes the same choice, so getCrashHandlerInfo
        // finds this file.
        if (Build.VERSION.SDK_INT > 29 || mContext.getApplicationInfo().targetSdkVersion >= 29 ||
            CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(mContext)) {
            saveCrash2InternalStorage(crashInfo, crashLogFileName);
        } else {
            saveCrash2ExternalStorage(crashInfo, crashLogFileName);
        }
    }

    private void saveCrash2InternalStorage(String crashInfo, String crashLogFileName) {
        File dirFile;
        // DIRECTORY_DOCUMENTS exists from API 19; older versions fall back to the internal files
        // directory.
        if(Build.VERSION.SDK_INT >= 19) {
            dirFile = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            dirFile = mContext.getFilesDir();
        }
        File outFile = new File(dirFile.getPath()+ "/" + crashLogFileName);
        saveCrash2File(crashInfo, dirFile, outFile);
    }

    private void saveCrash2ExternalStorage(String crashInfo, String crashLogFileName) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName();
        File dirFile = new File(dirPath);
        File outFile = new File(dirPath + "/" + crashLogFileName);
        saveCrash2File(crashInfo, dirFile, outFile);
    }

    private void saveCrash2File(String crashInfo, File dirFile, File outFile) {
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        FileOutputStream fos;
        try {
            // The stream opens without append, so it replaces the whole file and only the latest
            // crash report is kept.
            outFile.createNewFile();
            fos = new FileOutputStream(outFile);
            fos.write(crashInfo.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
