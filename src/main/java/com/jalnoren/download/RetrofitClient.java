/*
 * Lazily builds two Retrofit instances for the same base URL, one using Gson conversion and one
 * returning plain strings, which share one OkHttpClient. Both getters use double-checked locking
 * on the class, and the instances are volatile so another thread cannot see a partly built one.
 * The client is created inside that same lock. It sets a User-Agent on every request and uses a
 * 100 MB disk cache under the app cache directory, retry on connection failure and a 15 second
 * connect timeout. App.getInstance() must return a live instance before the first call.
 */
package com.jalnoren.download;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * retrofit请求类
 *
 */

public class RetrofitClient {
    private static volatile Retrofit retrofit;
    private static volatile Retrofit scalarsRetrofit;
    private static OkHttpClient httpClient;
    /**
     * Private, so the class is used only through its static getters.
     */
    private RetrofitClient() {}

    public static Retrofit getRetrofit() {
        if(retrofit == null) {
            synchronized (RetrofitClient.class) {
                if(retrofit == null) {
                    // initHttpClient checks for null itself, so calling it here without a guard
                    // has the same effect as the guarded call in getScalarsRetrofit.
                    initHttpClient();
                    retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.example")
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }
        }
        return retrofit;
    }
    /**
     * @return 返回一个纯字符串的responsebody retrofit
     *
     */
    public static Retrofit getScalarsRetrofit(){
        if (scalarsRetrofit == null){
            synchronized (RetrofitClient.class){
                if (scalarsRetrofit == null){
                    if (httpClient == null) {
                        initHttpClient();
                    }
                    scalarsRetrofit = new Retrofit.Builder()
                            .baseUrl("http://api.example")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .client(httpClient)
                            .build();
                }
            }

        }
        return scalarsRetrofit;
    }

    /**
     * Reached only while holding the RetrofitClient lock, which keeps two threads from each
     * building a client.
     */
    private static void initHttpClient() {
        if(httpClient == null) {
            Cache cache = new Cache(new File(App.getInstance().getCacheDir(), "HttpCache"),
                    1024 * 1024 * 100);

            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // header replaces any User-Agent already on the request with package
                            // name, versionCode and "_AND", for example "pkg_12_AND".
                            return chain.proceed(chain.request()
                                    .newBuilder()
                                    .header("User-Agent", App.getInstance().getPackageName() + "_" + App.getInstance().versionCode + "_AND")
                                    .build());
                        }
                    })
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }
}
