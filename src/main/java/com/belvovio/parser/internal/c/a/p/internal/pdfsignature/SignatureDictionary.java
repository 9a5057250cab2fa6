/*
 * Holds the values of a PDF signature dictionary and writes them as one indirect object. Callers
 * fill the fields through the setters and then call writeTo. SignatureWriter later scans that
 * output and patches it in place: it overwrites the padded /ByteRange value with the real byte
 * range and the /Contents hex string with the encoded signature.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfsignature;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfResourceBase;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class SignatureDictionary extends PdfResourceBase {

    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String signerName;
    /**
     * Starts at DateTime.MIN_VALUE. setSigningTime copies into this instance instead of replacing
     * it, so getSigningTime returns the same object each time.
     */
    private DateTime signingTime = DateTime.MIN_VALUE.copy();
    private String contents;

    public SignatureDictionary(RenderContext2 renderContext) {
        super(renderContext);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        filter = value;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String value) {
        subFilter = value;
    }

    public String getByteRange() {
        return byteRange;
    }

    public void setByteRange(String value) {
        byteRange = value;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String value) {
        contactInfo = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String value) {
        reason = value;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String value) {
        signerName = value;
    }

    public DateTime getSigningTime() {
        return signingTime;
    }

    public void setSigningTime(DateTime value) {
        // The incoming value is the receiver of copyTo, so passing null throws here instead of
        // clearing the time.
        value.copyTo(signingTime);
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String value) {
        contents = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        location = value;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.writeEncryption(getEncryption());
        writer.beginObject(this);
        {
            writer.beginDictionary();
            // /ByteRange must stay first with /Contents directly after it, because SignatureWriter
            // expects Contents at a fixed distance past the object header. It then overwrites
            // these BYTE_RANGE_PADDING characters in place, so byteRange must fit within that
            // width.
            writer.writeName("/ByteRange", StringHelper.padRight(byteRange, SignatureWriter.BYTE_RANGE_PADDING));
            // SignatureWriter overwrites SIGNATURE_PLACEHOLDER_SIZE characters of hex here with
            // the encoded signature, so contents must reserve at least that much space.
            writer.writeName("/Contents", StringHelper.format("<{0}>", new Object[]{contents}));
            writer.writeName("/Type", "/Sig");
            // Filter and subFilter are stored without a leading slash; a subFilter of
            // adbe.pkcs7.detached is written as /adbe.pkcs7.detached.
            writer.writeName("/Filter", StringHelper.format("/{0}", new Object[]{filter}));
            writer.writeName("/SubFilter", StringHelper.format("/{0}", new Object[]{subFilter}));
            writer.writeString("/ContactInfo", contactInfo);
            writer.writeString("/Location", location);
            writer.writeString("/Reason", reason);
            writer.writeString("/Name", signerName);
            writer.writeValue("/M", signingTime.copy());
            writer.endDictionary();
        }
        writer.endObject();
    }
}
