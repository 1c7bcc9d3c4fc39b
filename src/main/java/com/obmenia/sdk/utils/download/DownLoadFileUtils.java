package com.obmenia.sdk.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obmenia.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */

public class DownLoadFileUtils {

    private DownLoadFileCallBack mCallBack;

    private HttpURLConnection mConn;

    private int mFileLength;

    /**
     * Writes the body of uri into file, resuming after any bytes that are already there.
     * Every progress and outcome event goes to callBack. Network I/O: call it off the UI thread.
     */
    public void startDownload(final String uri, final File file, DownLoadFileCallBack callBack) {
        mCallBack = callBack;
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            mConn = (HttpURLConnection) new URL(uri).openConnection();
            mConn.setRequestMethod("GET");
            mFileLength = mConn.getContentLength();
            byte[] bytes = new byte[1024];
            int len;
            int currentPosition = 0;
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // 已有部分文件时从断点处继续下载
                currentPosition = (int) file.length();
                // The first request gave the total length; a fresh connection carries the Range
                // header. For example, 2048 existing bytes give "bytes=2048-" followed by
                // mFileLength.
                mConn = (HttpURLConnection) new URL(uri).openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + currentPosition + "-" + mFileLength);
                if (currentPosition == mFileLength) {
                    mCallBack.downLoadSuccess();
                    return;
                }
            }

            int responseCode = mConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = mConn.getInputStream();

                // Only a partial (206) answer is appended after the existing part of the file; a full
                // (200) answer writes the file again from its start.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    currentPosition = 0;
                }
                output = new FileOutputStream(file, responseCode == HttpURLConnection.HTTP_PARTIAL);

                while (true) {
                    len = inputStream.read(bytes);
                    if (len > 0) {
                        output.write(bytes, 0, len);
                        // On a resume the count starts at the existing file length, so progress
                        // includes bytes from earlier runs.
                        currentPosition += len;
                        mCallBack.downLoading(mFileLength, currentPosition);
                    }
                    // read returns -1 only at end of stream, which ends the loop as a success.
                    if (len == -1) {
                        mCallBack.downLoadSuccess();
                        break;
                    }
                }
            } else {
                mCallBack.downLoadFail();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseInfo.gContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
                if (mConn != null) {
                    mConn = null;
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            if (mConn != null) {
                mConn = null;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes any open connection, then reports cancel. mCallBack is set only by startDownload, so
     * before any download there is no one to tell.
     */
    public void stopDownLoad() {
        if (mConn != null) {
            mConn.disconnect();
        }
        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }
    }

    public interface DownLoadFileCallBack {

        void downLoadSuccess();

        /**
         * Receives the total length first, then the bytes in the file so far, including resumed
         * bytes.
         */
        void downLoading(int total, int loaded);


        void downLoadFail();

        void downLoadCancel();
    }
}
