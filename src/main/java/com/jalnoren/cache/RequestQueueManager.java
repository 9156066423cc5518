/*
 * Sends Volley GET and POST string requests through a singleton that keeps one RequestQueue per
 * caller class name. Each send looks up or creates the queue for the caller's class, stores it in
 * the shared queue field, and adds a request with a 30 second timeout and no retries. cancelAll
 * works only through that stored queue and then clears the field.
 */
package com.jalnoren.cache;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 请求队列管理器
 */
class RequestQueueManager {
    // 请求队列
    private RequestQueue queue;
    // 队列
    private Map<String, RequestQueue> queues = new HashMap<String, RequestQueue>();

    public static synchronized RequestQueueManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final RequestQueueManager INSTANCE = new RequestQueueManager();
    }

    private RequestQueueManager() {
    }

    /**
     * 以get方式发送请求
     */
    public void sendGet(final Context activity, final String url, final Response.Listener<String> listener,
                        final Response.ErrorListener errorListener) {
        // Keyed by class name, so every instance of one Activity class shares a queue, built from
        // the first context of that class that was passed in.
        String key = activity.getClass().getName();
        if (!queues.containsKey(key)) {
            queues.put(key, Volley.newRequestQueue(activity));
        }
        if (queues.containsKey(key)) {
            queue = queues.get(key);
        }
        if (queue != null) {
            StringRequest getRequest = new StringRequest(Request.Method.GET, url, listener, errorListener);
            // 请求的超时时间，重试的次数，重试的乘数
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            // Adding starts the request; the result arrives later through listener or
            // errorListener.
            queue.add(getRequest);
        }
    }

    /**
     * 以post方式发送请求
     */
    public void sendPost(final Context activity, final String url, final Map<String, String> params,
                         final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        String key = activity.getClass().getName();
        if (!queues.containsKey(key)) {
            queues.put(key, Volley.newRequestQueue(activity));
        }
        if (queues.containsKey(key)) {
            queue = queues.get(key);
        }
        if (queue != null) {
            // The params map is sent as form fields.
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    // The caller's map is returned as the form fields of the request body.
                    return params;
                }
            };
            // 请求的超时时间，重试的次数，重试的乘数
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            queue.add(postRequest);
        }
    }

    /**
     * Cancels by each stored key, but only on the most recently used queue; other queues stay in
     * the map untouched.
     */
    public void cancelAll() {
        if (queue != null && queues != null && queues.size() > 0) {
            for (String key : queues.keySet()) {
                queue.cancelAll(key);
            }
        }
        // The map still holds every queue, so the next send finds its stored queue again.
        queue = null;
    }
}
