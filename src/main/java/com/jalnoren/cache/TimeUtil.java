package com.jalnoren.cache;

/**
 * 
 * 时间工具类
 * 负责返回当前时间戳
 * 
 */
class TimeUtil {
	
	/**
	 * 返回时间戳
	 * @return 当前时间戳
	 */
	public static long currentTimeSeconds(){
		// Integer division truncates, e.g. 1700000000999 ms becomes 1700000000 s.
		return System.currentTimeMillis()/1000;
	}
}
