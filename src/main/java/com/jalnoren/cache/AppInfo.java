/*
 * Holds the app key, SDK version, package name and channel as plain mutable fields.
 * AppInfoProvider fills a new one on each buildAppInfo call. The constructor is package-private,
 * so only this package creates instances.
 */
package com.jalnoren.cache;

/**
 * 
 * 应用信息实体
 *
 */
class AppInfo {
	
	/**
	 * 应用key
	 */
	private String appKey;
	
	/**
	 * SDK版本号
	 */
	private String sdkVersion;
	/**
	 * 应用包名
	 */
	private String packageName;
	/**
	 * 应用渠道
	 */
	private String appChannel;
	
	AppInfo(){
		super();
	}
	
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppChannel() {
		return appChannel;
	}
	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}
	
	
}
