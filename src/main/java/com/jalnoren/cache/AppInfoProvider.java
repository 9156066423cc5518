/*
 * Keeps the key and channel passed to init and builds a new AppInfo from them, plus the package
 * name and SDK version held in AppConstants. Calling buildAppInfo before init leaves the key and
 * channel null. Each call returns a separate object.
 */
package com.jalnoren.cache;

import android.content.Context;

/**
 * 提供appkey，sdkversion，packagename这种全局属性
 * 生成并提供AppInfo
 * 
 */
class AppInfoProvider {

	private Context context;
	private String appKey;
	private String appChannel;
	
	private AppInfoProvider(){}
	
	private static class SingletonInstance {
		private static final AppInfoProvider INSTANCE = new AppInfoProvider();
	}
	
	public static synchronized AppInfoProvider getInstance() {
		return SingletonInstance.INSTANCE;
	}

	public void init(Context context,String appKey,String appChannel ){
		this.context = context;
		this.appKey = appKey;
		this.appChannel = appChannel;
	}
	
	public AppInfo buildAppInfo(){
		AppInfo appInfo = new AppInfo();
		appInfo.setAppKey(appKey);
		appInfo.setPackageName(AppConstants.packageName);
		appInfo.setSdkVersion(AppConstants.sdkVersion);
		appInfo.setAppChannel(appChannel);
		return appInfo;
	}
}
