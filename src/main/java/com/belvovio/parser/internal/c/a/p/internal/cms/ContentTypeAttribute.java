/*
 * Holds a CMS content-type attribute whose value is one object identifier, kept in two forms: the
 * decoded ObjectIdentifier and the DER bytes set through setEncoded. The constructors first set
 * the attribute's own identifier, then fill the value from a string or from encoded bytes.
 * setAttribute instead stores raw bytes, which getContentType decodes on first read and then
 * drops.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.crypto.DerBuilder;
import com.belvovio.parser.internal.c.a.p.internal.crypto.OidUtil;
import com.belvovio.parser.internal.c.a.p.internal.typehelpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AsnEncodedData;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.ObjectIdentifier;

public final class ContentTypeAttribute extends CmsAttribute {
    public static final String contentTypeOid = "1.2.840.113549.1.9.3";
    public static final String contentTypeName = "Content Type";
    private ObjectIdentifier contentType;
    /**
     * Bytes from setAttribute that are still waiting to be decoded; null once decoded, or when the
     * value came from a constructor.
     */
    private byte[] rawData;

    public ContentTypeAttribute() {
        TypeHelper.cast(this, AsnEncodedData.class).setIdentifier(new ObjectIdentifier(contentTypeOid, contentTypeName));
        this.rawData = null;
    }

    public ContentTypeAttribute(String str) {
        TypeHelper.cast(this, AsnEncodedData.class).setIdentifier(new ObjectIdentifier(contentTypeOid, contentTypeName));
        this.contentType = new ObjectIdentifier(str);
        // Stores the DER form of the new identifier so both forms agree from the start.
        setEncoded(getEncoded());
        this.rawData = null;
    }

    public ContentTypeAttribute(byte[] bArr) {
        if (bArr == null) {
            throw new ArgumentNullException2("encodedContentType");
        }
        TypeHelper.cast(this, AsnEncodedData.class).setIdentifier(new ObjectIdentifier(contentTypeOid, contentTypeName));
        setEncoded(bArr);
        decodeContentType(bArr);
    }

    public ObjectIdentifier getContentType() {
        if (this.rawData != null) {
            decodeContentType(this.rawData);
        }
        return this.contentType;
    }

    @Override
    public void setAttribute(AsnEncodedData asnEncodedData) {
        super.setAttribute(asnEncodedData);
        this.rawData = asnEncodedData.getRawData();
    }

    public void decodeContentType(byte[] bArr) {
        // Only checks that the first byte has both bits of 6 set, as the DER OID tag 0x06 does; a
        // null array fails with the same exception.
        if (bArr == null || TypeHelper.bitAnd(Byte.valueOf(bArr[0]), 6) != 6) {
            throw new CryptographicException("Expected an OID.");
        }
        DerBuilder derBuilder = new DerBuilder(bArr);
        this.contentType = new ObjectIdentifier(OidUtil.decodeOid(derBuilder));
        // Clearing the pending bytes stops getContentType from decoding them again on later reads.
        this.rawData = null;
    }

    public byte[] getEncoded() {
        // Returns null instead of encoding when no identifier has been set, as after the
        // no-argument constructor.
        if (this.contentType == null) {
            return null;
        }
        return OidUtil.encode(this.contentType.getId()).getEncoded();
    }
}
