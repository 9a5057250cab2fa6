/*
 * Parses an EMF header record from a byte array, keeping any bytes that lie before and after the
 * description string, and when rendered sets the recorder's clip rectangle, scale and page and
 * canvas sizes from the device and millimetre sizes. load has to run before renderRecord, because
 * rendering reads deviceSize and millimeters and only load sets them. Offsets stored inside the
 * record, such as the description offset, count from the start of the 8-byte record header. load
 * is handed the position of the payload instead, so it steps back 8 bytes to find that start.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.control;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

/**
 * Public fields hold the parsed header values; bounds and frame are read as integer rectangles of
 * 16 bytes each.
 */
public class EmfHeaderRecord extends Record {
    public java.awt.Rectangle bounds;
    public java.awt.Rectangle frame;
    public int version;
    public int fileSize;
    public int records;
    public short handles;
    public String description;
    public int paletteEntryCount;
    public java.awt.Dimension deviceSize;
    public java.awt.Dimension millimeters;

    /**
     * Bytes between the fixed fields and the description, or between the fixed fields and the end
     * of the record when there is no valid description; null when there are none.
     */
    byte[] extraData = null;
    /**
     * Bytes after the description string up to the end of the record; null when the description
     * reaches the end.
     */
    byte[] trailingData = null;
    String[] strings = new String[3];

    @Override
    public void load(byte[] bytes, int i, int length) throws GraphicsException, java.io.IOException {
        int recordStart = i - 8;
        // The fixed fields take exactly 80 bytes (16+16+4+4+4+4+4+4+4+4+8+8), so a shorter payload
        // cannot hold them.
        if (length < 0x50) {
            throw (new GraphicsException("This is not EMF file"));
        }
        // recordEnd is an absolute index into bytes, and both end markers below start from it.
        int recordEnd = i + length;
        int endX = recordEnd;
        this.bounds = BinaryReader.readRectangleInt(bytes, i);
        i += 16;

        this.frame = BinaryReader.readRectangleInt(bytes, i);
        i += 16;

        // The signature has to match the fixed constant, or the data is rejected before any other
        // field is used.
        int fSign = BinaryReader.readInt(bytes, i);
        i += 4;
        if (fSign != 0x464D4520) {
            throw (new GraphicsException("This is not EMF file"));
        }
        this.version = BinaryReader.readInt(bytes, i);
        i += 4;

        this.fileSize = BinaryReader.readInt(bytes, i);
        i += 4;

        this.records = BinaryReader.readInt(bytes, i);
        i += 4;

        // handles is read as a 2-byte value, but 4 bytes are skipped because the next 2 bytes are
        // reserved.
        this.handles = BinaryReader.readShort(bytes, i);
        i += 4;  // reserved

        int lenDescription = BinaryReader.readInt(bytes, i);
        i += 4;
        int offDescription = BinaryReader.readInt(bytes, i);
        i += 4;
        int endOfDesc = recordEnd;
        if (lenDescription > 0) {
            // 0x58 is the 8-byte header plus the 80 fixed bytes, so the description cannot overlap
            // the fixed fields. Its length counts UTF-16 units at 2 bytes each. For example,
            // offDescription 108 with lenDescription 10 reads 20 bytes starting at
            // recordStart+108.
            if (offDescription >= 0x58 && offDescription + recordStart + lenDescription * 2 <= recordEnd) {
                // valid description strings
                this.description = new String(bytes, offDescription + recordStart, lenDescription * 2, "UTF-16LE");
                // The extra data ends where the description starts. Without a valid description it
                // runs to the end of the record.
                endX = offDescription + recordStart;
                // Description text that fails the check, or has a length of zero or less, leaves
                // description null and both end markers at recordEnd.
                endOfDesc = endX + lenDescription * 2;
            }
        }
        this.paletteEntryCount = BinaryReader.readInt(bytes, i);
        i += 4;
        this.deviceSize = BinaryReader.readDimension(bytes, i);
        i += 8;
        this.millimeters = BinaryReader.readDimension(bytes, i);
        i += 8;

        // With the example above, i is recordStart+88 and endX is recordStart+108, so extraData
        // holds 20 bytes.
        if (i < endX) {
            this.extraData = new byte[endX - i];
            System.arraycopy(bytes, i, this.extraData, 0, this.extraData.length);
        }

        // The bytes after the description are kept as trailingData. endOfDesc is an absolute
        // offset, so this copy reads from offset endOfDesc in the whole byte array.
        if (endOfDesc < recordEnd) {
            this.trailingData = new byte[recordEnd - endOfDesc];
            System.arraycopy(bytes, endOfDesc, this.trailingData, 0, this.trailingData.length);
        }
    }

    @Override
    public int getRecordType() {
        return 0x01;
    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        // Clips to the device size, taking the origin at 0,0.
        renderer.getState().setClipRect(new java.awt.Rectangle(0, 0, this.deviceSize.width, this.deviceSize.height));
        // Replaces the state's bounds with a clone of themselves, so the state no longer shares
        // that Rectangle object with any other holder.
        renderer.getState().setBounds((java.awt.Rectangle) renderer.getState().getBounds().clone());
        // The scale is device units per millimetre on each axis. For example, a device of
        // 1920x1080 over 320x180 mm gives 6.0 for both. A millimetre size of zero gives an
        // infinite or NaN scale, not an exception.
        renderer.setScaleX(this.deviceSize.getWidth() / this.millimeters.getWidth());
        renderer.setScaleY(this.deviceSize.getHeight() / this.millimeters.getHeight());
        renderer.setPageSize(this.deviceSize);
        renderer.setCanvasSize(this.millimeters);
    }
}
