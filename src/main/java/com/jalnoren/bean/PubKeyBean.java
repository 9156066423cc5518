/*
 * Handshake reply: getData().getPubkey() yields the server's PEM text, and getData() is null when
 * the reply has no data object.
 */
package com.jalnoren.bean;

/**
 * 握手接口返回: 服务端公钥 (PEM)。
 */
public class PubKeyBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
