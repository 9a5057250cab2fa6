/*
 * Parses and rebuilds the header record at the start of an EMF metafile. read checks the length
 * and signature, decodes the 80 fixed bytes and takes the UTF-16LE description only when its
 * offset and length fit the record. Bytes before and after the description are kept as raw arrays,
 * so write can emit the fixed fields, those bytes and the re-encoded description in order, and
 * getDataSize gives the matching length. apply copies the device size and its millimeter size into
 * the drawing state.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecord.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio.BinaryIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Graphics2;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EmfHeaderRecord extends MetafileRecord {
    /**
     * These fields come from the fixed 80-byte part of the body, and write puts them back in the
     * same order.
     */
    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int bytes;
    public int records;
    public short handles;
    public String description;

    public int paletteEntries;
    public Dimension deviceSize;
    public Dimension millimeters;

    /**
     * Holds the bytes between the fixed fields and the description; with no usable description it
     * holds everything after the first 80 bytes.
     */
    byte[] dataBeforeDescription = null;
    /**
     * Holds the bytes from the description's end to the record end; it stays null when no
     * description was taken.
     */
    byte[] trailingData = null;

    String[] strings = new String[3];

    @Override
    public void read(byte[] src, int start, int length) throws FormatException2, IOException {
        int base = start - 8;
        // The fixed fields need 80 body bytes, so a shorter body fails before anything is read.
        if (length < 80) {
            throw new FormatException2("This is not EMF file");
        }
        // Bounds of the description string; both default to the end of the record.
        int recordEnd = start + length;
        int descriptionStart = recordEnd;
        int pos = start;
        bounds = BinaryIo.readRectangle(src, pos);
        pos += 16;

        frame = BinaryIo.readRectangle(src, pos);
        pos += 16;

        int signature = BinaryIo.readInt(src, pos);
        pos += 4;

        // ENHMETA_SIGNATURE (" EMF")
        if (signature != 1179469088) {
            throw new FormatException2("This is not EMF file");
        }

        version = BinaryIo.readInt(src, pos);
        pos += 4;

        bytes = BinaryIo.readInt(src, pos);
        pos += 4;

        records = BinaryIo.readInt(src, pos);
        pos += 4;

        handles = BinaryIo.readShort(src, pos);
        // Handles is a 16-bit value followed by two reserved bytes, so the position moves by four.
        pos += 4;

        int nDescription = BinaryIo.readInt(src, pos);
        pos += 4;
        int offDescription = BinaryIo.readInt(src, pos);
        pos += 4;

        int descriptionEnd = descriptionStart;
        if (nDescription > 0) {
            // The offset counts from the record header and must be at least 88, the 8 header bytes
            // plus the 80 fixed bytes, and the UTF-16 units must end inside the record; otherwise
            // description stays null and both bounds stay at the record end.
            if (offDescription >= 88 && (long) offDescription + base + (long) nDescription * 2 <= recordEnd) {
                description = new String(src, offDescription + base, nDescription * 2, "UTF-16LE");

                descriptionStart = offDescription + base;
                descriptionEnd = offDescription + base + nDescription * 2;
            }
        }
        paletteEntries = BinaryIo.readInt(src, pos);
        pos += 4;

        deviceSize = BinaryIo.readDimension(src, pos);
        pos += 8;

        millimeters = BinaryIo.readDimension(src, pos);
        pos += 8;

        // The check above keeps descriptionStart at or beyond start + 80, which pos equals here;
        // equality leaves dataBeforeDescription null.
        if (pos < descriptionStart) {
            dataBeforeDescription = new byte[descriptionStart - pos];
            System.arraycopy(src, pos, dataBeforeDescription, 0, dataBeforeDescription.length);
        }
        if (descriptionEnd < recordEnd) {
            trailingData = new byte[recordEnd - descriptionEnd];
            System.arraycopy(src, descriptionEnd, trailingData, 0, trailingData.length);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getDataSize() {
        // For example, 4 kept bytes, a 5-character description and no trailing bytes give 80 + 4 +
        // 10 = 94.
        return 80
                + (dataBeforeDescription != null ? dataBeforeDescription.length : 0)
                + (description != null ? description.length() * 2 : 0)
                + (trailingData != null ? trailingData.length : 0);
    }

    @Override
    public int write(byte[] data, int pos) {
        BinaryIo.writeRectangle(data, pos, bounds);
        pos += 16;
        BinaryIo.writeRectangle(data, pos, frame);
        pos += 16;
        BinaryIo.writeInt(data, pos, 1179469088);
        pos += 4;
        BinaryIo.writeInt(data, pos, version);
        pos += 4;
        BinaryIo.writeInt(data, pos, bytes);
        pos += 4;
        BinaryIo.writeInt(data, pos, records);
        pos += 4;
        BinaryIo.writeShort(data, pos, handles);
        pos += 2;
        // Two zero bytes stand in for the reserved field that read skipped after handles.
        BinaryIo.writeShort(data, pos, (short) 0);
        pos += 2;

        byte[] descriptionData = null;
        int strpos = 0;
        if (description != null) {
            try {
                descriptionData = description.getBytes("UTF-16LE");
                // The description goes right after the kept bytes, so 4 kept bytes put it at
                // offset 92 from the header.
                strpos = 88 + (dataBeforeDescription != null ? dataBeforeDescription.length : 0);
            } catch (UnsupportedEncodingException e) {
            }
        }

        // The count is the string length in UTF-16 units, not in bytes.
        BinaryIo.writeInt(data, pos, descriptionData != null ? description.length() : 0);
        pos += 4;
        BinaryIo.writeInt(data, pos, descriptionData != null ? strpos : 0);
        pos += 4;
        BinaryIo.writeInt(data, pos, paletteEntries);
        pos += 4;
        BinaryIo.writeDimension(data, pos, deviceSize);
        pos += 8;
        BinaryIo.writeDimension(data, pos, millimeters);
        pos += 8;

        if (dataBeforeDescription != null) {
            System.arraycopy(dataBeforeDescription, 0, data, pos, dataBeforeDescription.length);
            pos += dataBeforeDescription.length;
        }

        if (description != null) {
            System.arraycopy(descriptionData, 0, data, pos, descriptionData.length);
            pos += descriptionData.length;
        }

        if (trailingData != null) {
            System.arraycopy(trailingData, 0, data, pos, trailingData.length);
            pos += trailingData.length;
        }

        return pos;
    }

    @Override
    protected void apply(Graphics2 graphics, Metafile2 metafile, int lastRecord) throws FormatException2 {
        // The window spans the device size, starting at the origin.
        graphics.getState().setWindow(new java.awt.Rectangle(0, 0, deviceSize.width, deviceSize.height));
        // The state gets a copy of its current viewport, so it no longer holds the rectangle it
        // had before.
        graphics.getState().setViewport((java.awt.Rectangle) graphics.getState().getViewport().clone());

        // Each scale is device units per millimeter along that axis; 1024 over 320 gives 3.2.
        graphics.setScaleX(deviceSize.getWidth() / millimeters.getWidth());
        graphics.setScaleY(deviceSize.getHeight() / millimeters.getHeight());

        graphics.setDeviceSize(deviceSize);
        graphics.setMillimeters(millimeters);
    }
}
