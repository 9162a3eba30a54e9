package com.fenvenor.spadesonline.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The socket reply codec: the server sends Base64 (standard alphabet) of the gzip of the UTF-8
 * JSON.
 */
public class ByteUtils {

    /**
     * Returns the JSON text of a socket reply, or null when the text is not such a reply. key
     * names the room the reply belongs to; the encoding uses no key.
     */
    public static String getDecompressedGzipString(String data, String key) {
        if (data == null)
            return null;
        try {
            byte[] compressed = Base64.decode(data, Base64.DEFAULT);
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Size in bytes of the text as UTF-8.
     */
    public static int sizeOf(String data) {
        return data.getBytes(StandardCharsets.UTF_8).length;
    }
}
