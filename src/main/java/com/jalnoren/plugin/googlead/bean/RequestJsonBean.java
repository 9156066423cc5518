package com.jalnoren.plugin.googlead.bean;

import java.util.List;

/**
 * The decrypted answer to the self-ad list request: a status and the JSON zips to fetch.
 */
public class RequestJsonBean {
    private String status;
    /**
     * Gson leaves this null when the answer has no "data" key.
     */
    private List<JsonInfoBean> data;

    public String getStatus() { return status; }

    public List<JsonInfoBean> getData() { return data; }
}
