/*
 * Web text helpers covering HTML reference unescaping and escaping, URL percent-encoding and
 * decoding, and an SSL socket factory for HTTPS connections. Unescaping streams characters to a
 * writer and resolves numeric and named references. Escaping copies plain runs and replaces only
 * the characters indexOfEscapable finds. URL encoding turns text into bytes and escapes every byte
 * that is not unreserved. Decoding collects escaped and ASCII bytes in DecodeBuffer so the
 * encoding rebuilds multi-byte characters. Null input gives null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.NumberFormatInfo2;
import com.belvovio.parser.internal.mapi.internal.io.RasterImage2;
import com.belvovio.parser.internal.mapi.internal.io.TextBuilderWriter;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class WebEncoding {
    private static final char[] delimiters = new char[]{';', '&'};

    /**
     * Each call builds a new context, with default key and trust managers from the nulls and a
     * fresh SecureRandom. A GeneralSecurityException is rethrown unchecked.
     */
    static SSLContext createSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode(new byte[]{}));
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only HTTPS connections get the factory, and each call creates its own context.
     */
    static void applySslSocketFactory(URLConnection online) {
        if (online instanceof HttpsURLConnection) {
            ((HttpsURLConnection) online).setSSLSocketFactory(createSslContext().getSocketFactory());
        }
    }

    /**
     * A string without '&' comes back as the same instance, with no builder.
     */
    static String unescapeHtml(String value) {
        if (value == null) {
            return null;
        } else if (StringHelper.indexOf(value, '&') < 0) {
            return value;
        }

        TextBuilder2 result = new TextBuilder2();
        unescapeHtmlTo(value, new TextBuilderWriter(result));

        return result.toString();
    }

    static void unescapeHtmlTo(String value, RasterImage2 output) {
        if (value == null) {
            return;
        }

        HtmlWriter.start(output, StringDecoder.decode(new byte[]{}));
        if (StringHelper.indexOf(value, '&') < 0) {
            output.write(value);
            return;
        }

        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            // An entity is resolved only when ';' comes before any later '&'. Otherwise, as in "a
            // & b", the '&' is written as is and scanning resumes at the next character.
            if (c == '&') {
                int end = StringHelper.indexOfAny(value, delimiters, i + 1); // Checking just ';' would never stop in case of broken "&blah" entity
                if (end > 0 && value.charAt(end) == ';') {
                    String name = StringHelper.substring(value, i + 1, end - i - 1);
                    // A numeric reference needs a character after '#'. The decimal form parses
                    // from index 1, so "#65" gives 'A', and the cast to char keeps the low 16
                    // bits.
                    if (name.length() > 1 && name.charAt(0) == '#') {
                        try {
                            if (name.charAt(1) != 'x' && name.charAt(1) != 'X') {
                                c = (char) IntConverter.parseInt(StringHelper.substring(name, 1));
                            } else {
                                c = (char) IntConverter.parseInt(StringHelper.substring(name, 2), 512);
                            }

                            // Jumping to the ';' makes the loop's increment resume after the
                            // reference.
                            i = end;
                        } catch (FormatException | ArgumentException e) {
                            i++;
                        }
                    } else {
                        i = end;
                        char entity = HtmlEntities.lookup(name);
                        // '\0' from HtmlEntities.lookup marks an unknown name.
                        if (entity == '\0') {
                            // Unknown entity, written back unchanged
                            output.write('&');
                            output.write(name);
                            output.write(';');
                            continue;
                        }
                        c = entity;
                    }
                }
            }

            output.write(c);
        }
    }

    static String escapeHtml(String input) {
        if (input == null) {
            return null;
        }

        // Allocate StringBuilder lazily
        int p = indexOfEscapable(input, 0);
        // With nothing to replace, the input instance is returned.
        if (p == -1) {
            //allocation free for strings without special HTML characters
            return input;
        }
        TextBuilder2 result = new TextBuilder2(input.length() + 5);

        int length = input.length();
        int lastWrite = 0;
        while (true) {
            if (p > lastWrite) {
                result.append(input, lastWrite, p - lastWrite);
            }

            char c = input.charAt(p);
            // The four markup characters get their own references. Every other character found
            // becomes a decimal reference, so 'é' (233) gives "&#233;".
            if (c <= '>') {
                switch (c) {
                    case '"':
                        result.append(StringDecoder.decode(new byte[]{}));
                        break;
                    case '&':
                        result.append(StringDecoder.decode(new byte[]{}));
                        break;
                    case '<':
                        result.append(StringDecoder.decode(new byte[]{}));
                        break;
                    case '>':
                        result.append(StringDecoder.decode(new byte[]{}));
                        break;
                    default:
                        Assertions.check(false, StringHelper.concat(new Object[]{})); // Should not happen
                        break;
                }
            } else {
                result.append("&#");
                result.append(IntConverter.formatInt(c, NumberFormatInfo2.getInvariantInfo()));
                result.append(';');
            }

            // Once no escapable character remains, the tail is appended once; if the last
            // character was escaped, there is no tail.
            lastWrite = p + 1;
            if (lastWrite < length) {
                p = indexOfEscapable(input, lastWrite);
                if (p != -1) {
                    continue;
                }
                result.append(input, lastWrite, length - lastWrite);
            }

            return result.toString();
        }
    }

    /**
     * Returns the index of the first character at or after index that needs escaping: the four
     * markup characters, U+00A0 to U+00FF, and U+0370 to U+0D7E. input.length() - length equals i.
     * It returns -1 when none is found, including when index equals the length.
     */
    static int indexOfEscapable(String input, int index) {
        Assertions.check(0 <= index && index <= input.length(), StringDecoder.decode(new byte[]{}));

        for (int i = index, length = input.length() - index; length > 0; i++, length--) {
            char c = input.charAt(i);
            if (c <= '>') {
                switch (c) {
                    case '<':
                    case '>':
                    case '&':
                    case '"':
                        return input.length() - length;
                }
            } else if (c >= 0xA0 && c < 0x100 || c >= 0x370 && c < 0xd7f) {
                return input.length() - length;
            }
        }

        return -1;
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        return urlEncodeWith(value, TextEncoding.getDefault());
    }

    /**
     * Every byte percentEncode produces is ASCII: unreserved characters, '+', '%' and hex digits.
     */
    static String urlEncodeWith(String value, TextEncoding encoder) {
        if (value == null) {
            return null;
        } else {
            return TextEncoding.getDecoder().decode(urlEncodeBytes(value, encoder));
        }
    }

    static byte[] urlEncodeBytes(String value, TextEncoding encoder) {
        if (value == null) {
            return null;
        }

        byte[] bytes = encoder.encode(value);
        return percentEncode(bytes, 0, bytes.length, false /*alwaysCreateNewReturnValue*/);
    }

    public static String urlDecode(String value) {
        if (value == null) {
            return null;
        } else {
            return urlDecodeWith(value, TextEncoding.getDefault());
        }
    }

    static String urlDecodeWith(String value, TextEncoding encoder) {
        return (value == null) ? null : percentDecode(value, encoder);
    }

    /**
     * Percent-encodes the given bytes; spaces become '+'.
     */
    private static byte[] percentEncode(byte[] bytes, int offset, int count, boolean alwaysCreateNewReturnValue) {

        // unreservedCount actually counts the bytes that are neither spaces nor unreserved, each
        // of which needs three output bytes.
        int spaceCount = 0;
        int unreservedCount = 0;
        for (int i = 0; i < count; i++) {
            char c = (char) (0xFF & bytes[offset + i]);
            if (c == ' ') {
                spaceCount++;
            } else if (!isUnreserved(c)) {
                unreservedCount++;
            }
        }

        // Our current data required no changes
        if (!alwaysCreateNewReturnValue && spaceCount == 0 && unreservedCount == 0) {
            // The array passed in is returned itself.
            return bytes;
        }

        // We need more place for escaping
        byte[] percentEncoded = new byte[count + unreservedCount * 2];
        int c = 0;
        for (int i = 0; i < count; i++) {
            byte b = bytes[offset + i];
            char ch = (char) (0xff & b);
            if (isUnreserved(ch)) {
                percentEncoded[c++] = b;
            } else if (ch == ' ') // whitespace
            {
                percentEncoded[c++] = (byte) '+';
            } else {
                percentEncoded[c++] = (byte) '%';
                // Bytes at 0x80 or above are never unreserved, so 0xC3 becomes "%c3" with
                // lowercase digits.
                percentEncoded[c++] = (byte) hexDigit((0xFF & b) >> 4 & 0xF); // left nibble
                percentEncoded[c++] = (byte) hexDigit(0xFF & b & 0xF); // right nibble
            }
        }
        return percentEncoded;
    }

    /**
     * Both buffers are sized to the input length, since each input character adds at most one char
     * or one byte. "%uXXXX" with four hex digits appends a char directly, "%XX" appends a raw
     * byte, and a '%' without enough valid digits stays literal.
     */
    private static String percentDecode(String input, TextEncoding encoding) {
        int length = input.length();
        DecodeBuffer result = new DecodeBuffer(length, encoding);
        for (int i = 0; i < length; ++i) {
            char c = input.charAt(i);
            if (c == '+') {
                c = ' ';
            } else if (c == '%' && i < length - 2) {
                if (input.charAt(i + 1) == 'u' && i < length - 5) {
                    int d1 = hexValue(input.charAt(i + 2));
                    int d2 = hexValue(input.charAt(i + 3));
                    int d3 = hexValue(input.charAt(i + 4));
                    int d4 = hexValue(input.charAt(i + 5));

                    if (d1 >= 0 && d2 >= 0 && d3 >= 0 && d4 >= 0) {
                        c = (char) (d1 << 12 | d2 << 8 | d3 << 4 | d4);
                        i += 5;

                        result.appendChar(c);
                        continue;
                    }
                } else {

                    int d1 = hexValue(input.charAt(i + 1));
                    int d2 = hexValue(input.charAt(i + 2));

                    if (d1 >= 0 && d2 >= 0) {
                        byte b = (byte) (d1 << 4 | d2);
                        i += 2;

                        result.appendByte(b);
                        continue;
                    }
                }
            }

            // ASCII joins the pending byte run so it is decoded together with neighbouring escaped
            // bytes. Any other char flushes the run first, which keeps the output in order.
            if ((c & 0xff80) == 0)
            // ASCII fast path
            {
                result.appendByte((byte) c);
            } else {
                result.appendChar(c);
            }
        }

        return result.build();
    }

    /**
     * -1 makes the callers reject the escape and keep '%' literal.
     */
    private static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }

        return -1;
    }

    static char hexDigit(int digit) {
        Assertions.check(digit < 16);
        return (char) (digit <= 9 ? (digit + '0') : (digit - 10 + 'a'));
    }

    /**
     * These bytes are copied unchanged by percentEncode.
     */
    static boolean isUnreserved(char c) {
        return (c >= 'a' && c <= 'z') ||
               (c >= 'A' && c <= 'Z') ||
               (c >= '0' && c <= '9') ||
               c == '-' || c == '_' || c == '.' || c == '!' || c == '*' || c == '(' || c == ')' || c == '\'';
    }

    /**
     * Holds decoded chars plus a run of raw bytes waiting for decoding. The run is decoded by the
     * encoding before the next char is appended or when the string is built.
     */
    private static class DecodeBuffer {
        private final int capacity;
        private final char[] chars;
        private int charCount;
        /**
         * Allocated on the first appendByte.
         */
        private byte[] bytes;
        private int byteCount;
        private final TextEncoding encoder;

        private void flushBytes() {
            if (byteCount > 0) {
                // decode writes at charCount and returns how many chars it produced.
                charCount += encoder.decode(bytes, 0, byteCount, chars, charCount);
                byteCount = 0;
            }
        }

        DecodeBuffer(int capacity, TextEncoding encoder) {
            this.capacity = capacity;
            this.encoder = encoder;
            chars = new char[capacity];
        }

        final void appendChar(char c) {
            if (byteCount > 0) {
                flushBytes();
            }

            chars[charCount++] = c;
        }

        final void appendByte(byte b) {
            if (bytes == null) {
                bytes = new byte[capacity];
            }

            bytes[byteCount++] = b;
        }

        final String build() {
            if (byteCount > 0) {
                flushBytes();
            }

            if (charCount > 0) {
                return StringHelper.newString(chars, 0, charCount);
            }

            return StringHelper.EMPTY;
        }
    }
}
