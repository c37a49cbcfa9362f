/*
 * Turns the clinic server's packed text back into a string in one call: Base64 decoding, then gzip
 * inflation into a growing byte buffer, then UTF-8 decoding of the whole result.
 */
package com.dradetor.mobile.external.module.member.library.fhc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Decoding of the clinic server's packed text.
 */
public class FHCUtils {

    /**
     * Base64 (line breaks allowed), then gunzip, then UTF-8 text.
     */
    public static String gxunzip(String data) throws IOException {
        // The MIME decoder skips line breaks and any other characters outside the Base64 alphabet.
        byte[] zipped = Base64.getMimeDecoder().decode(data);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // Decoding only after all bytes are gathered keeps a multi-byte character intact when it
        // is split across two reads.
        return out.toString("UTF-8");
    }
}
