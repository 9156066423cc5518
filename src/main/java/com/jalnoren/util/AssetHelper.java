/*
 * Reads the app's bundled assets: tests whether a path opens, lists a directory as a JSON-style
 * array string, and loads a file's bytes. Only the existence check takes a Context; the other two
 * reach the assets through App.getInstance(). Errors are printed and give false, an empty "[]"
 * list or an empty byte array.
 */
package com.jalnoren.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源助手
 */
public class AssetHelper {

    /**
     * 查询资源是否存在
     */
    public static boolean assetExists(Context context, String path) {
        AssetManager assets = context.getAssets();
        try {
            // Any exception from open, such as a missing file, leads to the false result below.
            assets.open(path).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean alwaysTrue(String name) {
        return true;
    }

    /**
     * 返回assets资源目录下的所有文件和目录, 放入String。返回Json
     */
    public static String listAssetsJson(String s) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        String[] strs;
        AssetManager assets = App.getInstance().getAssets();
        try {
            strs = assets.list(s);
            for (int index = 0; index < strs.length; index++) {
                // Every name but the last gets a trailing comma, so entries a and b give
                // ["a","b"]; an empty listing or a listing error gives [].
                if (index < (strs.length - 1)) {
                    buffer.append("\"" + strs[index] + "\"" + ",");
                } else {
                    buffer.append("\"" + strs[index] + "\"");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * 读取一个assets文件里的内容，返回byte。
     */
    public static byte[] readAssetBytes(String name) {
        byte[] buffer;
        try {
            InputStream is = App.getInstance().getAssets().open(name);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return new byte[0];
        }
        return buffer;
    }
}
