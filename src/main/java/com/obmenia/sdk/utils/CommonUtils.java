/*
 * Static helpers for an Android game SDK. They read channel identifiers from bundled asset .ini
 * files and mirror them to external storage, build a device identifier, and read package info,
 * manifest meta-data and network state; there are also small file, dialog and exit utilities. The
 * agent, site, Android id and device-id results are cached in static fields, so once set they are
 * reused for the rest of the process. getAgentId and getSiteId both read an asset first. On older
 * platforms they then prefer a copy kept under the external storage directory, and write the asset
 * value there if no copy exists. Many lookups catch their own failures and return a fixed fallback
 * value instead of throwing.
 */
package com.obmenia.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obmenia.BeSdk;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.net.utilss.json.JsonSerializer;
import com.obmenia.sdk.net.utilss.reflection.ReflectionUtils;
import com.obmenia.sdk.net.utilss.reflection.TypeDiscoverInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    private static final String TAG = "CommonFunctionUtils";
    /**
     * Cache for getDeviceParams; once it is non-null it is returned at once, and the context is
     * not used.
     */
    private static String UUID;
    /**
     * Cache filled by getAndroidId and refreshed by getDeviceParams; a null or empty value makes
     * the next getAndroidId call query Settings again.
     */
    private static String ANDROID_ID;
    /**
     * Cache for getAgentId; it stays null until the first call with a non-null context, then every
     * later call returns it unchanged.
     */
    private static String AGENT_ID;
    private static String SITE_ID;
    /**
     * Time in milliseconds of the last click that isFastDoubleClick accepted; every caller shares
     * it.
     */
    private static long mLastClickTime;

    /**
     * Returns true when called again within clickAstricts milliseconds of the last accepted click.
     * Only an accepted click (a false result) moves the timestamp, so every tap in a fast burst is
     * rejected until the interval has passed since the first one. Example: with a click accepted
     * at 1000 and an interval of 500, a call at 1300 gives true, and a call at 1500 gives false
     * and stores 1500.
     */
    public static boolean isFastDoubleClick(long clickAstricts) {
        long time = System.currentTimeMillis();
        if (time - mLastClickTime >= clickAstricts) {
            mLastClickTime = time;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns an empty string for a null context, and otherwise the cached value if there is one.
     * The value comes from the asset beGameConfig.ini, or is 100000 when the asset can't be
     * opened. On platforms that still use the external copy, that copy overrides the asset.
     */
    public static String getAgentId(Context context) {
        if (context == null) {
            return "";
        }
        if (null != AGENT_ID) {
            return AGENT_ID;
        }
        // Keeps the asset text, or the fallback, uncleaned so that it can be written to the
        // external file later.
        String content;
        try {
            InputStream assetsReader = context.getAssets().open("beGameConfig.ini");
            // The buffer is sized by available() and filled by a single read call.
            byte[] buffer = new byte[assetsReader.available()];
            assetsReader.read(buffer);
            assetsReader.close();
            content = new String(buffer, "UTF-8");
            // trim drops whitespace at both ends and the regex removes every remaining run of
            // spaces, so " 10 01 \n" becomes "1001"; tabs or newlines inside the text are kept.
            AGENT_ID = content.trim().replaceAll(" +", "");
        } catch (IOException e) {

            content = "100000";
            AGENT_ID = "100000";
        }

        // From API 30 up, when the app targets API 29 or higher, or when the storage-permission
        // check returns true, the external copy is skipped and the asset value is final.
        if (android.os.Build.VERSION.SDK_INT > 29 || (context.getApplicationInfo().targetSdkVersion >= 29) || (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context))) {
            Log.i("agent : " + AGENT_ID);
            return AGENT_ID;
        }
        // The folder and file sit under the external storage root and are keyed by package name,
        // so each app has its own copy.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/" + context.getPackageName();
        String file2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/" + context.getPackageName() + "/beGameConfig.ini";
        File bufile = new File(filePath);
        File bufile2 = new File(file2Path);
        // There are three cases. If the folder and file both exist, the file's content wins. If
        // only the folder exists, the asset value is written into a new file. If neither exists,
        // both are created and then written.
        if (bufile.exists()) {
            if (bufile2.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(bufile2);
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fis.close();
                    String result = new String(buffer, "UTF-8");
                    AGENT_ID = result.trim().replaceAll(" +", "");
                    // Returns the external value directly and bypasses the final reassignment; if
                    // the read throws, control falls through and the asset value is returned
                    // instead.
                    return AGENT_ID;
                } catch (IOException e) {
                }
            } else {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(bufile2);
                    // The raw asset content is written, not the cleaned AGENT_ID, so the file may
                    // keep spaces that are stripped again when it is read.
                    fileOutputStream.write(content.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {

                }
            }
        } else {
            try {
                // If mkdirs or createNewFile fails, the write below throws and is caught, so the
                // method still returns the asset value.
                bufile.mkdirs();
                bufile2.createNewFile();
                Log.i("目录不存在，创建目录 : " + bufile2);

                FileOutputStream fileOutputStream = new FileOutputStream(bufile2);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();


            } catch (Exception e) {
                Log.i("创建目录异常 : " + bufile2);

            }

        }
        // Reached whenever the external file was not read, so the result is the asset value or
        // fallback after the same whitespace cleanup.
        AGENT_ID = content.trim().replaceAll(" +", "");
        Log.i("agent : " + AGENT_ID);
        return AGENT_ID;
    }

    /**
     * Same flow as getAgentId, using beGamePlace.ini and its own SITE_ID cache; the three storage
     * cases and the whitespace cleanup are the same.
     */
    public static String getSiteId(Context context) {
        if (context == null) {
            return "";
        }
        if (null != SITE_ID) {
            return SITE_ID;
        }
        String content;
        try {
            InputStream assetsReader = context.getAssets().open("beGamePlace.ini");
            byte[] buffer = new byte[assetsReader.available()];
            assetsReader.read(buffer);
            assetsReader.close();
            content = new String(buffer, "UTF-8");
            SITE_ID = content.trim().replaceAll(" +", "");
        } catch (IOException e) {

            content = "100000";
            SITE_ID = "100000";
        }
        if (android.os.Build.VERSION.SDK_INT > 29 || (context.getApplicationInfo().targetSdkVersion >= 29) || (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context))) {
            Log.i("site : " + SITE_ID);
            return SITE_ID;
        }
        // The external copy lives in the same per-package folder that getAgentId uses, next to
        // beGameConfig.ini.
        String file2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/" + context.getPackageName() + "/beGamePlace.ini";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/" + context.getPackageName();
        File bufile2 = new File(file2Path);
        File bufile = new File(filePath);
        if (bufile.exists()) {
            if (bufile2.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(bufile2);
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fis.close();
                    String result = new String(buffer, "UTF-8");
                    SITE_ID = result.trim().replaceAll(" +", "");
                    // A readable external copy always overrides the asset value.
                    return SITE_ID;
                } catch (IOException e) {
                }
            } else {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(bufile2);
                    fileOutputStream.write(content.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {

                }
            }
        } else {
            try {
                bufile.mkdirs();
                bufile2.createNewFile();
                Log.i("目录不存在，创建目录 : " + bufile2);

                FileOutputStream fileOutputStream = new FileOutputStream(bufile2);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();


            } catch (Exception e) {
                Log.i("创建目录异常 : " + bufile2);

            }

        }
        SITE_ID = content.trim().replaceAll(" +", "");
        Log.i("site : " + SITE_ID);
        return SITE_ID;
    }

    /**
     * Deserializes the json with JsonSerializer, then passes that result and the type info to
     * ReflectionUtils to build a typed object; an exception from either step reaches the caller.
     */
    public static Object jsonToObject(TypeDiscoverInfo info, String json) throws Exception {
        return ReflectionUtils.buildStrongTypeObject(info, new JsonSerializer().deSerialize(json));
    }


    /**
     * Ignores its argument and returns the API level of the running platform.
     */
    public static int getAPIVersion(Activity cordova) {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns the versionCode of the calling package, or 0 if the package lookup throws.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds an id of the form "<androidId>-<deviceId>" and caches it. The device id part comes
     * from TelephonyManager only when that service exists and the app targets below API 29;
     * otherwise the literal suffix "-null" is used.
     */
    @SuppressLint({"HardwareIds"})
    public static String getDeviceParams(Context context) {
        // The cache is checked before the null-context fallback, so a cached id is returned even
        // when context is null.
        if (UUID != null) {
            return UUID;
        }

        if (context == null) {
            // A null context falls back to the SDK's Application instance.
            context = BeSdk.getInstance().getApplication();
        }

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Also refreshes the shared ANDROID_ID cache.
        ANDROID_ID = getAndroidId(context);

        if ((telephonyManager != null) && context.getApplicationInfo().targetSdkVersion < 29) {
            // Example: android id "abc" and device id "123" give "abc-123"; a null device id also
            // ends in "-null", through string concatenation.
            UUID = ANDROID_ID + "-" + telephonyManager.getDeviceId();
        } else {
            UUID = ANDROID_ID + "-null";
        }
        return UUID;

    }

    /**
     * Reads the "android_id" key from Settings.System only while the cache is empty, so a null or
     * empty result is retried on the next call.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(ANDROID_ID)) {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        return ANDROID_ID;
    }

    /**
     * Returns the package's versionName; the preset revision string is returned only when the
     * lookup throws.
     */
    public static String getVersion(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        String version_name = "$Revision: df3d962eabe7 $";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version_name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can not find this application, really strange." + e.toString());
        }
        return version_name;
    }

    /**
     * Same as getVersion but with the dots removed, so "2.1.3" becomes "213"; if the lookup fails,
     * the preset string is returned unchanged.
     */
    public static String getVersionInt(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        String versionName = "$Revision: df3d962eabe7 $";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionName = versionName.replace(".", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can not find this application, really strange." + e.toString());
        }
        return versionName;
    }
    /**
     * Always returns "100", taken from the fixed SDK version 1.0.0.
     */
    public static String getSdkVersionInt() {
        String sdkVersion = "1.0.0";
        sdkVersion = sdkVersion.replace(".", "");
        return sdkVersion;
    }


    /**
     * Loads the application label through the package info; returns an empty string if the lookup
     * throws.
     */
    public static String getAppName(Context ctx) {
        String appName = "";
        PackageManager packageManager = ctx.getPackageManager();
        try {
            appName = packageManager.getPackageInfo(ctx.getPackageName(), 0).applicationInfo.loadLabel(ctx.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Loads the application icon through the package info; returns null if the lookup throws.
     */
    public static Drawable getAppIcon(Context ctx) {
        Drawable icon = null;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            icon = packageManager.getPackageInfo(ctx.getPackageName(), 0).applicationInfo.loadIcon(ctx.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }


    /**
     * True when an active network exists and reports itself available; false when there is no
     * active network at all.
     */
    public static boolean isNetWorkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }


    /**
     * Returns the Wi-Fi IPv4 address as the platform's int, widened to long, and replaces 0 (no
     * address) with 1001. A negative int stays negative after widening, and getStringIPAdress
     * handles that by masking each byte.
     */
    public static long getIPAdress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wm.getConnectionInfo().getIpAddress();
        if (ipAddress == 0) {
            return 1001;
        }
        return ipAddress;
    }


    /**
     * Returns the raw, untrimmed content of the asset buerCtrlType.ini, or "login,logout" when the
     * asset can't be read.
     */
    public static String getControlType(Context context) {
        String ret;
        AssetManager assetsReader = context.getAssets();
        try {
            InputStream inputStream = assetsReader.open("buerCtrlType.ini");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            ret = "login,logout";
        }
        return ret;
    }


    /**
     * The int holds the first octet in its lowest byte, so the bytes are read from low to high.
     * Example: 0x0101A8C0 gives 192.168.1.1. With no address, the 1001 fallback prints as
     * 233.3.0.0.
     */
    public static String getStringIPAdress(Context context) {
        long ip = getIPAdress(context);
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static long ip2int(String host) {
        String[] ips = host.split("\\.");
        return Long.valueOf(ips[0]) << 24 | Long.valueOf(ips[1]) << 16 | Long.valueOf(ips[2]) << 8 | Long.valueOf(ips[3]);
    }

    /**
     * Starts a view intent that opens the file as an APK archive; FLAG_ACTIVITY_NEW_TASK lets ctx
     * be a non-Activity context.
     */
    public static void install(File file, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /**
     * Reads beGameCorps.ini both from the external storage root and from the assets. A non-empty
     * asset value other than 10002 wins and is written over the external file. Otherwise the
     * external value, or an empty string, is returned. Unlike getAgentId, nothing is trimmed or
     * cached.
     */
    public static String getCorpsId(Context context) {
        String localAgent = "";
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beGameCorps.ini";
        File localFile = new File(localPath);
        if (localFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(localFile);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                localAgent = new String(buffer, "UTF-8");
            } catch (IOException e) {
                Log.i(TAG, "getAgentId error.");
            }
        }
        String assertAgent;
        AssetManager assetsReader = context.getAssets();
        try {
            InputStream inputStream = assetsReader.open("beGameCorps.ini");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            assertAgent = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(TAG, "getAgentId error.");
            assertAgent = "";
        }
        // Example: asset "500" overwrites the external file and "500" is returned; asset "10002",
        // or a missing asset, returns whatever the external file held.
        if (!TextUtils.isEmpty(assertAgent) && !"10002".equals(assertAgent)) {
            try {
                FileOutputStream os = new FileOutputStream(localFile);
                os.write(assertAgent.getBytes());
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return assertAgent;
        }
        return localAgent;
    }

    /**
     * Same flow as getCorpsId, using beGameCid.ini, with 10004 as the asset value that defers to
     * the external file.
     */
    public static String getCid(Context context) {
        String localAgent = "";
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beGameCid.ini";
        File localFile = new File(localPath);
        if (localFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(localFile);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                localAgent = new String(buffer, "UTF-8");
            } catch (IOException e) {
                Log.i(TAG, "getAgentId error.");
            }
        }
        String assertAgent;
        AssetManager assetsReader = context.getAssets();
        try {
            InputStream inputStream = assetsReader.open("beGameCid.ini");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            assertAgent = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.i(TAG, "getAgentId error.");
            assertAgent = "";
        }
        if (!TextUtils.isEmpty(assertAgent) && !"10004".equals(assertAgent)) {
            try {
                FileOutputStream os = new FileOutputStream(localFile);
                os.write(assertAgent.getBytes());
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return assertAgent;
        }
        return localAgent;
    }


    /**
     * Returns "height*width" in pixels for the default display, so height 1920 and width 1080 give
     * "1920*1080"; returns "Unknown" if any step throws.
     */
    public static String getPhoneDisplay(Context context) {
        try {
            String resolution = "";
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            resolution = String.valueOf(height) + "*" + String.valueOf(width);
            return resolution;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Unknown";

    }

    /**
     * Dismisses the dialog only when it is non-null and showing, so repeat calls do nothing.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Deletes a directory tree depth-first and then the folder itself; missing paths and plain
     * files are ignored.
     */
    public static void deleteDir(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        if (dirFile.listFiles().length == 0) {
            dirFile.delete();
            return;
        }
        File[] childFiles = dirFile.listFiles();
        int listLength = dirFile.listFiles().length;
        for (int i = 0; i < listLength; i++) {
            if (childFiles[i].isDirectory()) {
                deleteDir(childFiles[i].getAbsolutePath());
            }
            // Each child is deleted after any recursion into it, so a subfolder is removed only
            // once it has been emptied.
            childFiles[i].delete();
        }
        dirFile.delete();
    }

    /**
     * Empties a directory but keeps the directory itself; subfolders are removed through
     * deleteDir.
     */
    public static void deleteSubFile(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        File[] childFiles = dirFile.listFiles();

        for (File childFile : childFiles) {
            if (childFile.isDirectory()) {
                deleteDir(childFile.getAbsolutePath());
            } else {
                childFile.delete();
            }
        }
    }

    /**
     * Above API 7 it brings up the home screen and then ends the process with System.exit(0); on
     * older platforms it asks ActivityManager to restart the package.
     */
    public static void exitApp(Context context) {
        if (Build.VERSION.SDK_INT > 7) {
            Intent exit = new Intent(Intent.ACTION_MAIN);
            exit.addCategory(Intent.CATEGORY_HOME);
            exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(exit);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(context.getPackageName());
        }
    }


    /**
     * True when uri exactly matches the package name of any installed package; the names are
     * collected into a list and then searched.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packageName = packageInfo.get(i).packageName;
                pName.add(packageName);
            }
        }
        return pName.contains(uri);
    }

    /**
     * Builds "k1=v1&k2=v2", with values URL-encoded in the given charset and keys added as they
     * are, in the map's iteration order.
     */
    public static String getRequestData(Map<String, String> params, String encode) {
        StringBuffer requestUrl = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestUrl.append(entry.getKey()).append("=");
                requestUrl.append(URLEncoder.encode(entry.getValue(), encode));
                requestUrl.append("&");
            }
            // Removes the trailing "&". With an empty map the buffer is empty, deleteCharAt
            // throws, and the catch leads to an empty string. An unknown charset stops the loop
            // and returns what was built up to that point.
            requestUrl.deleteCharAt(requestUrl.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUrl.toString();
    }

    /**
     * True only when the SIM state is READY; absent, unknown and every other state give false.
     */
    public static boolean readSIMCard(Activity activity) {
        boolean isHaveSim = false;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_READY:
                isHaveSim = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
            default:
                break;
        }
        return isHaveSim;
    }

    /**
     * Shows an alert that can't be cancelled and has one negative button that dismisses it; as an
     * instance method it needs a CommonUtils object.
     */
    public void netDialog(final Activity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Reads an int from the app's manifest meta-data: a missing key gives 0, no meta-data bundle
     * gives -1, and a failed lookup gives 1000.
     */
    public static int getIntFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        //getMetaData
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                return bundle.getInt(key, 0);
            } else {
                return -1;
            }
        } catch (Exception e) {
        }

        return 1000;
    }

    /**
     * Long counterpart of getIntFromMateData, with the same 0, -1 and 1000 results.
     */
    public static long getLongFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        //getMetaData
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                return bundle.getLong(key, 0);
            } else {
                return -1;
            }
        } catch (Exception e) {
        }

        return 1000;
    }

    /**
     * Turns any meta-data value into a string by concatenation, so the number 5 becomes "5". A
     * missing or empty value, or a failed lookup, gives "1000"; no meta-data bundle gives an empty
     * string.
     */
    public static String getStringFromMateData(Context context, String key) {
        String result = "";
        PackageManager packageManager = context.getPackageManager();
        //getMetaData
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                result = result + (bundle.get(key) == null ? "" : bundle.get(key));
                if (TextUtils.isEmpty(result)) {
                    result = "1000";
                    return result;
                }
            }
        } catch (Exception e) {
            result = "1000";
        }

        return result;
    }

    /**
     * Returns the boolean meta-data value; it is false when the key is missing, when there is no
     * bundle, or when the lookup fails.
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        //getMetaData
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                return bundle.getBoolean(key, false);
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns the raw meta-data value or null; a null bundle throws inside the try, so it also
     * yields null.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        Object result = null;
        PackageManager packageManager = context.getPackageManager();
        //getMetaData
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            result = bundle.get(key);
        } catch (Exception e) {

        }


        return result;
    }
}
