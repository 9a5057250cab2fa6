/*
 * Holds raw bytes together with an optional TextEncoding kept by ImapValueBase.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

class ImapRawBytes extends ImapValueBase {
    private final byte[] bytes;

    public ImapRawBytes(byte[] value, TextEncoding textEncoding) {
        super(textEncoding);
        bytes = value;
    }

    public final byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        // Falls back to TextEncoding.getDefault when no encoding was given, and decodes an empty
        // array when the bytes are null, so getString always receives an array.
        TextEncoding currentEncoding = getEncoding();
        if (currentEncoding == null) {
            currentEncoding = TextEncoding.getDefault();
        }
        byte[] data = bytes != null ? bytes : new byte[0];
        return currentEncoding.getString(data);
    }
}
