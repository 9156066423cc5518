/*
 * Supplies two lazily built Retrofit implementations of one form-POST interface, one from
 * RetrofitClient's scalars Retrofit and one from its default Retrofit. Both getters create their
 * instance once under the class lock and return the cached one afterwards.
 */
package com.jalnoren.plugin.googlead.api;

import com.jalnoren.download.RetrofitClient;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class GoogleAdServiceFactory {
    public interface GoogleAdService{

        /**
         * Posts to a URL given by the caller a form with the fields data, token and aeskey; the
         * response body comes back as a String.
         */
        @FormUrlEncoded
        @POST
        Call<String> postData(@Url String url, @Field("data") String data, @Field("token") String token,@Field("aeskey") String aesKey);

    }
    private static volatile GoogleAdService service;
    /**
     * Public, so code outside this class can read or replace it without going through
     * getAltService.
     */
    public static volatile GoogleAdService altService;
    public static GoogleAdService getService(){

        // Double-checked lazy init; the fields are volatile, so no thread sees a partly built
        // service.
        if(service==null){
            synchronized (GoogleAdServiceFactory.class){
                if(service==null){

                    service = RetrofitClient.getScalarsRetrofit().create(GoogleAdService.class);
                }
            }
        }

        return service;
    }
    /**
     * Uses the same class lock as getService, so the two first-time creations run one after the
     * other.
     */
    public static GoogleAdService getAltService(){

        if(altService==null){
            synchronized (GoogleAdServiceFactory.class){
                if(altService==null){

                    altService = RetrofitClient.getRetrofit().
                            create(GoogleAdService.class);
                }
            }
        }

        return altService;
    }

}
