// Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity, not served): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
