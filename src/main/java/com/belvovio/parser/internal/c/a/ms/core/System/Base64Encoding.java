package com.belvovio.parser.internal.c.a.ms.core.System;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

import java.util.Base64;

/**
 * The Base64 decoding of Convert.FromBase64String: white space is skipped, the rest must come in
 * groups of four with at most two '=' at the very end.
 */
public final class Base64Encoding {

    private Base64Encoding() {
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
            // Only space, tab, CR and LF are dropped. Any other stray character fails decoding and
            // gives null.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                chars.append(c);
            }
        }
        // the JDK decoder would also take the last group unpadded
        if (chars.length() % 4 != 0) {
            // For example, six characters left after white space is removed give null.
            return null;
        }
        try {
            return Base64.getDecoder().decode(chars.toString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
