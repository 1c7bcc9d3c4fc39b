/*
 * Builds the H5 game launch URL. The base path is the common domain plus the current time, stamped
 * by the request-id and trace-id helpers. A query string of app, device, channel and user fields
 * is then appended, with a signature computed from the app key and that same time.
 */
package com.obmenia.h5game.utils;

import android.app.Activity;
import android.net.Uri;

import com.obmenia.SDKParams;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.SystemUtil;

public class UrlUtils {
    public static String getUrl(Activity mContext, SDKUser mSdkUser) {
        long time = SDKParams.getCurrentTime();
        // sign is the MD5 of the app key followed by the time value that is also sent as time, so
        // both must use the single time read above. Brand, model, system version and user name are
        // URI-encoded; every other value is appended as returned.
        String sbParams = "appid=" + BaseInfo.gAppId + "&"
                + "time=" + time + "&" + "sign=" + MD5.getMD5String(BaseInfo.gAppKey + time) + "&" + "os=android&"
                + "devicebrand=" + Uri.encode(SystemUtil.getDeviceBrand())
                + "&model=" + Uri.encode(SystemUtil.getSystemModel())
                + "&system_version=" + Uri.encode(SystemUtil.getSystemVersion())
                + "&mnos=" + SystemUtil.getNetwordType(mContext)
                + "&mtype=" + BaseInfo.gChannelId
                + "&uuid=" + CommonUtils.getDeviceParams(mContext)
                + "&app_version=" + CommonUtils.getVersion(mContext)
                + "&phpsessid=" + mSdkUser.getToken()
                + "&agent_id=" + CommonUtils.getAgentId(mContext)
                + "&site_id=" + CommonUtils.getSiteId(mContext)
                + "&uname=" + Uri.encode(mSdkUser.getUsername())
                + "&uid=" + mSdkUser.getUserID()
                + "&adid=&turn=&g_ext&"
                + "sdk_version=1.0.0";
        // The same time also becomes the last path segment of the game domain.
        String game_domain = BaseService.COMMON_DOMAIN_FACE + "/h_g/" + time;
        StringBuilder sbH5Game = new StringBuilder();
        sbH5Game.append(BaseService.addRequestId(BaseService.addTraceId(game_domain)));
        // The parameter string is appended after one "&" to whatever the id helpers return.
        sbH5Game.append("&").append(sbParams);
        return sbH5Game.toString();
    }
}
