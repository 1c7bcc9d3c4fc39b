// Stand-in for the MSA device-identifier library (com.bun.miitmdid.core.JLibrary, not served): InitEntry only logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
