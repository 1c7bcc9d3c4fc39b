/*
 * BaseData response listing notices: an int nums sits beside the data list. Each DataBean carries
 * the notice_id, title, tdate and URL strings plus an int read, and a field is only filled when
 * its incoming key matches the field name exactly, including the upper-case URL.
 */
package com.obmenia.sdk.model;

import java.util.List;

public class NoticeBean extends BaseData {

    private int nums;
    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String notice_id;
        private String title;
        private String tdate;
        private int read;
        private String URL;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public int getRead() {
            return read;
        }

        public String getURL() {
            return URL;
        }
    }
}
