/*
 * Resource-domain reply: getDomain gives the image domain and getDomainZip the zip domain; either
 * is null when the reply lacks it, as is getData.
 */
package com.jalnoren.bean;

/**
 * 资源域名接口返回: 图片资源域名和 zip 域名。
 */
public class ResourceUrlBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String domain;
        private String domainZip;

        public String getDomain() {
            return domain;
        }

        public String getDomainZip() {
            return domainZip;
        }
    }
}
