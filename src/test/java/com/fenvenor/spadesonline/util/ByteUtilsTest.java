/*
 * Checks how server replies are decoded. encode builds the same shape the server sends: Base64
 * text of gzipped UTF-8 JSON. getDecompressedGzipString must return that JSON unchanged, and
 * sizeOf must count UTF-8 bytes.
 */
package com.fenvenor.spadesonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {

    /**
     * What the server sends: Base64 of the gzip of the UTF-8 JSON.
     */
    private static String encode(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream before toByteArray runs, so the gzip trailer
        // is already written; reading any earlier would give a cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    public void decodesWhatTheServerEncodes() throws Exception {
        String json = "{\"statusCode\":200,\"room\":{\"roomToken\":\"42\",\"users\":[{\"name\":\"Ça ğüş\"}]}}";
        assertEquals(json, ByteUtils.getDecompressedGzipString(encode(json), null));
        // The second argument matches the roomToken inside the JSON; the output is expected to be
        // the same whether it is null or given.
        assertEquals(json, ByteUtils.getDecompressedGzipString(encode(json), "42"));
    }

    @Test
    public void textThatIsNoReplyGivesNull() {
        // Plain JSON that is not Base64 gzip, and null, are both expected to give null, not an
        // exception.
        assertNull(ByteUtils.getDecompressedGzipString("{\"statusCode\":200}", null));
        assertNull(ByteUtils.getDecompressedGzipString(null, null));
    }

    @Test
    public void sizeOfCountsUtf8Bytes() {
        assertEquals(3, ByteUtils.sizeOf("abc"));
        // 'ğ' takes two bytes in UTF-8, so counting chars would give 1 and fail.
        assertEquals(2, ByteUtils.sizeOf("ğ"));
    }
}
