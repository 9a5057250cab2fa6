/*
 * Handles a UUID box whose payload is 16 UUID bytes followed by an XMP packet as text encoded with
 * CssParser.utf8(). The packet lives in an XmpPacketWrapper. getData delegates to getExtraData,
 * which serializes the packet on every call, so edits to the packet show up in the next write.
 * Parsing runs the other way: UuidBox splits the payload, then the remaining bytes are decoded and
 * parsed into the packet.
 */
package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

import com.belvovio.parser.internal.c.a.i.internal.xmpparsing.XmpPacketParser;
import com.belvovio.parser.internal.c.a.i.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.util.Clock;
import com.belvovio.parser.internal.c.a.i.internal.util.DateFormatter;
import com.belvovio.parser.internal.c.a.i.xmp.XmpHeaderPi;
import com.belvovio.parser.internal.c.a.i.xmp.XmpMeta;
import com.belvovio.parser.internal.c.a.i.xmp.XmpPacketWrapper;
import com.belvovio.parser.internal.c.a.i.xmp.XmpTrailerPi;
import com.belvovio.parser.internal.c.a.i.xmp.schemas.xmpbaseschema.XmpBasicPackage;

public class XmpBox extends UuidBox {

    //region Fields

    private XmpPacketWrapper xmpPacket;

    //endregion

    //region Properties

    public XmpPacketWrapper getXmpPacket() {
        return xmpPacket;
    }

    public void setXmpPacket(XmpPacketWrapper value) {
        // A null value is replaced with a new packet: header, trailer, empty meta and a basic
        // package whose create and modify dates are the same current time. So xmpPacket is never
        // null after any constructor.
        if (value == null) {
            // Create new XMP packet
            XmpHeaderPi headerPi = new XmpHeaderPi(DateFormatter.generate().toString());
            XmpTrailerPi trailerPi = new XmpTrailerPi(true);
            XmpMeta xmpMeta = new XmpMeta();
            value = new XmpPacketWrapper(headerPi, trailerPi, xmpMeta);
            XmpBasicPackage xmpBasicPackage = new XmpBasicPackage();
            Clock now = Clock.now();
            xmpBasicPackage.setCreateDate(now);
            xmpBasicPackage.setModifyDate(now);
            value.addPackage(xmpBasicPackage);
        }

        xmpPacket = value;
    }

    @Override
    public byte[] getExtraData() {
        String xmp = xmpPacket.toXmlString();
        byte[] encodedXmp = CssParser.utf8().getBytes(xmp);
        // Sixteen UUID bytes from getUuid, which throws if no UUID is set, then the encoded
        // packet; a 500-byte packet gives 516 bytes.
        byte[] result = new byte[16 + encodedXmp.length];
        System.arraycopy(getUuid().toByteArray(), 0, result, 0, 16);
        System.arraycopy(encodedXmp, 0, result, 16, encodedXmp.length);
        return result;
    }

    @Override
    public void setExtraData(byte[] extraData) {
        byte[] uuidBuffer = new byte[16];
        byte[] data = extraData;
        // Needs at least 16 bytes: the first 16 go to the UUID through writeUuid, and the rest are
        // decoded and parsed, replacing the current packet.
        System.arraycopy(data, 0, uuidBuffer, 0, uuidBuffer.length);

        writeUuid(new DateFormatter(uuidBuffer));

        this.extraData = new byte[data.length - uuidBuffer.length];
        System.arraycopy(data, uuidBuffer.length, this.extraData, 0, this.extraData.length);

        String xmp = CssParser.utf8().getString(this.extraData, 0, this.extraData.length);
        setXmpPacket(new XmpPacketParser(xmp, false).parse());
    }

    @Override
    protected byte[] getData() {
        // The payload is generated each time, because the inherited data field holds only the bytes
        // given at construction.
        return getExtraData();
    }

    //endregion

    //region Constructors

    public XmpBox() {
        this(null);
        setXmpPacket((XmpPacketWrapper) null);
    }

    public XmpBox(XmpPacketWrapper xmpPacket) {
        // The XMP UUID constant is the base payload, which UuidBox splits into uuid and extraData;
        // the packet is set afterwards.
        super(BoxType.UUID, com.belvovio.parser.internal.c.a.i.internal.jpeg2000decoder.Jpeg2000Constants.XMP_UUID);
        setXmpPacket(xmpPacket);
    }

    public XmpBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        String xmp = CssParser.utf8().getString(extraData, 0, extraData.length);
        setXmpPacket(new XmpPacketParser(xmp, false).parse());
    }

    //endregion
}
