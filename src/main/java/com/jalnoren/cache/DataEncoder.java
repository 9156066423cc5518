/*
 * Compresses a string with gzip and encodes the compressed bytes as Base64 text, the form the
 * upload data takes before it is sent.
 */
package com.jalnoren.cache;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

/**
 * 编码相关的类，包括gzip压缩和base64编码
 */
class DataEncoder {
    /**
     * 将长文本转换为短小zipped base64编码
     *
     * @param longString The actual metatada in a long string
     * @return Base64 encoded gzipped data
     */
    public static String gzipBase64(final String longString) {
        String b64Gzip = null;
        // Null or empty input skips all work and returns null.
        if (!TextUtils.isEmpty(longString)) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                GZIPOutputStream zo = new GZIPOutputStream(bo);
                zo.write(longString.getBytes());
                // Closing the gzip stream writes its trailer, so it must come before toByteArray
                // or the output would be cut short.
                zo.close();
                byte[] compressed = bo.toByteArray();
                bo.flush();
                bo.close();
                // Base64.DEFAULT breaks long output into lines and ends it with a newline.
                b64Gzip = Base64.encodeToString(compressed, Base64.DEFAULT);
            } catch (final UnsupportedEncodingException e) {
                // On an I/O error the trace is printed and null is returned.
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return b64Gzip;
    }
}
