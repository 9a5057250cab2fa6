/*
 * Converts values to and from the escaped text form used by cookie items. escape and unescape
 * apply fixed chains of replacements, unquote strips an enclosing pair of double quotes, and
 * formatValue and toText turn objects into text with null handled separately.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class CookieStrings {

    public static final String empty = ByteStringDecoder.decode(new byte[]{});

    public static String formatValue(Object value) {
        return value != null ? StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{value}) : ByteStringDecoder.decode(new byte[]{});
    }

    public static String unquote(String value) {
        // Values that are null, shorter than two characters, or that do not both start and end
        // with a double quote are returned unchanged.
        if (value == null || value.length() < 2 || value.charAt(0) != '"' || value.charAt(value.length() - 1) != '"') {
            return value;
        }
        return StringHelper.substring(value, 1, value.length() - 2);
    }

    public static String escape(String value) {
        // The replacements run from the innermost call outward, each on the previous result, so
        // changing their order changes what a later step can match; null passes through as null.
        return value == null ? null : StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(value, ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{})), ";", ByteStringDecoder.decode(new byte[]{})), ",", ByteStringDecoder.decode(new byte[]{})), "\n", ByteStringDecoder.decode(new byte[]{})), "\"", ByteStringDecoder.decode(new byte[]{}));
    }

    public static String unescape(String value) {
        // Two distinct sequences both map to a newline, so running unescape and then escape need
        // not give back the input.
        return value == null ? null : StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(value, ByteStringDecoder.decode(new byte[]{}), "\""), ByteStringDecoder.decode(new byte[]{}), "\n"), ByteStringDecoder.decode(new byte[]{}), "\n"), ByteStringDecoder.decode(new byte[]{}), ","), ByteStringDecoder.decode(new byte[]{}), ";"), ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
    }

    public static String toText(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
