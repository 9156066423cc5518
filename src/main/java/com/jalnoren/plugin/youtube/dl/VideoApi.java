/*
 * Builds the Retrofit service for the video list once and hands that same instance to every
 * caller.
 */
package com.jalnoren.plugin.youtube.dl;

import com.jalnoren.download.RetrofitClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 视频列表请求
 */
public class VideoApi {
    public interface VideoService {
        /** param 为语言参数(JSON)，requestParam 为每个请求都带的公共参数 */
        @FormUrlEncoded
        @POST
        Call<YouTuBeBean> getVideoList(@Url String url, @Field("param") String param, @FieldMap Map<String, String> requestParam);
    }

    private static VideoService service;

    /**
     * Synchronized, so two threads racing on the first call cannot each create a service.
     */
    public static synchronized VideoService getInstance() {
        if (service == null) {
            service = RetrofitClient.getRetrofit().create(VideoService.class);
        }
        return service;
    }
}
