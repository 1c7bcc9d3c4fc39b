/*
 * Hooks that a launcher activity can forward its resume and new-intent events through.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Intent;

public interface LauncherActivityCallback {
    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
