/*
 * Share-key reply; getData() is null when absent and may hold several KeyInfoBean entries.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 分享 key 接口返回。
 */
public class RequestKeyBean {
    private String status;
    private List<KeyInfoBean> data;

    public String getStatus() {
        return status;
    }

    public List<KeyInfoBean> getData() {
        return data;
    }
}
