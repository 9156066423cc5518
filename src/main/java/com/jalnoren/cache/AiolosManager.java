/*
 * Serves as the public entry point: one shared instance holds the trimmed app key, the channel and
 * the channel filter, and passes lifecycle and recording calls on to the Dispatcher singleton.
 * Nearly every forwarding method first checks shouldTrack and a non-empty key. If the channel
 * starts with a filtered prefix, or the key is missing, those calls do nothing. init must run
 * before the others, because it stores the key and channel they test and is the only caller of
 * Dispatcher.init. setIgnorePrefixes has to run before init for the filter to stop that
 * initialization. start and finishSession move the ActiveCounter up and down.
 */
package com.jalnoren.cache;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Map;

/**
 * 数据中心，对外提供接口调用
 * 
 */
public class AiolosManager {
	
	private boolean debugEnabled;
	private String appKey;//应用key
	private String appChannel;//渠道号
	private String[] filterAppChannel;//不统计的渠道前缀，只需要传递一个数组过来
	private File cacheFile;
	private Context context;
	
	
	private AiolosManager(){}
	
	private static class SingletonInstance {
		private static final AiolosManager INSTANCE = new AiolosManager();
	}
	
	/**
	 * The nested holder class creates the instance the first time it is used, and class
	 * initialization makes that creation happen only once.
	 */
	public static synchronized AiolosManager getInstance() {
		return SingletonInstance.INSTANCE;
	}
	/**
	 * 设置特定渠道包的某些渠道号，做为过滤之用。。。
	 * @param channels
	 */
	public void setIgnorePrefixes(String[] channels){
	    // The array reference is stored as given, so later changes to the caller's array change
	    // filtering; null or an empty array turns filtering off.
	    filterAppChannel = channels;
	}
	
	/**
	 * 本地初始化
	 * @param app
	 * @param key  appkey
	 * @param channel  appchanel
	 * 
	 */
	public void init(Application app,String key,final String channel) {
	    this.context = app;
		this.appKey = key;
		this.appChannel = channel;
		// Trimming means a key of only spaces becomes empty and fails the non-empty checks used by
		// every guarded method.
		if(appKey != null){
			appKey = appKey.trim();
		}
		
		if(appChannel != null){
			appChannel = appChannel.trim();
		}
		
		// The trimmed channel is passed on, the one that the channel filter checked.
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().init(context, appKey, appChannel);
		}
	}

	
	/**
	 * 供android sdk调用
	 * 需要开始计数
	 */
	public void start(){
		// Counts only under the same guard as finishSession, so increments and decrements stay
		// paired.
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			ActiveCounter.increment();
		}
		
	}
	
	/**
	 * 本地数据处理
	 */
	public void launch() {
		// Unlike the other entry points, a null or empty key here is reported with a log line and
		// a long Toast instead of being silently skipped; a filtered channel stays silent.
		if(shouldTrack()){
			if(appKey != null && !"".equals(appKey)){
				Dispatcher.getInstance().onStart();
			} else {
			    Log.e("com.jalnoren.aiolos", "【aiolos】appkey 不能为空！！！");
			    Toast.makeText(context, "appkey 不能为空！！！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns false when appChannel begins with any non-null prefix, each prefix trimmed first.
	 * For example, prefixes {" test"} with channel "test_01" give false, while a null channel
	 * always gives true.
	 */
	private boolean shouldTrack(){
	     boolean ret = true;
         if (filterAppChannel != null && filterAppChannel.length > 0) {
                    for (String p : filterAppChannel) {
                        if (p != null) {
                            if (appChannel != null && appChannel.startsWith(p.trim())) {
                                ret = false;
                                break;
                            }
                        }
                    }
         }
         return ret;
	}
	/**
	 * 主动flush本地数据至文件
	 */
	public void flush(){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().flush();
		}
	}
	/**
	 * 暂停计数 
	 * 供android sdk调用
	 */
	public void finishSession(){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			// The counter drops before Dispatcher.onPause writes pending data to file and cancels
			// queued requests.
			ActiveCounter.decrement();
			Dispatcher.getInstance().onPause();
		}
	}
	/**
	 * 恢复会话
	 */
	public void startSession(){
		// Only forwards to Dispatcher.onResume; unlike start, it leaves the counter unchanged.
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().onResume();
		}
	}
	/**
	 * 获取设备ID
	 * @param context   
	 * 
	 */
	public String getDeviceId(Context context){
		// Returns "-1" whenever the network is unavailable, without asking DeviceIdProvider, so
		// callers must treat that value as no id.
		if(NetworkUtils.isNetworkAvailable(context)){
			return DeviceIdProvider.buildDeviceKey(context);
		}
		 return "-1";
	}
	
	/**
	 * 请求服务器时间
	 * @param tb  时间回调接口
	 */
	public void requestTime(TimeCallback tb){
		// Has no tracking guard, so the callback is handed on even for a filtered channel or a
		// missing key.
		Dispatcher.getInstance().requestServerTime(tb);
	}
	
	
	/**
	 * 记录事件
	 * @param eventId
	 */
	public synchronized void recordEvent(String eventId) {
		// The synchronized modifier on this and the other record methods serializes recording
		// calls on the manager instance before they reach the Dispatcher.
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().recordEvent(eventId);
		}
		
	}
	/**
	 * 记录带属性事件
	 * @param eventId
	 * @param paramName1 属性
	 */
	public synchronized void recordEventWithArg(String eventId,String paramName1){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			// The one-attribute form sends an empty first parameter and puts the value in the
			// second slot.
			Dispatcher.getInstance().recordEventWithArgs(eventId, "", paramName1);
		}
		
	}
	
	/**
	 * 记录带属性事件
	 * @param eventId  事件ID
	 * @param paramName1 属性
	 * @param paramName2  属性
	 */
	public synchronized void recordEventWithArgs(String eventId,String paramName1,String paramName2){
				if(shouldTrack() && appKey != null && !"".equals(appKey)){
					Dispatcher.getInstance().recordEventWithArgs(eventId, paramName1, paramName2);
				}
			}
	/**
	 * 记录页面进入事件
	 * @param pageId
	 */
	public synchronized void recordPageEnter(String pageId) {
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().recordPageEnter(pageId);
		}
		
	}
	/**
	 * 记录页面进入事件
	 * @param arg0  页面Id
	 * @param arg1  属性
	 */
	public synchronized void recordPageEnterWithArg(String arg0,String arg1){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			// As in recordEventWithArg, the single attribute goes in the third argument, with an
			// empty second one.
			Dispatcher.getInstance().recordPageEnterWithArgs(arg0, "", arg1);
		}
	}
	/**
	 * 记录页面进入事件
	 * @param arg0    pageID
	 * @param arg1  属性1
	 * @param arg2  属性2
	 */
	public synchronized void recordPageEnterWithArgs(String arg0,String arg1,String arg2){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().recordPageEnterWithArgs(arg0, arg1, arg2);
		}
	}
	
	/**
	 * 记录页面离开事件
	 * @param pageId
	 */
	public synchronized void recordPageExit(String pageId) {
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().recordPageExit(pageId);
		}
	}

	/**
	 * Dispatcher and TrackLogic read this flag on each call to decide whether to write debug log
	 * lines.
	 */
	public boolean getDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}
	
	/**
	 * 追踪活动用户
	 * @param arg0 视图名称
	 * @param arg1 视图属性
	 * @param aims
	 */
	public synchronized void startTrack(String arg0,String arg1,String aims){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().startTrack(arg0, arg1, aims);
		}
	}
	
	/**
	 * 追踪活动用户
	 * @param arg0 视图名称
	 * @param aims
	 */
	public synchronized void startTrackWithArg(String arg0,String aims){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			// Passes an empty view attribute between the view name and aims.
			Dispatcher.getInstance().startTrack(arg0, "", aims);
		}
	}
	/**
	 * 开始追踪活动用户
	 * @param arg0
	 * @param arg1
	 * @param aims
	 */
	public synchronized void startTrackWithMap(String arg0,String arg1,Map<String,String> aims){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			Dispatcher.getInstance().startTrackWithMap(arg0, arg1, aims);
		}
	}
	/**
	 * 追踪活动用户
	 * @param arg0
	 * @param aims
	 */
	public synchronized void startTrackWithMapOnly(String arg0,Map<String,String> aims){
		if(shouldTrack() && appKey != null && !"".equals(appKey)){
			// Sends an empty view attribute along with the map.
			Dispatcher.getInstance().startTrackWithMap(arg0, "", aims);
		}
		
	}
	
}
