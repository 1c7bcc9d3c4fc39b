package com.obmenia.sdk.utils.download;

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
     * Writes the body of uri into the file dir, appending after any bytes that are already there.
     * Every progress and outcome event goes to callBack.
     */
    private void startDownload(final String uri, final File dir, DownLoadFileCallBack callBack) {
        mCallBack = callBack;
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            mConn = (HttpURLConnection) new URL(uri).openConnection();
            mConn.setRequestMethod("GET");
            byte[] bytes = new byte[1024];
            int len;
            int currentPosition = 0;
            if (!dir.exists()) {
                dir.createNewFile();
            } else {
                // 已有部分文件时从断点处继续下载
                currentPosition = (int) dir.length();
                // A fresh connection is opened so the Range header is set before any request is
                // sent. For example, 2048 existing bytes give "bytes=2048-" followed by
                // mFileLength.
                mConn = (HttpURLConnection) new URL(uri).openConnection();
                mConn.setRequestMethod("GET");
                mConn.setRequestProperty("Range", "bytes=" + currentPosition + "-" + mFileLength);
                if (currentPosition == mFileLength) {
                    mCallBack.downLoadSuccess();
                }
            }

            int responseCode = mConn.getResponseCode();

            // Both a full (200) and a partial (206) response are written in append mode.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = mConn.getInputStream();

                // Append mode is what puts resumed bytes after the existing part of the file.
                output = new FileOutputStream(dir, true);

                while (true) {
                    len = inputStream.read(bytes);
                    if (len > 0) {
                        output.write(bytes, 0, len);
                        // The count starts at the existing file length, so progress includes bytes
                        // from earlier runs.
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
                Toast.makeText(BaseInfo.gContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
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
            mCallBack.downLoadFail();

        }
    }

    /**
     * Closes any open connection, then reports cancel. mCallBack is set only by startDownload.
     */
    public void stopDownLoad() {
        if (mConn != null) {
            mConn.disconnect();
        }
        mCallBack.downLoadCancel();
    }

    public interface DownLoadFileCallBack {

        void downLoadSuccess();

        /**
         * Receives the total length first, then the bytes in the file so far, including resumed
         * bytes.
         */
        void downLoading(int progress, int loaded);


        void downLoadFail();

        void downLoadCancel();
    }
}
