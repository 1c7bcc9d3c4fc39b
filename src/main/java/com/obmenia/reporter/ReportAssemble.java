/*
 * Configuration for the reporting library, built through its Builder from a URL config and a debug
 * flag. The heartbeat interval, the heartbeat on/off switch and the URL config are volatile and
 * may change after construction, while the batch delay and the debug flag are fixed. TaskMaker
 * keeps the instance, and Reporter.reSetUrl replaces its URL config at runtime.
 */
package com.obmenia.reporter;

import com.obmenia.reporter.util.UrlConfig;

import java.util.concurrent.TimeUnit;

/**
 * 上报配置
 */
public class ReportAssemble {

    /**
     * Stored in milliseconds: 60 s becomes 60000, and setSessionTime stores its argument in the
     * same unit.
     */
    private volatile long sessionTime = TimeUnit.SECONDS.toMillis(60);//心跳间隔
    /**
     * 10 s is stored as 10000 ms.
     */
    private final long internalTime = TimeUnit.SECONDS.toMillis(10);//事件批量上报的延时
    private volatile boolean useHeart = true;
    private volatile UrlConfig urlConfig;
    private final boolean debug;

    private ReportAssemble(Builder builder) {
        urlConfig = builder.urlConfig;
        debug = builder.debug;
    }

    public boolean useHeart() {
        return useHeart;
    }

    public void setUseheart(boolean useHeart) {
        this.useHeart = useHeart;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public long getInternalTime() {
        return internalTime;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private UrlConfig urlConfig;
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        // 内存缓存即事件队列，暂无本地缓存(MSG_INTERVAL_CACHE)，无可跳过
        public Builder skipMemoryCache(boolean skipMemoryCache) {
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        /**
         * Builder fields that were never set reach the config as null or false.
         */
        public ReportAssemble build() {
            return new ReportAssemble(this);
        }
    }
}
