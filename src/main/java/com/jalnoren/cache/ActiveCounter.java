/*
 * Keeps a process-wide count of active sessions; isActive reports true while the count is above
 * zero.
 */
package com.jalnoren.cache;

import android.content.Context;

/**
* 
* 程序状态记录处理，用于计数
*
*/
class ActiveCounter {
	private static int count = 0;

	public static boolean isActive(Context context) {
		return count > 0;
	}

	public static void increment() {
		count++;
	}

	public static void decrement() {
		count--;
	}
}
