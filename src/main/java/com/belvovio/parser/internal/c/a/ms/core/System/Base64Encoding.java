package com.belvovio.parser.internal.c.a.ms.core.System;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * The Base64 decoding of Convert.FromBase64String: white space is skipped, the rest must come in
 * groups of four with at most two '=' at the very end.
 */
public final class Base64Encoding {

    private Base64Encoding() {
    }

    private static int valueOf(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if (c >= '0' && c <= '9') {
            return c - '0' + 52;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        return -1;
    }

    /**
     * The decoded bytes, or null when s is not valid Base64.
     */
    public static byte[] decode(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        StringBuilder chars = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                chars.append(c);
            }
        }
        int length = chars.length();
        if (length % 4 != 0) {
            return null;
        }
        int padding = 0;
        while (padding < length && chars.charAt(length - 1 - padding) == '=') {
            padding++;
        }
        if (padding > 2) {
            return null;
        }
        byte[] result = new byte[length / 4 * 3 - padding];
        int bits = 0;
        int bitCount = 0;
        int out = 0;
        for (int i = 0; i < length - padding; i++) {
            int v = valueOf(chars.charAt(i));
            if (v < 0) {
                return null;
            }
            bits = (bits << 6) | v;
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                result[out++] = (byte) (bits >> bitCount);
                bits &= (1 << bitCount) - 1;
            }
        }
        return result;
    }
}
