/*
 * Handles files on external storage: creating, deleting and listing files and directories, and
 * writing bitmaps as JPEG or PNG with optional media library registration. It also appends text
 * lines, opens a file in a viewer chosen by its extension, and reports storage permission and
 * space. Several methods join a directory and a name by plain concatenation, so those directories
 * must end in '/'. Most failures are printed and turned into a null, false or partial result, but
 * the two path-based bitmap writers throw IOException instead. Three of the bitmap writers recycle
 * the bitmaps they receive, so callers must not reuse them.
 */
package com.jalnoren.util;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.app.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 应用外部存储目录
     */
    public static String appDirName = "/com.sinyee.jalnoren/";
    /**
     * 防止资源图库媒体扫描并显示音频播放按键的文件
     */
    public static String noMediaFile = appDirName + ".nomedia";
    /**
     * Computed once when the class loads, from the external storage directory plus a trailing '/'.
     * It is not refreshed afterwards.
     */
    private static String sdCardRoot = Environment.getExternalStorageDirectory() + "/";

    /**
     * 获取SD卡路径
     */
    public static String getSdCardRoot() {
        return sdCardRoot;
    }

    /**
     * 判断卡是否mounted
     */
    public static boolean isSdCardMounted() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
        // state and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * fullPath and name are joined with no separator, so fullPath should end in '/' or name should
     * start with it. Any existing file is deleted and an empty one is created. If creation fails,
     * the error is printed and the File is still returned.
     */
    public static File createFile(String fullPath, String name) {
        File file = new File(fullPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(fullPath + name);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File recreateFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        } else {
            // Splits '/a/b/c.txt' into '/a/b' and '/c.txt'. The name keeps its leading slash, so
            // createFile's plain concatenation rebuilds the same path. filepath must contain a
            // '/'.
            String directory = filepath.substring(0, filepath.lastIndexOf("/"));
            String name = filepath.substring(filepath.lastIndexOf("/"), filepath.length());
            createFile(directory, name);
        }
        try {
            // For a path that did not exist, createFile has already created it, so this call
            // returns false without error. Either way, an empty file is left.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // -----------------------------
    // Save bitmap to file
    // -----------------------------
    /**
     * 保存位图到程序目录文件
     */
    public static File saveBitmapAsJpeg(Activity ctx, Bitmap bmp, String path, String filename,
                                        boolean addToSystemLibrary) {
        // Creates the directory first. path and filename are then concatenated directly, so path
        // must end in '/'.
        ensureDirectory(path);

        File file = null;

        try {
            FileOutputStream out = new FileOutputStream(path + filename);
            if (out != null) {
                // Quality 100 is the maximum JPEG quality. A write failure is printed and the
                // method returns null, since file is only set after the stream closes.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                file = new File(path + filename);
                if (addToSystemLibrary) {
                    // insertImage stores a separate copy of the bitmap in the media library, and
                    // the scan broadcast asks the media scanner to index the file just written.
                    MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bmp, "", "");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    ctx.sendBroadcast(intent);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 保存位图到路径文件
     *
     * @param path 绝对路径
     * @param bmp  位图
     */
    public static File saveBitmapAsPng(String path, Bitmap bmp) throws IOException {
        File file = new File(path);
        // Unlike the directory-based writers, this creates no parent directories, so a missing
        // parent makes createNewFile throw IOException to the caller. An existing file is reused
        // and overwritten.
        file.createNewFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled after writing, so the caller must not draw or reuse bmp
        // afterwards.
        bmp.recycle();
        return file;
    }

    /**
     * 保存位图到路径文件, 按指定比例缩放
     */
    public static File saveScaledBitmap(Activity ctx, Bitmap bmp, String path, String filename,
                                        boolean addToSystemLibrary) {
        float w = bmp.getWidth();
        float h = bmp.getHeight();

        float dBasic = 960; // 基准图片宽度
        float dHeight = 640; // 基准图片高度
        float scaleW = dBasic / w; // 高宽拉伸倍数
        float scaleH = dHeight / h;

        // Picks the smaller factor so the image fits inside 960×640 while keeping its aspect
        // ratio. For 1920×1080, scaleW is 0.5 and scaleH about 0.593, so 0.5 is used and the
        // result is 960×540. A smaller image gets a factor above 1 and is enlarged.
        float scale = (scaleW < scaleH) ? scaleW : scaleH;

        // 按比例缩放
        Bitmap newBitmap = BitmapUtils.scaleBitmap(bmp, scale, scale);

        ensureDirectory(path);

        File file = null;
        try {
            FileOutputStream out = new FileOutputStream(path + filename);
            if (out != null) {
                // Written as PNG, where the quality argument has no effect because PNG is
                // lossless.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                file = new File(path + filename);
                if (addToSystemLibrary) {
                    MediaStore.Images.Media.insertImage(ctx.getContentResolver(), newBitmap, "", "");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    ctx.sendBroadcast(intent);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 手动回收内存
        bmp.recycle();
        // Both the caller's bitmap and the scaled copy are recycled, even when writing failed and
        // null is returned.
        newBitmap.recycle();
        return file;
    }

    /**
     * 保存位图到应用程序目录, 按指定比例缩放
     */
    public static void saveScaledBitmapToPath(Activity ctx, String filepath, Bitmap bmp)
            throws IOException {
        boolean exists = FileCheck.isValidFile(filepath);
        // The existence check is only printed; it does not change what follows, and an existing
        // file is overwritten.
        System.out.println(exists);

        float w = bmp.getWidth();
        float h = bmp.getHeight();

        float dBasic = 960; // 基准图片宽度
        float dHeight = 640; // 基准图片高度
        float scaleW = dBasic / w; // 高宽拉伸倍数
        float scaleH = dHeight / h;

        float scale = (scaleW < scaleH) ? scaleW : scaleH;

        // 按比例缩放
        Bitmap newBitmap = BitmapUtils.scaleBitmap(bmp, scale, scale);

        // 创建文件
        File file = new File(filepath);
        // No parent directory is created here, so a missing one makes createNewFile throw
        // IOException to the caller.
        file.createNewFile();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }

        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 手动回收内存
        bmp.recycle();
        // Recycles both the input and the scaled bitmap, so bmp is unusable after this call.
        newBitmap.recycle();

    }

    // -----------------------------
    // File & Path
    /**
     * 检查路径是否存在，不存在则创建
     */
    public static boolean ensureDirectory(String dir) {
        File filedir = new File(dir);
        if (!filedir.exists()) {
            // Returns the result of mkdirs when the directory had to be created. Any existing
            // entry at that path, even a plain file, gives true.
            return filedir.mkdirs();
        } else {
            return true;
        }

    }

    /**
     * 清空目录文件
     */
    public static boolean clearDirectory(String dir) {
        File root = new File(dir);
        if (root.exists()) {
            // listFiles returns null when the directory cannot be read, which gives false.
            // Subdirectories that are not empty are not deleted, and then root is not deleted
            // either, which also gives false.
            File[] del = root.listFiles();
            if (del == null) {
                return false;
            }
            for (File f : del) {
                if (f != null) {
                    f.delete();
                }
            }
            // Succeeds only once the directory itself is removed, so callers that still need it
            // must call ensureDirectory again.
            return root.delete();
        }
        // A path that does not exist counts as already cleared.
        return true;
    }

    /**
     * 删除目录中的指定文件
     */
    public static boolean deleteFileIn(String filepath, String filename) {
        // Unlike fileExistsIn, this inserts '/' between directory and name. A file that is already
        // absent counts as deleted and gives true.
        String s = filepath + "/" + filename;
        File file = new File(s);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * 删除指定文件
     */
    public static boolean deleteFile(String s) {

        File file = new File(s);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * 检查目录中指定文件
     */
    public static boolean fileExistsIn(String filepath, String filename) {

        // No separator is added, so filepath must end in '/'.
        String s = filepath + filename;
        File file = new File(s);
        return file.exists();
    }

    /**
     * 判断是否是目录
     */
    public static boolean isDirectoryExists(String filepath) {
        File file = new File(filepath);
        // False both for a missing path and for a path that names a plain file.
        return (file.isDirectory() && file.exists());
    }

    /**
     * 检查文件或路径是否存在
     */
    public static boolean pathExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 查找指定后缀文件
     */
    public static File[] listFilesWithSuffix(String path, final String suffix) {
        File file = new File(path);
        File[] childs = null;
        // Returns null when path is not a directory. The match is a case-sensitive endsWith, so
        // '.png' does not match 'A.PNG'.
        if (file.isDirectory()) {
            childs = file.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(suffix);
                }
            });
            sortByNameDescending(childs);
        }
        return childs;
    }

    private static void sortByNameDescending(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File arrayFile, File otherArrayFile) {
                // Swapping the arguments reverses String.compareTo, giving descending order by
                // code unit: 'img9' sorts before 'img10' because '9' is greater than '1'.
                return compareByName(arrayFile, otherArrayFile);
            }

            public int compareByName(File arrayFile, File otherArrayFile) {
                // 按名称倒序排列
                return otherArrayFile.getName().compareTo(arrayFile.getName());
            }
        });
    }

    // -----------------------------
    // Open internal file
    public static void openFile(File f, Activity ctx) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(android.content.Intent.ACTION_VIEW);

        String type = getMimeType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        ctx.startActivity(intent);
    }

    public static void openFileFromService(File f, Service ctx) {
        Intent intent = new Intent();
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(android.content.Intent.ACTION_VIEW);

        String type = getMimeType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        ctx.startActivity(intent);
    }

    /**
     * 获取文件类型
     */
    private static String getMimeType(File f) {
        String type = "";
        String fullname = f.getName();
        String ext = fullname.substring(fullname.lastIndexOf(".") + 1, fullname.length());
        String ext2 = ext.toLowerCase();

        if (ext2.equals("m4a") || ext2.equals("mp3") || ext2.equals("mid") || ext2.equals("xmf") ||
                ext2.equals("ogg") || ext2.equals("wav")) {
            type = "audio";
        } else if (ext2.equals("3gp") || ext2.equals("mp4")) {
            type = "video";
        } else if (ext2.equals("jpg") || ext2.equals("gif") || ext2.equals("png") ||
                ext2.equals("jpeg") || ext2.equals("bmp")) {
            type = "image";
        } else if (ext2.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        type += "/*";
        return type;
    }

    /**
     * 在指定文件末尾追加一行
     */
    public static void appendLine(String s, String path, String filename) {

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        PrintWriter pw = null;

        try {
            // path and filename are joined without a separator. The true flag appends, and the
            // file is created if it is missing.
            fileWriter = new FileWriter(path + filename, true); // boolean append
            bufferedWriter = new BufferedWriter(fileWriter);
            pw = new PrintWriter(bufferedWriter);

            pw.println(s);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                // Closing the outermost writer also closes the ones it wraps, so only the first
                // non-null writer in the chain needs closing. PrintWriter reports write errors
                // through checkError rather than by throwing.
                if (pw != null) {
                    pw.close();
                } else if (bufferedWriter != null) {
                    bufferedWriter.close();
                } else if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 检测存储读写权限
     */
    public static boolean checkStoragePermission() {
        // Below API 23, storage permission is granted at install, so the method goes straight to
        // the granted path and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AppLog.logError("======未授权");
                UmengAnalytics.getInstance().onEvent("fc9f0c86716e4918b9f6a3ef28e6dcdb");
                return false;
            } else {
                // With the permission granted, it also requires the Android folder on external
                // storage to be both readable and writable before reporting access.
                String path1 = Environment.getExternalStorageDirectory() + "/Android";
                AppLog.logError("readSDCard ======" + path1);
                File file1 = new File(path1);
                if (file1.canRead()) {
                    AppLog.logError("======可读");
                }
                if (file1.canWrite()) {
                    AppLog.logError("======可写");
                }
                // 可读且可写才算已授权
                if (!(file1.canRead() && file1.canWrite())) {
                    AppLog.logError("======未授权");
                    UmengAnalytics.getInstance().onEvent("fc9f0c86716e4918b9f6a3ef28e6dcdb");
                    return false;
                }
            }
        }
        // The granted and denied outcomes each report a different analytics event before
        // returning.
        UmengAnalytics.getInstance().onEvent("af9c23805c2546669234f8c694c26ae4");
        AppLog.logError("======授权");
        return true;
    }

    /**
     * 获取可用存储空间
     */
    public static String getAvailableSize() {
        //获取可用存储空间
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(path);
        long availCount;
        long blockSizeByte;
        //1、判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //如果版本符合API级别，使用推荐版本 4.3 API=18
            availCount = sf.getAvailableBlocksLong();
            blockSizeByte = sf.getBlockSizeLong();
        } else {
            //如果版本不符合API级别，使用过时的方法
            availCount = sf.getAvailableBlocks();
            blockSizeByte = sf.getBlockSize();
        }
        // Both factors are long, so the product is computed in 64 bits even with the int getters:
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, beyond int range. formatFileSize
        // turns the byte count into a short localised string.
        return Formatter.formatFileSize(App.getInstance(), availCount * blockSizeByte);
    }

    /**
     * 获取总存储空间
     */
    public static String getTotalSize() {
        //获取总空间
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs sf = new StatFs(path);

        long blockSizeByte;
        long blockCount;
        //1、判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //如果版本符合API级别，使用推荐版本 4.3 API=18
            blockSizeByte = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
        } else {
            //如果版本不符合API级别，使用过时的方法
            blockSizeByte = sf.getBlockSize();
            blockCount = sf.getBlockCount();
        }
        // Counts every block of the volume, including space the app cannot use.
        return Formatter.formatFileSize(App.getInstance(), blockSizeByte * blockCount);
    }
}
