package com.obmenia.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the copies of the agent/site ids that CommonUtils.getAgentId/getSiteId keep on external storage.
 */
public class FileManagerUtils {

    public static void delLocalAgentId(Context context) {
        delete(context, "beGameConfig.ini");
    }

    public static void delLocalSiteId(Context context) {
        delete(context, "beGamePlace.ini");
    }

    private static void delete(Context context, String name) {
        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/" + context.getPackageName() + "/" + name).delete();
    }
}
