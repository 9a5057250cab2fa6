/*
 * Pairs the bytes to be signed with a content type OID; CmsSignatureBuilder reads the bytes when
 * it generates signed data.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.Oid;

public final class ContentInfo {
    private Oid contentType;
    private byte[] content;
    private static final NameTable CONTENT_TYPES = new NameTable("1.2.840.113549.1.7.1", "1.2.840.113549.1.7.2", "1.2.840.113549.1.7.3", "1.2.840.113549.1.7.5", "1.2.840.113549.1.7.6");

    public ContentInfo(byte[] content) {
        // Uses a fixed default content type OID.
        this(new Oid("1.2.840.113549.1.7.1"), content);
    }

    public ContentInfo(Oid contentType, byte[] content) {
        if (contentType == null) {
            throw new ArgumentNullException("oid");
        }
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.contentType = contentType;
        this.content = content;
    }

    public byte[] getContent() {
        // Returns a copy, so callers cannot change the stored bytes; each call allocates a new
        // array.
        return (byte[]) this.content.clone();
    }
}
