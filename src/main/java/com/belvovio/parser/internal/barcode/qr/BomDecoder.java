/*
 * Recovers text that arrived as one char per raw byte. decodeText returns empty strings and
 * strings with any char above 255 unchanged, narrows the rest to bytes with toBytes, and lets
 * detectBom pick a UTF-8 or UTF-16 decoder. Without a mark it decodes as UTF-8 only when
 * isValidUtf8 accepts the bytes, and any RuntimeException during decoding returns the input.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.engine.common.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class BomDecoder {
    /**
     * Int results of detectBom; the static block registers the same four values with EnumBase
     * under display names.
     */
    protected static final class ByteOrderMark extends EnumBase {
        public static final int NONE = 0;
        public static final int UTF8_BOM = 1;
        public static final int UTF16_LE_BOM = 2;
        public static final int UTF16_BE_BOM = 3;

        private ByteOrderMark() {
        }

        static {
            register(new EnumBase.EnumEntry(ByteOrderMark.class, Integer.class) {
                {
                    addConstant("None", 0L);
                    addConstant("UTF8_BOM", 1L);
                    addConstant("UTF16_LE_BOM", 2L);
                    addConstant("UTF16_BE_BOM", 3L);
                }
            });
        }
    }

    /**
     * Stored as signed bytes, so every comparison masks both sides with 255.
     */
    protected static final byte[] utf16LeBom = new byte[] {(byte)255, (byte)254};
    protected static final byte[] utf16BeBom = new byte[] {(byte)254, (byte)255};
    protected static final byte[] utf8Bom = new byte[] {(byte)239, (byte)187, (byte)191};

    protected static int detectBom(byte[] data) {
        int result = 0;
        // Two-byte marks are tested first, and the three-byte utf8Bom only when neither matched;
        // arrays shorter than two bytes end as NONE (0).
        if (2 <= data.length) {
            if ((data[0] & 255) == (utf16LeBom[0] & 255) && (data[1] & 255) == (utf16LeBom[1] & 255)) {
                result = 2;
            } else if ((data[0] & 255) == (utf16BeBom[0] & 255) && (data[1] & 255) == (utf16BeBom[1] & 255)) {
                result = 3;
            }
        }

        if (0 == result) {
            if (3 <= data.length && (data[0] & 255) == (utf8Bom[0] & 255) && (data[1] & 255) == (utf8Bom[1] & 255) && (data[2] & 255) == (utf8Bom[2] & 255)) {
                result = 1;
            }
        }

        return result;
    }

    protected static boolean isLatin1(String str) {
        for (int i = 0; i < str.length(); ++i) {
            // A char above 255 cannot hold a raw byte; an empty string counts as Latin-1.
            if (255 < str.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    protected static byte[] toBytes(String str) {
        byte[] result = new byte[str.length()];
        for (int i = 0; i < str.length(); ++i) {
            // The cast keeps the low eight bits, so chars 128 to 255 become negative bytes; the
            // mapping is lossless only when isLatin1 holds.
            result[i] = (byte)str.charAt(i);
        }

        return result;
    }

    // True only for well-formed UTF-8 that contains at least one multi-byte sequence.
    protected static boolean isValidUtf8(byte[] data) {
        boolean asciiOnly = true;
        long i = 0L;
        while (TypeUtils.truncate(i, 10) < data.length) {
            byte lead = data[(int)i++];
            int expected;
            // Lead bytes 0 to 127 stand alone, 194 to 223 take one continuation byte, 224 to 239
            // two and 240 to 244 three; any other lead rejects the whole array.
            if ((lead & 255) <= 127) {
                expected = 0;
            } else if ((lead & 255) >= 194 && (lead & 255) <= 223) {
                expected = 1;
            } else if ((lead & 255) >= 224 && (lead & 255) <= 239) {
                expected = 2;
            } else if ((lead & 255) >= 240 && (lead & 255) <= 244) {
                expected = 3;
            } else {
                return false;
            }

            for (; 0 < expected && TypeUtils.truncate(i, 10) < data.length; --expected) {
                asciiOnly = false;
                byte ch = data[(int)i++];

                // Continuation bytes must lie in 128 to 191.
                if ((ch & 255) < 128 || (ch & 255) > 191) {
                    return false;
                }
            }
        }

        if (asciiOnly) {
            return false;
        }

        return true;
    }

    // Reinterprets a string whose chars hold raw bytes, decoding it by its byte order mark or as UTF-8.
    public static String decodeText(String text) {
        if ("".equals(text)) {
            return text;
        }

        if (!isLatin1(text)) {
            return text;
        }

        byte[] data = toBytes(text);
        try {
            String result = text;
            switch (detectBom(data)) {
                case ByteOrderMark.NONE:
                    // Example: chars 195 and 169 become two bytes with no mark; 195 expects one
                    // continuation and 169 fits, so they decode to one char, while pure ASCII
                    // stays as is.
                    if (isValidUtf8(data)) {
                        result = Encoding.getUTF8().getString(data, 0, data.length);
                    }

                    break;
                case ByteOrderMark.UTF8_BOM: {
                    String rawText = Encoding.getUTF8().getString(data, 0, data.length);
                    // The decoded mark is the first char, so the substring starts at index 1.
                    result = StringUtils.substring(rawText, 1, rawText.length() - 1);
                    break;
                }
                case ByteOrderMark.UTF16_LE_BOM:
                    // UTF-16 needs two bytes per code unit, so an odd length keeps the text.
                    if (0 == text.length() % 2) {
                        String rawText = Encoding.getUnicode().getString(data, 0, data.length);
                        result = StringUtils.substring(rawText, 1, rawText.length() - 1);
                        break;
                    }

                    result = text;
                    break;
                case ByteOrderMark.UTF16_BE_BOM:
                    if (0 == text.length() % 2) {
                        String rawText = Encoding.getBigEndianUnicode().getString(data, 0, data.length);
                        result = StringUtils.substring(rawText, 1, rawText.length() - 1);
                        break;
                    }

                    result = text;
                    break;
                default:
                    result = text;
                    break;
            }

            return result;
        } catch (RuntimeException ex) {
            return text;
        }
    }
}
