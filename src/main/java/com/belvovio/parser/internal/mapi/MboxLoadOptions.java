/*
 * Holds options for loading mbox data: a leave-open flag and a preferred text encoding. The
 * encoding is stored as a TextEncoding and converted to and from Charset in the public accessors.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;

import java.nio.charset.Charset;

public class MboxLoadOptions {
    private CachedValueHolder settings;
    private boolean leaveOpen;
    private TextEncoding encoding;

    /**
     * No method in this class assigns settings, so here it starts as null.
     */
    final CachedValueHolder getSettings() {
        return settings;
    }

    public final boolean getLeaveOpen() {
        return leaveOpen;
    }

    public final void setLeaveOpen(boolean value) {
        leaveOpen = value;
    }

    public final Charset getPreferredTextEncoding() {
        return EncodingConverter.toCharset(getEncoding());
    }

    TextEncoding getEncoding() {
        return encoding;
    }

    public final void setPreferredTextEncoding(Charset value) {
        setEncoding(TextEncoding.fromCharset(value));
    }

    void setEncoding(TextEncoding encoding) {
        this.encoding = encoding;
    }
}
