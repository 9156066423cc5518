package com.jalnoren.download;

import b.ad;
import b.c;
import b.v;
import b.y;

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
    private static Retrofit retrofit;
    private static Retrofit scalarsRetrofit;
    private static y httpClient;
    private RetrofitClient() {}

    /**
     * Double-checked lazy init under the class lock; both Retrofit instances share one http client
     * built once.
     */
    public static Retrofit getRetrofit() {
        if(retrofit == null) {
            synchronized (RetrofitClient.class) {
                if(retrofit == null) {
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
                    // The null check matters because getRetrofit may already have built the
                    // client.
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

    private static void initHttpClient() {
        // Guard keeps a second caller from replacing a client already in use.
        if(httpClient == null) {
            // Disk cache of 100 MB (1024 * 1024 * 100 bytes) in the app cache directory under
            // "HttpCache".
            c cache = new c(new File(App.get().getCacheDir(), "HttpCache"),
                    1024 * 1024 * 100);

            httpClient = new y.a_2()
                    .do__20(new v() {
                        @Override
                        public ad do__2(v.a_2 chain) throws IOException {
                            // Every request gets a User-Agent of packageName_versionCode_AND, e.g.
                            // "com.x_12_AND".
                            return chain.do__2(chain.do__3()
                                    .try_()
                                    .if_("User-Agent", App.get().getPackageName() + "_" + App.get().versionCode + "_AND")
                                    .int__2());
                        }
                    })
                    .do__7(cache)
                    .for__2(true)
                    .do__2(15, TimeUnit.SECONDS)
                    .for__3();
        }
    }
}
