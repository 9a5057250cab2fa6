/*
 * Holds an XMP document in a UUID box, either parsed from the bytes after the UUID when read, or
 * supplied or generated as a default otherwise. On output the document is serialized afresh in
 * getUuidData, prefixed with the box UUID, and returned as the box payload through getBoxData, so
 * edits made to the document reach the written box.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2000.Jp2Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.XmpParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.metadata.XmpMetadata;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpBooleanOption;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpPacketName;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.XmpPacketOptions;

public class XmpBox extends UuidBox {
    private JpegQuantTable xmpDocument;

    /**
     * Initializes a new instance;
     */
    public XmpBox() {
        // this(null) resolves to the document constructor, which already installs a default
        // document, and the call after it builds and installs a second default with a new GUID
        // packet name.
        this(null);
        setXmpDocument((JpegQuantTable) null);
    }

    /**
     * Initializes a new instance;
     *
     * @param xmpDocument XMP document.
     */
    public XmpBox(JpegQuantTable xmpDocument) {
        // The base payload is Jp2Constants.XMP_UUID, so the UUID comes from its first 16 bytes.
        super(BoxType.UUID, Jp2Constants.XMP_UUID);
        setXmpDocument(xmpDocument);
    }

    /**
     * Initializes a new instance;
     *
     * @param boxType Box type.
     * @param boxData Box data.
     */
    public XmpBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        // uuidData here holds only the bytes after the UUID, decoded with the default encoding
        // before parsing.
        String xmpText = Encoding2.getDefault().decode(uuidData, 0, uuidData.length);
        setXmpDocument(new XmpParser(xmpText, false).parse());
    }

    /**
     * Gets XMP document.
     */
    public JpegQuantTable getXmpDocument() {
        return xmpDocument;
    }

    /**
     * Sets XMP document.
     */
    public void setXmpDocument(JpegQuantTable value) {
        JpegQuantTable xmp = value;
        if (xmp == null) {
            // A null document is replaced by an empty packet named with a fresh random GUID.
            xmp = new JpegQuantTable(new XmpPacketName(Guid.newGuid().toString()), new XmpBooleanOption(true), new XmpPacketOptions());
            XmpMetadata metadata = new XmpMetadata();

            // One formatter instance serves both the create and modify dates.
            DateFormatter df = DateFormatter.createDefault();
            metadata.setCreateDateFormatter(df);
            metadata.setModifyDateFormatter(df);

            xmp.setMetadata(metadata);
        }

        xmpDocument = xmp;
    }

    /**
     * Gets extension UUID data.
     */
    @Override
    public byte[] getUuidData() {
        String contents = xmpDocument.toXml();
        byte[] xmpContentsBytes = Encoding2.getDefault().encode(contents);

        // For example, 1,000 bytes of encoded XML give a 1,016-byte array with the UUID first.
        byte[] bytes = new byte[16 + xmpContentsBytes.length];
        System.arraycopy(getUuid().toByteArray(), 0, bytes, 0, 16);
        System.arraycopy(xmpContentsBytes, 0, bytes, 16, xmpContentsBytes.length);
        return bytes;
    }

    /**
     * Sets extension UUID data.
     */
    @Override
    public void setUuidData(byte[] value) {
        byte[] finalValue = value;
        byte[] guidData = new byte[16];
        // A value under 16 bytes makes arraycopy throw before any field changes.
        System.arraycopy(finalValue, 0, guidData, 0, guidData.length);
        setUuid(new Guid(guidData));
        uuidData = new byte[finalValue.length - guidData.length];
        System.arraycopy(finalValue, guidData.length, uuidData, 0, uuidData.length);

        String xmpText = Encoding2.getDefault().decode(uuidData, 0, uuidData.length);
        setXmpDocument(new XmpParser(xmpText, false).parse());
    }

    @Override
    protected byte[] getBoxData() {
        return getUuidData();
    }
}
