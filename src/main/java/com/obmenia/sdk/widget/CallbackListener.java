/*
 * Base for result handlers: subclasses implement callback, while a string result and a destroyed
 * flag are stored for the caller to set and check.
 */
package com.obmenia.sdk.widget;

public abstract class CallbackListener<T> {
    private boolean destroy = false;

    private String mResult;

    /**
     * 获得结果
     */
    public abstract void callback(int what, T result);

    public void setResult(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }

    /**
     * 标记为已销毁
     */
    public void destroy() {
        destroy = true;
    }

    public boolean isDestroy() {
        return destroy;
    }
}
