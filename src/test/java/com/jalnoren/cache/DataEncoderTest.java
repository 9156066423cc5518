/*
 * Checks DataEncoder.gzipBase64 by reversing it: Base64-decode, gunzip and compare with the input
 * JSON. An empty input must give null.
 */
package com.jalnoren.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class DataEncoderTest {

    @Test
    public void gzipBase64RoundTripsAndSkipsEmpty() throws Exception {
        String json = "[{\"event\":\"launch\",\"n\":1}]";
        byte[] zipped = Base64.decode(DataEncoder.gzipBase64(json), Base64.DEFAULT);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        assertEquals(json, out.toString("UTF-8"));
        // Empty text yields null rather than the encoding of an empty gzip stream.
        assertNull(DataEncoder.gzipBase64(""));
    }
}
