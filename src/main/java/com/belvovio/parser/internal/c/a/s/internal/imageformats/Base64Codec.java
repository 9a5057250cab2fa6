/*
 * Encodes bytes to text using the 64-entry ALPHABET with '=' padding, and decodes such text back.
 * The byte-array methods wrap the stream methods over in-memory streams and turn their IOException
 * into RuntimeException.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Base64Codec {
    protected final static byte[] ALPHABET = new byte[]{
            0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x53, 0x54,
            0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e,
            0x6f, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
            0x38, 0x39, 0x2b, 0x2f
    };

    /**
     * Maps a byte to its 6-bit value 0..63; every other byte stays -1, and readDecodedChar skips
     * any negative entry unless strict mode rejects it.
     */
    protected final static byte[] DECODE_TABLE = new byte[256];

    static {
        for (int i = 0; i < DECODE_TABLE.length; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for (byte i = 0; i < ALPHABET.length; ++i) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

        // whitespace is skipped, '=' marks padding
        DECODE_TABLE[0x20] = -2;
        DECODE_TABLE[0xa] = -2;
        DECODE_TABLE[0xd] = -2;
        DECODE_TABLE[0x9] = -2;
        DECODE_TABLE[0xc] = -2;
        DECODE_TABLE[0x3d] = -3;
    }

    public static byte[] encode(byte[] data) {
        return encode(data, 0, data.length, false);
    }

    /**
     * Reads only data[start..start+len) but sizes the output buffer from data.length rounded up to
     * a multiple of 3, times 4/3; for 5 bytes that is 6, then 8.
     */
    public static byte[] encode(byte[] data, int start, int len, boolean chunked) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data, start, len);
        int iLen = data.length;
        if (iLen % 3 != 0) {
            iLen += 3 - iLen % 3;
        }
        int oLen = iLen * 4 / 3;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(oLen);
        try {
            encode(bais, baos, chunked);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    public static void encode(InputStream in, OutputStream out, boolean chunked) throws IOException {
        int off = 0;
        boolean done = false;
        int[] bytes = new int[3];

        // Each pass reads up to three bytes (0..255, or -1 at end) and writes four output
        // characters; a short final group is padded with '=' and ends the loop.
        while (!done && (bytes[0] = in.read()) != -1) {
            bytes[1] = in.read();
            bytes[2] = in.read();
            // write the first octet of this tuple
            out.write(ALPHABET[(bytes[0] >> 2)]);
            if (bytes[1] != -1) {
                // The low two bits of the first byte join the high four bits of the second; for
                // bytes 0xff and 0x10 the index is 0x30|0x1 = 49.
                out.write(ALPHABET[((bytes[0] << 4) & 0x30) | (bytes[1] >> 4)]);
                if (bytes[2] != -1) {
                    out.write(ALPHABET[((bytes[1] << 2) & 0x3c) | (bytes[2] >> 6)]);
                    out.write(ALPHABET[bytes[2] & 0x3f]);
                } else {
                    out.write(ALPHABET[((bytes[1] << 2) & 0x3c)]);
                    out.write('=');
                    done = true;
                }
            } else {
                out.write(ALPHABET[((bytes[0] << 4) & 0x30)]);
                out.write('=');
                out.write('=');
                done = true;
            }
            off += 4;
            // With chunking, a newline follows every 19 groups, that is after 76 characters.
            if (chunked && off >= 76) {
                out.write('\n');
                off = 0;
            }
        }

        // A partial last line also gets a newline, so chunked output ends with one unless it is
        // empty.
        if (chunked && off >= 1) {
            out.write('\n');
            off = 0;
        }
        out.flush();
    }

    public static byte[] decode(String data) {
        // getBytes() uses the platform default charset.
        return decode(data.getBytes());
    }

    public static byte[] decode(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        int iLen = data.length;
        if (iLen % 4 != 0) {
            iLen += 4 - iLen % 4;
        }
        int oLen = iLen * 3 / 4;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(oLen);
        try {
            decode(bais, baos, false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    /**
     * Returns the next value 0..63, or -1 at end of stream, looping past negative table entries;
     * in strict mode an unknown character, or a data character after padding within the same call,
     * throws IOException.
     */
    private static final int readDecodedChar(InputStream in, boolean strict) throws IOException {
        byte b;
        int bite;
        int padding = 0;
        do {
            bite = in.read();
            if (bite == -1) {
                return -1;
            }
            b = DECODE_TABLE[(byte) bite];
            if (strict && (b == -1 || (padding > 0 && b > -1))) {
                throw new IOException("Unexpected char");
            }
            if (b == -3) {
                ++padding;
            }
        } while (b <= -1);
        return b;
    }


    public static void decode(InputStream in, OutputStream out, boolean strict) throws IOException {
        boolean done = false;
        int[] bytes = new int[4];

        // A group needs at least two characters to yield one byte; a missing third or fourth
        // character yields one or two bytes and stops decoding.
        while (!done && (bytes[0] = readDecodedChar(in, strict)) != -1
                && (bytes[1] = readDecodedChar(in, strict)) != -1) {
            bytes[2] = readDecodedChar(in, strict);
            bytes[3] = readDecodedChar(in, strict);

            // OutputStream.write keeps only the low 8 bits, so shifted-out high bits drop; values
            // 19, 22, 5, 46 give 77, 97 and 110.
            out.write((bytes[0] << 2) | (bytes[1] >> 4));
            if (bytes[2] != -1) {
                out.write((bytes[1] << 4) | (bytes[2] >> 2));
                if (bytes[3] != -1) {
                    out.write((bytes[2] << 6) | bytes[3]);
                } else {
                    done = true;
                }
            } else {
                done = true;
            }
        }
        out.flush();
    }
}
