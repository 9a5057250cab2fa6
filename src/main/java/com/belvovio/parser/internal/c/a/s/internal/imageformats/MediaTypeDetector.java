/*
 * Identifies a video container from the first bytes of a buffer. It tests a table of masked byte
 * signatures in order and maps the first match to a MIME type and a file extension. The
 * constructor runs the detection once and stores the index; the getters read that index and return
 * null when nothing matched.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class MediaTypeDetector {
    private final byte[] data;
    private final int typeIndex;

    /**
     * Stored as pairs: signature i maps to the MIME type at 2*i and the extension at 2*i+1, so
     * both tables must keep the same order.
     */
    private static final String[] MIME_TYPES = { "video/mpeg", "mpg", "video/avi", "avi", "video/x-ms-wmv", "wmv",
            "video/unknown", "3gp", "video/unknown", "3g2", "video/mp4", "mp4", "video/unknown", "mkv" };

    private static final int[][] SIGNATURES = { { 0x00, 0x00, 0x01, 0x0FB0 },
            { 0x52, 0x49, 0x46, 0x46, 0xFF00, 0xFF00, 0xFF00, 0xFF00, 0x41, 0x56, 0x49, 0x20, 0x4C, 0x49, 0x53, 0x54 },
            { 0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF, 0x11, 0xA6, 0xD9, 0x00, 0xAA, 0x00, 0x62, 0xCE, 0x6C },
            { 0x00, 0x00, 0x00, 0x14, 0x66, 0x74, 0x79, 0x70, 0x33, 0x67, 0x70 },
            { 0x00, 0x00, 0x00, 0x20, 0x66, 0x74, 0x79, 0x70, 0x33, 0x67, 0x70 },
            { 0x00, 0x00, 0x00, 0xFF00, 0x66, 0x74, 0x79, 0x70 },
            { 0x1A, 0x45, 0xDF, 0xA3, 0x93, 0x42, 0x82, 0x88, 0x6D, 0x61, 0x74, 0x72, 0x6F, 0x73, 0x6B, 0x61 } };

    /**
     * Length of the longest signature, set once by the static block. Any input shorter than this
     * fails, even when a shorter signature would have matched.
     */
    private static int maxSignatureLength = 0;

    static {
        for (int[] signature : SIGNATURES) {
            if (signature.length > maxSignatureLength) {
                maxSignatureLength = signature.length;
            }
        }
    }

    public MediaTypeDetector(byte[] detectedTypeBytes) {
        data = detectedTypeBytes;
        typeIndex = detectSignature();
    }

    public final boolean hasMatch() {
        return typeIndex != -1;
    }

    public final String getMimeType() {
        return hasMatch() ? MIME_TYPES[typeIndex * 2] : null;
    }

    public final String getExtension() {
        return hasMatch() ? MIME_TYPES[typeIndex * 2 + 1] : null;
    }

    private int detectSignature() {
        if (data.length < maxSignatureLength) {
            return -1;
        }

        for (int i = 0; i < SIGNATURES.length; i++) {
            boolean match = true;
            int[] signature = SIGNATURES[i];

            for (int j = 0; j < signature.length; j++) {
                int signatureByte = signature[j];
                // the high byte of a signature entry masks out bits of the low byte
                byte mask = (byte) ~((signatureByte & 0xFFFF) >> 8);

                // Example: entry 0xFF00 gives mask 0x00, so any data byte matches; entry 0x0FB0
                // gives mask 0xF0, so data bytes 0xB0 to 0xBF match.
                if ((mask & 0xFF & (signatureByte & 0xFFFF)) != (mask & 0xFF & (data[j] & 0xFF))) {
                    match = false;
                    break;
                }
            }

            // The first matching entry wins, so table order decides between overlapping
            // signatures.
            if (match) {
                return i;
            }
        }

        return -1;
    }
}
