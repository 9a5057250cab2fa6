/*
 * Checks the header of an in-memory archive record and returns its payload, or null as soon as any
 * check fails. extract reads the fields in a fixed order, skipping fixed-size and length-prefixed
 * fields whose layout depends on the version derived from the method code. It then requires that
 * exactly the declared payload size remains, and only after that applies the flag checks and the
 * optional XOR step.
 */
package com.belvovio.parser.internal.c.a.b.internal.archive;

import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.fonts.BitOps;

/**
 * Simple plausibility check decoder.
 * Suitable to be used not for a file, but for an in-memory stream (the stored length is compared with
 * the whole stream length, not the remaining length)
 */
public class ZipDecoder {
    private static final int FLAG_MASK_FOUR = 0x00000004;
    private static final int FLAG_DECRYPT   = 0x10000000;
    private static final short ZIP_SIGNATURE = (short) 0x504C;
    /**
     * toVersion maps these method codes to versions 1 to 3 and any other value to 0, which rejects
     * the record.
     */
    private static final int METHOD_V1      = 0x00010000;
    private static final int METHOD_V2      = 0x00020001;
    private static final int METHOD_V3      = 0x00020002;
    private static final byte XOR_KEY       = 0x50;


    public static byte[] extract(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayStream baseStream = new ByteArrayStream(data);
        try {
            ContextReader rt = new ContextReader(baseStream);
            try {
                // Plausibility check
                if (rt.readInt() != rt.getStream().getLength()) {
                    return null;
                }

                int compressedSize = rt.readInt();
                int version = toVersion(rt.readInt());
                if (version == 0) {
                    return null;
                }

                // Flag word: FLAG_MASK_FOUR rejects the record and FLAG_DECRYPT requests
                // decryption. Both are tested only after the layout has passed the length check.
                int uk = rt.readInt();
                rt.getStream().setPosition(rt.getStream().getPosition() + 18L);
                if (rt.readShort() != ZIP_SIGNATURE) {
                    return null;
                }

                // After 46 fixed bytes come three fields, each skipped by its short length plus 2
                // bytes, then a fourth skipped by its length alone.
                rt.getStream().setPosition(rt.getStream().getPosition() + 46L);
                // Each length is read before the current position is taken
                short fieldLength = rt.readShort();
                rt.getStream().setPosition(rt.getStream().getPosition() + (fieldLength + 2));
                fieldLength = rt.readShort();
                rt.getStream().setPosition(rt.getStream().getPosition() + (fieldLength + 2));
                fieldLength = rt.readShort();
                rt.getStream().setPosition(rt.getStream().getPosition() + (fieldLength + 2));
                fieldLength = rt.readShort();
                rt.getStream().setPosition(rt.getStream().getPosition() + fieldLength);
                // Version 2 adds a 2-byte gap and one more length-prefixed field. Version 3
                // further adds 10 bytes, another short-prefixed field, 4 bytes and a block with an
                // int length prefix.
                if (version == 2 || version == 3) {
                    rt.getStream().setPosition(rt.getStream().getPosition() + 2L);
                    fieldLength = rt.readShort();
                    rt.getStream().setPosition(rt.getStream().getPosition() + fieldLength);
                    if (version == 3) {
                        rt.getStream().setPosition(rt.getStream().getPosition() + 10L);
                        fieldLength = rt.readShort();
                        rt.getStream().setPosition(rt.getStream().getPosition() + fieldLength);
                        rt.getStream().setPosition(rt.getStream().getPosition() + 4L);
                        int blockLength = rt.readInt();
                        rt.getStream().setPosition(rt.getStream().getPosition() + blockLength);
                    }
                }

                // Plausibility check
                if (rt.getStream().getPosition() + compressedSize != rt.getStream().getLength()) {
                    return null;
                }
                if (BitOps.hasBits(uk, FLAG_MASK_FOUR)) {
                    return null;
                }

                // The previous check fixed the remaining length, so this read takes exactly the
                // rest of the stream.
                byte[] result = rt.readBytes(compressedSize);
                if (BitOps.hasBits(uk, FLAG_DECRYPT)) {
                    decrypt(result);
                }
                return result;
            } finally {
                if (rt != null) {
                    rt.dispose();
                }
            }
        } finally {
            if (baseStream != null) {
                baseStream.dispose();
            }
        }
    }


    private static int toVersion(int method) {
        switch (method) {
            case METHOD_V1: return 1;
            case METHOD_V2: return 2;
            case METHOD_V3: return 3;
        }

        return 0;
    }

    /**
     * XORs every byte in place with a one-byte key, so applying it twice restores the input.
     */
    private static void decrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((data[i] & 0xFF) ^ XOR_KEY);
        }
    }

}
