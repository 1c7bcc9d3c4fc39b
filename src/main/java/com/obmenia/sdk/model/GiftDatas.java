/*
 * Serializable record of one entry in GiftFragmentJBean's data list. It has the string fields hd,
 * name, content, e_date, img, usage and code, and the int fields num, total and had. Being
 * Serializable, a whole entry can be written with Java serialization, and every field is read-only
 * here.
 */
package com.obmenia.sdk.model;

import java.io.Serializable;

public class GiftDatas implements Serializable {

    private String hd;
    private String name;
    private String content;
    private int num;
    private int total;
    private String e_date;
    private String img;
    private int had;
    private String usage;
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getUsage() {
        return usage;
    }

    public String getCode() {
        return code;
    }
}
