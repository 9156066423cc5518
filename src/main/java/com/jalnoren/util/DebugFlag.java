/*
 * Keeps a debug switch tied to one path under AppPaths.paths.root. setDebugFlag passes that path
 * to FileCheck.createFlag or FileCheck.deleteFlag, and isDebugFlagSet reports FileCheck.flagExists
 * for it, treating any exception as false.
 */
package com.jalnoren.util;

import com.jalnoren.app.AppPaths;

import java.io.IOException;

/** 调试标识设置*/
public class DebugFlag {

	/** 检测调试路径*/
	public static boolean isDebugFlagSet() {
		boolean isFlagSet = false;
		try {
			isFlagSet = FileCheck.flagExists(getDebugPath());
		} catch (Exception e) {
		}
		return isFlagSet;
	}

	/** 设置调试CFG文件*/
	public static void setDebugFlag(boolean isEnabled) {
		try {
			String flag = getDebugPath();
			if (isEnabled) {
				FileCheck.createFlag(flag);
			} else {
				FileCheck.deleteFlag(flag);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 文件名：根路径 + MD5(前缀+debug)*/
	public static String getDebugPath() {
		String debug = Md5Utils.md5(AppUtils.getAppPrefix() + "debug");
		// The root and the hash are joined with no separator added.
		return AppPaths.paths.root + debug;
	}
}
