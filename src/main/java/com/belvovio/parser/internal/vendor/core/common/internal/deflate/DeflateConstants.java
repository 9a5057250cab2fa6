/*
 * Shared deflate settings: window bits, memory level, and block and pending buffer sizes. Also
 * zlib-style status codes, where Z_OK is zero and errors are negative.
 */
package com.belvovio.parser.internal.vendor.core.common.internal.deflate;

public final class DeflateConstants {

    public static final int WINDOW_BITS = 15;
    public static final int MEM_LEVEL = 15;

    public static final int BLOCK_SIZE = 8 * 1024;
    public static final int PENDING_SIZE = 128;

    /**
     * return codes.
     */
    public static final int Z_OK = 0;

    public static final int Z_DATA_ERROR = -3;
    public static final int Z_BUF_ERROR = -5;
    public static final int Z_STREAM_END = 1;

    public static final int Z_STREAM_ERROR = -2;
    public static final int Z_NEED_DICT = 2;

    private DeflateConstants() {
    }
}
