// Stand-in for Unity's player (com.unity3d.player.UnityPlayer, not served): UnitySendMessage records each message and prints it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Each message as {object, method, data}, in the order sent. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String data) {
        messages.add(new String[]{obj, method, data});
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + data + ")");
    }
}
