/*
 * Keeps account records as one JSON array in the file at Constants.ACCOUNT_FILE_PATH. Every read
 * parses the whole file through JsonUtils and falls back to an empty list, so callers never get
 * null. Adding an account reads that list, drops entries with the same uname, puts the new record
 * at index 0 and writes the whole list back. The lookup by uname also does a fresh read, so each
 * call sees the file as it is at that moment.
 */
package com.obmenia.sdk.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accounts saved on the sdcard (Constants.ACCOUNT_FILE_PATH, JSON), newest first.
 */
public class LoginInfoUtils {

    /**
     * Gson fills this record field by field from the stored JSON; psd holds an empty string when
     * the record was added with savePsd false.
     */
    public static class LoginInfo {
        private String uname;
        private String psd;

        public LoginInfo(String uname, String psd) {
            this.uname = uname;
            this.psd = psd;
        }

        public String getUname() {
            return uname;
        }

        public String getPsd() {
            return psd;
        }
    }

    public static List<LoginInfo> getLoginInfoFormSDCard() {
        List<LoginInfo> list = null;
        File file = new File(Constants.ACCOUNT_FILE_PATH);
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                // The file is read with a single read call into a buffer sized from the file
                // length, then decoded as UTF-8 before parsing.
                byte[] buffer = new byte[(int) file.length()];
                in.read(buffer);
                in.close();
                list = JsonUtils.fromJson(new String(buffer, "UTF-8"), new TypeToken<List<LoginInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On a read or parse error the stack trace is printed and list stays null; that case and a
        // file holding JSON null both give an empty list.
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    public static void addLoginInfoToSDCard(Context context, String uname, String psd, boolean savePsd) {
        List<LoginInfo> list = getLoginInfoFormSDCard();
        Iterator<LoginInfo> it = list.iterator();
        while (it.hasNext()) {
            // equals is called on the argument, so stored entries with a null uname never match
            // and are kept. All matching entries are removed, so after the add the list holds
            // exactly one record for this uname, and it is first.
            if (uname.equals(it.next().getUname())) {
                it.remove();
            }
        }
        list.add(0, new LoginInfo(uname, savePsd ? psd : ""));
        try {
            // Failures while writing are printed, not thrown, and the result of mkdirs is not
            // checked.
            new File(Constants.ACCOUNT_DIR_PATH).mkdirs();
            FileOutputStream out = new FileOutputStream(Constants.ACCOUNT_FILE_PATH);
            out.write(JsonUtils.toJson(list).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHaveAccountFormSDCard(String uname) {
        for (LoginInfo info : getLoginInfoFormSDCard()) {
            // Stored entries with a null uname are skipped, so a null argument never matches.
            if (info.getUname() != null && info.getUname().equals(uname)) {
                return true;
            }
        }
        return false;
    }
}
