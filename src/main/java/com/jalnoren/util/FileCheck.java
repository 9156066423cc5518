/*
 * Wraps FileUtils and java.io.File for existence checks, deletion, directory creation and empty
 * marker files. Only exists and dirExists resolve their argument under AppPaths.Storage.rootPath,
 * through underRoot; every other method uses the path exactly as given. The flag methods treat a
 * file's presence alone as a boolean, with no content.
 */
package com.jalnoren.util;

import com.jalnoren.app.AppPaths;

import java.io.File;
import java.io.IOException;

/**
 * File checks over FileUtils. exists and dirExists take paths relative to the app's root; the
 * others take full paths.
 */
public class FileCheck {

    private static String underRoot(String relativePath) {
        // A slash is added only when the relative path lacks one, so "a/b" and "/a/b" both become
        // rootPath + "/a/b".
        return AppPaths.Storage.rootPath + (relativePath.startsWith("/") ? "" : "/") + relativePath;
    }

    public static boolean exists(String relativePath) {
        return FileUtils.pathExists(underRoot(relativePath));
    }

    public static boolean dirExists(String relativePath) {
        return FileUtils.isDirectoryExists(underRoot(relativePath));
    }

    public static boolean fileExists(String path) {
        return FileUtils.pathExists(path);
    }

    /** An existing file, not a directory. */
    public static boolean isValidFile(String path) {
        return new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    /** Deletes the directory and all it holds. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles gives null when the path is not a directory or cannot be read; the loop is
        // then skipped and only the final delete runs.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children go first because File.delete refuses a non-empty directory.
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // A path that no longer exists counts as success. A child that could not be deleted leaves
        // the directory non-empty, so dir.delete returns false.
        return !dir.exists() || dir.delete();
    }

    public static boolean createDir(String path) {
        return FileUtils.ensureDirectory(path);
    }

    public static boolean flagExists(String path) {
        return FileUtils.pathExists(path);
    }

    public static void createFlag(String path) throws IOException {
        File flag = new File(path);
        // The parent is created first so that createNewFile does not fail on a missing directory.
        // An existing flag is left as it is.
        FileUtils.ensureDirectory(flag.getParent());
        flag.createNewFile();
    }

    public static boolean deleteFlag(String path) {
        return FileUtils.deleteFile(path);
    }
}
