/*
 * Keeps key-value strings in a Properties map that is persisted as XML at root + "prefs.xml". The
 * single instance loads the file once, when it is first requested, and every putValue rewrites the
 * whole file. The instance methods synchronize on that one object, so reads and writes of the map
 * do not interleave.
 */
package com.jalnoren.util;

import com.jalnoren.app.AppPaths;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The prefs store used when the app's xml-prefs flag is set: an XML properties file in the app's
 * root.
 */
public class XmlPrefs {
    private static XmlPrefs instance;
    private final Properties values = new Properties();
    private final String path;

    private XmlPrefs() {
        // No separator is added here, so AppPaths.paths.root is taken to end with one.
        path = AppPaths.paths.root + "prefs.xml";
        if (FileCheck.fileExists(path)) {
            InputStream in = null;
            try {
                in = new FileInputStream(path);
                values.loadFromXML(in);
            } catch (IOException e) {
                AppLog.logException(e);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    public static synchronized XmlPrefs getInstance() {
        if (instance == null) {
            instance = new XmlPrefs();
        }
        return instance;
    }

    /** The stored value, or "" when there is none. */
    public synchronized String getString(String key) {
        return values.getProperty(key, "");
    }

    public synchronized void putValue(String key, String value) {
        // Memory is updated before the write, so the value stays readable in this process even if
        // saving it fails.
        values.setProperty(key, value);
        OutputStream out = null;
        try {
            // The directory is ensured first because FileOutputStream cannot create missing parent
            // directories.
            FileUtils.ensureDirectory(AppPaths.paths.root);
            out = new FileOutputStream(path);
            values.storeToXML(out, null);
        } catch (IOException e) {
            AppLog.logException(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
