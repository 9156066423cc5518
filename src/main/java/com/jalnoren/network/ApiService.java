package com.jalnoren.network;

import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.RequestKeyBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求
 */
public interface ApiService {

    /**
     * 获取公钥
     */
    @POST
    Call<PubKeyBean> fetchPubKey(@Url String url);

    /**
     * 获取请求密钥
     */
    @FormUrlEncoded
    @POST
    Call<RequestKeyBean> fetchRequestKey(@Url String url,
                                         @Field("platform") String platform,
                                         @Field("app_key") String appKey);

    /**
     * 获取 Token
     */
    @FormUrlEncoded
    @POST
    Call<TokenBean> fetchToken(@Url String url,
                               @Field("dsn") String dsn,
                               @Field("aeskey") String aesKey,
                               @Field("pubkey") String pubKey);

    /**
     * 获取 OpenType 信息
     */
    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> fetchOpenType(@Url String url,
                                     @Field("platform") String platform,
                                     @Field("channel") String channel,
                                     @Field("app_key") String appKey,
                                     @Field("version_code") String versionCode,
                                     @Field("version_name") String versionName);

    /**
     * GET 请求，以字符串形式返回结果
     */
    @GET
    Call<String> fetchConfig(@Url String url);

    /**
     * 获取资源地址
     */
    @POST
    Call<ResourceUrlBean> fetchResourceUrl(@Url String url);

    /**
     * 获取第三方广告信息
     */
    @GET
    Call<ThirdPartyADBean> fetchThirdPartyAd(@Url String url);
}
