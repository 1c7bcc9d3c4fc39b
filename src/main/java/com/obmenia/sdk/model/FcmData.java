/*
 * BaseData response whose nested info object holds one int age, which stays 0 when it is not set.
 */
package com.obmenia.sdk.model;

public class FcmData extends BaseData {

    private FcmDataInfo info;

    public FcmDataInfo getInfo() {
        return info;
    }

    public static class FcmDataInfo {

        private int age;

        public int getAge() {
            return age;
        }
    }
}
