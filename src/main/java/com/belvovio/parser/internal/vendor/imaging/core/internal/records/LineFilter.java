/*
 * Holds a metafile record that carries a bitmap together with an int flags value, a short options
 * value and two rectangles. read parses a fixed 22-byte header (4-byte flags, 2-byte options, then
 * two rectangles of four 16-bit fields each) followed by DIB data. write emits the same layout and
 * getSize reports it. render passes the flags, image and both rectangles to the graphics context
 * and then calls the base render.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.records;

import java.awt.Rectangle;
import java.io.IOException;

public final class LineFilter extends com.belvovio.parser.internal.vendor.imaging.core.internal.metafile.MetafileRecord {
    /**
     * Passed as the first argument to drawImageWithMode during render. The constructor with
     * arguments sets it to 0xcc0020.
     */
    int flags;
    short optios;
    /**
     * Passed as the last argument to drawImageWithMode. It is written to the buffer before
     * windowBounds.
     */
    Rectangle viewBounds;
    Rectangle windowBounds;
    /**
     * Bitmap data that read loads after the header. Its size and serialized bytes come from the
     * image object.
     */
    com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2 payload;

    /**
     * Leaves every field unset, so read must run before write, getSize or render use the
     * rectangles and payload.
     */
    public LineFilter() {
    }

    /**
     * The options field keeps its default of 0.
     */
    public LineFilter(com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2 image, Rectangle bounds, Rectangle windowBounds) {
        this.flags = 0xcc0020;
        this.payload = image;
        this.viewBounds = bounds;
        this.windowBounds = windowBounds;
    }

    @Override
    public void read(byte[] buffer, int startIndex, int length) throws com.belvovio.parser.internal.vendor.imaging.core.internal.errors.DataFormatException2, IOException {
        int pos = startIndex;

        // Fields are read in order from startIndex, and pos advances by each field's width.
        this.flags = com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt32(buffer, pos);
        pos += 4;

        this.optios = com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos);
        pos += 2;

        // Rectangles are stored as height, width, y, x
        this.viewBounds = new Rectangle(
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 6),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 4),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 2),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos));
        // Each rectangle takes 8 bytes: four 16-bit values.
        pos += 8;

        this.windowBounds = new Rectangle(
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 6),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 4),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos + 2),
                com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.toInt16(buffer, pos));
        pos += 8;

        this.payload = new com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2();
        // The DIB data gets whatever remains of length after the header. For example, a length of
        // 122 leaves 100 bytes, starting at startIndex + 22.
        this.payload.loadDibData(buffer, pos, length - (pos - startIndex), false);
    }

    @Override
    public int getRecordType() {
        return 3907;
    }

    @Override
    public int getSize() {
        // 0x16 is 22, the header bytes: 4 + 2 + 8 + 8.
        return 0x16 + this.payload.getDataSize();
    }

    @Override
    public int write(byte[] buffer, int startIndex) {
        int pos = startIndex;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt32(buffer, pos, this.flags);
        pos += 4;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, this.optios);
        pos += 2;

        // Rectangle fields are written as height, width, y, x, the same order read expects. Each
        // value is truncated to 16 bits.
        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.viewBounds.height);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.viewBounds.width);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.viewBounds.y);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.viewBounds.x);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.windowBounds.height);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.windowBounds.width);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.windowBounds.y);
        pos += 2;

        com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ByteConverter2.writeInt16(buffer, pos, (short) this.windowBounds.x);
        pos += 2;

        // The return value is whatever the payload's writeTo call returns.
        return this.payload.writeTo(buffer, pos);
    }

    @Override
    public void render(com.belvovio.parser.internal.drawing.GraphicsContext context, com.belvovio.parser.internal.emf.Metafile2 metafile, int baseTransform) throws com.belvovio.parser.internal.vendor.imaging.core.internal.errors.DataFormatException2 {
        // The image is drawn before the base class render runs.
        context.drawImageWithMode(this.flags, this.payload.getImage(), this.windowBounds, this.viewBounds);
        super.render(context, metafile, baseTransform);
    }

    public int getFlags() {
        return this.flags;
    }

    public short getOptions() {
        return this.optios;
    }

    public Rectangle getViewBounds() {
        return this.viewBounds;
    }

    public Rectangle getWindowBounds() {
        return this.windowBounds;
    }


    public com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2 getPayload() {
        return this.payload;
    }
}
