/*
 * Routes the manager's calls to the internal components. init stores the context, key and channel,
 * then initializes AppConstants, AreaLogic, EventCache, EventTracker, DeviceProfileProvider,
 * AppInfoProvider and TrackLogic in that order. onStart, onPause and onResume fan out to
 * EventTracker, TrackLogic and EventCache. Pause and resume write pending data to file and cancel
 * queued requests, while onStart handles the first-launch flag and uploads when the network is up.
 * The record methods forward to EventTracker or TrackLogic and log their arguments when debug is
 * enabled.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 接口代理入口
 */
 class Dispatcher {

	private static class SingletonInstance {
		private static final Dispatcher INSTANCE = new Dispatcher();
	}

	private Dispatcher() {
	}

	public static synchronized Dispatcher getInstance() {
		return SingletonInstance.INSTANCE;
	}

	private Context context;
	private String appKey;
    private String appChannel;
	
	public void init(Context context,String key,String channel) {
		this.context = context;
		this.appKey = key;
		this.appChannel = channel;
		// All seven initializations share one try block, so an exception stops the ones after it;
		// the exception is printed and swallowed.
		try{
			AppConstants.init(context);
			AreaLogic.getInstance().init(context,appKey, appChannel);
			EventCache.getInstance().init(context,appKey, appChannel);
			// EventTracker takes the channel before the key, the reverse of the neighbouring
			// calls.
			EventTracker.getInstance().init(context, appChannel, appKey);
			DeviceProfileProvider.getInstance().init(context,appKey, appChannel);
			AppInfoProvider.getInstance().init(context,appKey, appChannel);
			TrackLogic.getInstance().init(context,appKey, appChannel);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 public void onStart(){
        EventTracker.getInstance().onStart();
        TrackLogic.getInstance().onStart();
        // The first-start check runs before the upload. On the very first launch, EventTracker is
        // therefore already in fast mode and the startup time is already stored when TrackLogic
        // builds its activation data.
        handleFirstStartup();
        uploadIfNetworkAvailable();
    }
	 
	 public void flush() {
		 // Track records are moved from memory to the track file before EventCache flushes its own
		 // data.
		 TrackLogic.getInstance().saveAndClear();
         EventCache.getInstance().flush();
	     
	   }
	 
	/**
	 * 程序到后台会调用的方法
	 */
	 public void onPause() {
	        EventTracker.getInstance().onPause();
	        // Pending track records reach the file too, so a process ended in the background keeps
	        // them.
	        TrackLogic.getInstance().flushOnPause();
	        EventCache.getInstance().flushOnPause();
	        // Cancelling comes last and drops any request still queued in RequestQueueManager,
	        // including launch uploads. TrackLogic's file keeps its lines, because it clears them
	        // only after a status "1" reply.
	        cancelPendingRequests();
	    }

	public void onResume() {
	        EventTracker.getInstance().onResume();
	        // Pending track records are written to file on resume as well as on pause.
	        TrackLogic.getInstance().flushOnPause();
	        EventCache.getInstance().flushOnStop();
	        cancelPendingRequests();
	    }
	/**
	 * 取消当前的所有请求
	 */
	 private void cancelPendingRequests() {
	        RequestQueueManager.getInstance().cancelAll();
	    }
	 /**
	  * 请求服务器时间
	  * @param tb  时间回调接口
	  */
	 public void requestServerTime(TimeCallback tb){
		 // Only hands the callback to EventTracker; no request is sent here.
		 EventTracker.getInstance().setTimeCallback(tb);
	 }
	 /**
	  * 如果网络可用，上传本地数据至服务器
	  */
	private void uploadIfNetworkAvailable() {
        try {
            // EventTracker.uploadIfDue and TrackLogic.onLaunch run only with a connection. If the
            // first throws, the exception is printed and the second is skipped.
            if (NetworkUtils.isNetworkAvailable(context)) {
                EventTracker.getInstance().uploadIfDue();
                TrackLogic.getInstance().onLaunch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}  
    /**
     * 处理首次启动
     */
    private void handleFirstStartup(){
    	// The flag defaults to true, so the block runs on each onStart until false has been stored
    	// once, that is, on the first start or after the preferences are cleared.
    	if(AiolosPrefs.getBoolean(context, "firststartup",true)){
    		EventTracker.getInstance().enableFastMode();
    		TrackLogic.getInstance().markStartup();
    		AiolosPrefs.putBoolean(context, "firststartup",false);
    	}
    }
	
	/**
	 * 记录事件
	 * 
	 * @param arg0
	 */
	public synchronized void recordEvent(String arg0) {
		EventTracker.getInstance().logEvent(arg0);
		// Debug logging reads the manager's flag on every call, so toggling it takes effect at
		// once.
		if(AiolosManager.getInstance().getDebugEnabled()) {
		    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】recordEvent:[eventid:"+arg0+"]");
		 }
	
	}

	public synchronized void recordEventWithArgs(String arg0, String arg1,
			String arg2) {
		EventTracker.getInstance().logEventWithParams(arg0, arg1, arg2);
		if(AiolosManager.getInstance().getDebugEnabled()) {
		    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】recordEvent:[eventid:"+arg0+",arg1:"+arg1+",arg2:"+arg2+"]");
		}
		
	}

	/**
	 * Page enter and exit go to EventTracker's cached log and write no debug output.
	 */
	public synchronized void recordPageEnter(String arg0) {
		EventTracker.getInstance().cacheLog(arg0);
		
	}

	public synchronized void recordPageEnterWithArgs(String arg0, String arg1,
			String arg2) {
		EventTracker.getInstance().cacheLogWithParams(arg0, arg1, arg2);
		
	}

	public synchronized void recordPageExit(String arg0) {
		EventTracker.getInstance().removeCachedLog(arg0);
		
	}
	/**
	 * 追踪活动
	 * @param arg0   视图名称
	 * @param arg1   视图属性
	 * @param aims
	 */
	public synchronized void startTrack(String arg0,String arg1,String aims){
		TrackLogic.getInstance().addRecord(arg0, arg1, aims);
		if(AiolosManager.getInstance().getDebugEnabled()) {
		    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】startTrack:[trackArg1:"+arg0+",trackArg2:"+arg1+",aims:"+aims+"]");
		 }
	}
	/**
	 * 开始追踪活动
	 * @param arg0
	 * @param arg1
	 */
	public synchronized void startTrackWithMap(String arg0,String arg1,Map<String,String> aims){
	    TrackLogic.getInstance().addRecordWithMap(arg0, arg1, aims);
	    if(AiolosManager.getInstance().getDebugEnabled()) {
	        String key = "";
    		    String value = "";
    		    // Only the first entry the map's iterator returns is logged. This matches
    		    // TrackLogic.addRecordWithMap, which stores only that entry; for unordered maps
    		    // such as HashMap, which entry comes first is not defined.
    		    if(aims != null && aims.size() > 0){
    		    	for(Map.Entry<String, String> entry : aims.entrySet()){
    					key = entry.getKey();
    					value = entry.getValue();
    					break;
    				}
    		    }
		    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】startTrack:[trackArg1:"+arg0+",trackArg2:"+arg1+",aims:(key:"+key+",value:"+value+")]");
		}
	}
}
