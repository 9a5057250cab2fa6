/*
 * Holds a document name as a CMS attribute whose value is a DER octet string containing the name
 * followed by a null character. Every constructor tags the attribute with the fixed OID. The
 * string constructor encodes the name, the byte constructor decodes it, and setAttributeType
 * decodes the stored encoding again. decode strips the null character that encode appends.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.crypto.DerBuilder;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AttributeType;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public final class DocumentNameAttribute extends CmsAttribute {
    public final static String oid = "1.3.6.1.4.1.311.88.2.2";
    public final static String unsetOid = null;
    /**
     * Stays null until a constructor or decode sets it; decode leaves it unchanged when the tag
     * check fails.
     */
    private String documentName;

    public DocumentNameAttribute() {
        TypeHelper.cast(this, AttributeType.class).setOid(new Oid(oid, unsetOid));
    }

    public DocumentNameAttribute(String documentName) {
        if (documentName == null) {
            throw new ArgumentNullException2("documentName");
        }
        TypeHelper.cast(this, AttributeType.class).setOid(new Oid(oid, unsetOid));
        // Set before encoding, because encode reads this field.
        this.documentName = documentName;
        this.setEncoded(this.encode());
    }

    public DocumentNameAttribute(byte[] encodedDocumentDescription) {
        if (encodedDocumentDescription == null) {
            throw new ArgumentNullException2("encodedDocumentDescription");
        }
        TypeHelper.cast(this, AttributeType.class).setOid(new Oid(oid, unsetOid));
        // The raw bytes are kept as given even when decode rejects their tag.
        this.setEncoded(encodedDocumentDescription);
        this.decode(encodedDocumentDescription);
    }

    public String getDocumentName() {
        return this.documentName;
    }

    @Override
    public void setAttributeType(AttributeType value) {
        super.setAttributeType(value);
        // Re-reads the name from whatever encoding the base class now holds.
        this.decode(this.getEncoded());
    }

    public void decode(byte[] encodedData) {
        // only an octet string (tag 4) carries the name
        if (TypeHelper.extractBits(Byte.valueOf(encodedData[0]), 6) != 4) {
            return;
        }
        byte[] derObj = new DerBuilder(encodedData).getContent();
        int derObjLength = derObj.length;
        // drop the trailing null character
        if (TypeHelper.extractBits(Byte.valueOf(derObj[derObjLength - 2]), 6) == 0) {
            derObjLength -= 2;
        }
        this.documentName = EncodingHelper.getEncoding().decode(derObj, 0, derObjLength);
    }

    public byte[] encode() {
        return new DerBuilder((byte) 4, EncodingHelper.getEncoding().encode(StringHelper.concat(new Object[]{this.documentName, TypeHelper.toCharString(Character.valueOf('\0'))}))).encode();
    }
}
