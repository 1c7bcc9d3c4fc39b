/*
 * BaseData response carrying a list of GiftDatas entries in its data field.
 */
package com.obmenia.sdk.model;

import java.util.List;

public class GiftFragmentJBean extends BaseData {

    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
