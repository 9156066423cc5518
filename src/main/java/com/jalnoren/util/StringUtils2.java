package com.jalnoren.util;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils2 {

    /**
     * 交换字符串指定位置的两个字符
     */
    public static String swapChars(String oldstring, int index1, int index2) {
        String result = "";
        // Out-of-range indices throw StringIndexOutOfBoundsException. An empty or null input
        // returns "".
        if (!TextUtils.isEmpty(oldstring)) {
            char c1 = oldstring.charAt(index1);
            char c2 = oldstring.charAt(index2);
            char[] chars = oldstring.toCharArray();
            chars[index1] = c2;
            chars[index2] = c1;
            result = String.copyValueOf(chars);
        }
        return result;
    }

    /**
     * 交换字符串的最后两个字符
     */
    public static String swapLastTwoChars(String oldstring) {
        // trim is only used for the length check, so "a " still swaps, giving " a". Shorter input
        // returns "".
        if (oldstring != null && oldstring.trim().length() > 1) {
            int len = oldstring.length();
            int index1 = len - 2;
            int index2 = len - 1;
            return swapChars(oldstring, index1, index2);
        }
        return "";
    }

    /**
     * 按指定小数位四舍五入处理，返回字符串
     */
    public static String roundToScale(String source, int scale) {
        if (source == null || "".equals(source)) {
            return "";
        }
        // Throws NumberFormatException for non-numeric text. Half up means "2.345" at scale 2
        // gives "2.35".
        BigDecimal bigDecimal = new BigDecimal(source);
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 根据正则替换table内容
     */
    public static String replaceByPatterns(String s, Map<String, String> map) {
        Matcher m = null;
        if (map != null && map.size() > 0) {
            Set<Entry<String, String>> entrySet = map.entrySet();
            for (Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Keys are regexes and values are replacement strings, where $ and \ have special
                // meaning. Entries apply in map order, each on the output of the previous one.
                Pattern p = Pattern.compile(key);
                m = p.matcher(s);
                s = m.replaceAll(value);
            }
        }
        return s;
    }

    /**
     * 返回不带扩展名的文件名
     */
    public static String getFileNameNoExtension(String url) {
        String filename = "";
        try {

            int pos1 = url.lastIndexOf("/");
            int pos2 = url.lastIndexOf(".");
            // A dot before the last slash belongs to a directory, so the name is only split when
            // its own dot follows the slash.
            if (pos1 != -1 && pos2 > pos1) {
                filename = url.substring(pos1 + 1, pos2);
            } else {
                // Splits the part after the last slash on a literal dot and keeps the part before
                // the first one, so "a.b.c" gives "a" and "a.b/c" gives "c".
                String[] splitted = url.substring(pos1 + 1).split("\\u002E");
                filename = splitted[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 返回全路径文件名
     */
    public static String getFileName(String url) {
        String filename = "";
        try {
            filename = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 取文件扩展名，.*
     */
    public static String getFileExtension(String url) {
        // With no dot there is no extension and "" is returned. The dot is included, so ".jpeg"
        // has length 5 and becomes ".temp".
        String fileExt = url.lastIndexOf(".") == -1 ? "" : url.substring(url.lastIndexOf("."));
        if (fileExt.length() > 4) { // 超过4个字符时使用默认扩展名
            Log.e("DownloadInfo", "Type error:" + url);
            fileExt = ".temp";
        }
        return fileExt;

    }

    /**
     * 过滤.png后缀
     */
    public static String removePngSuffix(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // The dot is a regex wildcard and the text is cut at the first match anywhere, so
            // "xpng" gives "".
            fileName = fileName.split(".png")[0];
        }
        return fileName;
    }
}
