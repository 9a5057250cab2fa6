/*
 * Holds the fields of a PDF signature dictionary and writes them as one indirect object of type
 * /Sig. The byte range and contents are placeholders at this stage. SignatureWriter later finds
 * this object in the finished output and overwrites both in place, so write fixes their width and
 * their position relative to the object header.
 */
package com.belvovio.parser.internal.c.a.s.internal.signature;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.pdf.content.PdfObject;

public class SignatureDictionary extends PdfObject {
    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String name;
    /**
     * Set to the current time in UTC when the object is created, and written as /M.
     */
    private DateTime2 signingTime = DateTime2.NOW.toUtc();
    private String contents;

    public SignatureDictionary(PdfContext context) {
        super(context);
    }

    public final void setFilter(String value) {
        this.filter = value;
    }

    public final void setSubFilter(String value) {
        this.subFilter = value;
    }

    public final void setByteRange(String value) {
        this.byteRange = value;
    }

    public final void setContactInfo(String value) {
        this.contactInfo = value;
    }

    public final void setLocation(String value) {
        this.location = value;
    }

    public final void setReason(String value) {
        this.reason = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Copies this dictionary's signing time out into the given holder; the dictionary's own field
     * is left unchanged.
     */
    public final void applySigningTime(DateTime2 value) {
        value.setValue(this.signingTime);
    }

    public final void setContents(String value) {
        this.contents = value;
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        writer.writeEncryptor(this.createEncryptor());
        writer.writeObject(this);
        writer.beginDictionary();
        // Padding to 30 characters reserves a fixed-width slot that SignatureWriter overwrites
        // with the real range without shifting any later byte.
        String byteRange = StringHelper.padRight(this.byteRange, 30);
        // /ByteRange must come first and /Contents right after it, because SignatureWriter looks
        // for the Contents key at a fixed distance past the object header.
        writer.writeRaw("/ByteRange", byteRange);
        writer.writeRaw("/Contents", StringHelper.format("<{0}>", this.contents));
        writer.writeRaw("/Type", "/Sig");
        writer.writeRaw("/Filter", StringHelper.format("/{0}", this.filter));
        writer.writeRaw("/SubFilter", StringHelper.format("/{0}", this.subFilter));
        writer.writeString("/ContactInfo", this.contactInfo);
        writer.writeString("/Location", this.location);
        writer.writeString("/Reason", this.reason);
        writer.writeString("/Name", this.name);
        writer.writeDate("/M", this.signingTime.toUtc());
        writer.endDictionary();
        writer.endObject();
    }
}
