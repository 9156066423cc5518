/*
 * Adapts Retrofit's Callback to two hooks: onSuccess for successful responses and onError with a
 * code-prefixed message otherwise. A non-success status gives "<status>_resopnse error", an
 * exception from onSuccess gives "-995_" plus the exception, and a transport failure gives "-999_"
 * plus the throwable.
 */
package com.jalnoren.download;

import com.jalnoren.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 异步请求Callback
 *
 */
public abstract class ResultCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The inner catch turns an onSuccess failure into onError. The outer catch keeps an
            // exception thrown by onError from propagating out of onResponse.
            try {
                if (response.isSuccessful()) {    //服务器访问成功
                    onSuccess(call, response);
                }else{     //服务器错误，返回服务器错误信息
                    onError(response.code()+"_resopnse error");
                }
            }catch(Exception e){
                onError("-995_"+e.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Call call, Throwable t) {
        try {
            onError("-999_" + t.toString());
        } catch (Exception e) {
            // An exception from onError here is only logged.
            AppLog.logException(e);
        }
    }
    /**
     * 请求成功
     * @param response
     */
    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    /**
     * 请求失败
     * @param errorStr 详细描述
     */
    protected abstract void onError(String errorStr) throws Exception;
}
