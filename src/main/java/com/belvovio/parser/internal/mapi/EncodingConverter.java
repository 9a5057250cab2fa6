/*
 * Maps a TextEncoding to a java.nio Charset, and returns null for a null encoding.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

import java.nio.charset.Charset;

class EncodingConverter {

    public static Charset resolveCharset(TextEncoding charsetId) {
        if (charsetId == null)
            return null;
        // Code page 38598 skips TextEncoding.toCharset and is looked up by a decoded charset name
        // instead.
        if (charsetId.getCodePage() == 38598)
            return Charset.forName(StringDecoder.decode(new byte[]{}));
        return TextEncoding.toCharset(charsetId);
    }
}
