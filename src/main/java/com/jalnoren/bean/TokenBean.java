/*
 * Token reply: the token is Base64 text encrypted with the client's public key, so it must be
 * decoded and decrypted before use.
 */
package com.jalnoren.bean;

/**
 * 令牌接口返回: 用客户端公钥加密的令牌 (Base64)。
 */
public class TokenBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
