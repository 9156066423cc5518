/*
 * Line-based helpers for the event cache file: create it in the app's files directory, append a
 * line, read all lines with JSON validation, or empty it. I/O errors are rethrown unchecked
 * instead of being reported through the return values, so callers must expect them as runtime
 * failures.
 */
package com.jalnoren.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 缓存日志的Utils，用于读取、追加、清空日志文件
 */
class FileUtil {
    /**
     * 打开保存日志的文件
     */
    public static File getOrCreateFile(Context context, String name) {
        try {
            //通过上下文获取到应用的files目录
            File dir = context.getFilesDir();
            //创建文件
            File file = new File(dir, name);
            // An existing file is kept as it is, so cached lines survive a restart.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 追加一行内容到日志文件中
     *
     * @param file  操作的文件
     * @param text  追加的文本内容
     * @param addLn 是否追加到文件末尾
     * @return 是否成功
     */
    public static boolean appendLine(File file, String text, boolean addLn) {
        // Returns false without writing for a null file or null or empty text.
        if (file == null || text == null || "".equals(text)) {
            return false;
        }
        // addLn true appends; false would replace the whole file with this one line, which ends in
        // CRLF.
        try {
            //FileWriter的第二个参数为true时，从文件的末尾开始写内容
            try (FileWriter writer = new FileWriter(file, addLn)) {
                //写入一行的内容
                writer.write(text + "\r\n");
                writer.flush();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return true;
    }

    /**
     * 读取文件内容，返回以行为单位的字符串列表
     *
     * @param file 操作的文件
     * @return ArrayList对象，内容无效时为null
     */
    public static ArrayList<String> readLines(File file) {
        // A null file gives an empty list, not null.
        ArrayList<String> result = new ArrayList<String>();

        if (file == null) {
            return result;
        }
        try {
            //读取文件
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String str;
                while ((str = br.readLine()) != null) {
                    // Each line must pass JsonValidator before it is kept.
                    if (new JsonValidator().isValid(str)) {
                        result.add(str);
                    } else {
                        //内容无效时清空文件
                        result.clear();
                        // One invalid line discards all lines, even valid ones before it: three
                        // lines with the second invalid give null and an empty file.
                        result = null;
                        clearFile(file);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        return result;
    }

    /**
     * 清空一个文件的所有内容，直接丢弃内容
     *
     * @param file 操作的文件
     */
    public static void clearFile(File file) {
        if (file == null) {
            return;
        }
        //清空文件：使用FileWriter
        try {
            // Opening without the append flag truncates the file to zero length; the empty write
            // adds nothing.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("");
                writer.flush();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        // The original throwable is thrown unchanged.
        throw (E) ex;
    }
}
