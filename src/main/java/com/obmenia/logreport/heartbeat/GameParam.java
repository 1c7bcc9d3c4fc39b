/*
 * Builds a map of fixed values plus app and device details for the reporter on the first call and
 * caches it in a field. Later calls return that same map without reading device data again.
 */
package com.obmenia.logreport.heartbeat;

import com.obmenia.reporter.DeviceUtil;
import com.obmenia.reporter.IGameParam;
import com.obmenia.reporter.TaskMaker;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam {
    /**
     * Null until the first getGameParams call. After that, every call returns this same instance,
     * so any change a caller makes to the map persists.
     */
    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        if (gameParams != null) {
            return gameParams;
        }
        // The values are captured only once and the map is never rebuilt. Later changes to the
        // network type, free disk space or similar values are not reflected.
        gameParams = new HashMap<>();
        gameParams.put("appid", BaseInfo.gAppId);
        gameParams.put("app_key", BaseInfo.gAppKey);
        gameParams.put("kdVersion", "1.0.0");
        gameParams.put("sdkversion", "1.0.0");
        gameParams.put("sdkVersionCode", String.valueOf(100));
        gameParams.put("mtype", BaseInfo.gChannelId);
        gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));

        gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));
        gameParams.put("os", DeviceUtil.getOs());
        // The version name is read once and stored under two keys, "version" and "appVersion".
        String versionName = DeviceUtil.getAppVersionName();
        gameParams.put("version", versionName);
        gameParams.put("appVersion", versionName);
        gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
        gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
        gameParams.put("model", DeviceUtil.getDeviceModel());
        gameParams.put("systemversion", DeviceUtil.getSystemVersion());
        gameParams.put("mnos", DeviceUtil.getNetWordType());
        gameParams.put("uuid", DeviceUtil.getUUID());

        gameParams.put("memory", DeviceUtil.getMemoy());
        gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
        // The CPU count is converted to a string because the map holds only string values.
        gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
        gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
        gameParams.put("disk_size", DeviceUtil.getDiskSize());
        gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());
        gameParams.put("resolution", DeviceUtil.getResolution());
        return gameParams;
    }
}
