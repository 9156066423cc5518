package com.jalnoren.plugin.duappsad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The placement config that PluginDuappsad turns into JSON for DuAdNetwork.init:
 * {"native":[{"pid":"..."}]} ("native" is a Java keyword, hence nativeList).
 */
public class DuappsAdConfig {
    /**
     * Gson writes this field under the key "native".
     */
    @SerializedName("native")
    private List<NativeBean> nativeList;

    public void setNativeList(List<NativeBean> nativeList) {
        this.nativeList = nativeList;
    }

    /**
     * Each entry becomes one {"pid": ...} object.
     */
    public static class NativeBean {
        private String pid;

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
