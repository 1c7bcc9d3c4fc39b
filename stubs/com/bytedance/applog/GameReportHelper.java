// Stand-in for ByteDance's ad-attribution SDK (com.bytedance.applog, not served): game events, logged and kept in AppLog.events.
package com.bytedance.applog;

/**
 * Each event only becomes one text line handed to AppLog.record, unlike the AppLog SDK, which
 * uploads it as an event.
 */
public class GameReportHelper {

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register method=" + method + " success=" + success);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtualCurrency,
                                       String virtualCurrencyName, String currency, boolean success, int amount) {
        AppLog.record("checkout type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " virtualCurrency=" + virtualCurrency + " virtualCurrencyName=" + virtualCurrencyName
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
