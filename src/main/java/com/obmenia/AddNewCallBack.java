/*
 * Holds a nested callback interface with a single no-argument notification method.
 */
package com.obmenia;

public class AddNewCallBack {


    public interface GetTokenData {
        public void onGetTokenData();
    }


}
