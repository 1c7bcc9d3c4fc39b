/*
 * Build switch whose isOfficial returns a constant true.
 */
package com.obmenia.connect;

public class ConnectSDK {

    /** 正式包（没有渠道插件） */
    public static boolean isOfficial() {
        return true;
    }
}
