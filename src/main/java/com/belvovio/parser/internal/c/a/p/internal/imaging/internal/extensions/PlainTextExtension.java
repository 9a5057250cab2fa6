/*
 * Models a GIF plain text block: a text grid position and size, a character cell size, foreground
 * and background color indexes, and the text bytes. Setters mark the block modified only on a real
 * change. writeTo emits the same 15-byte header that PlainTextExtensionReader parses, followed by
 * the text as sub-blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.Extension;

public class PlainTextExtension extends Extension {
    public static final byte Label = (byte) 1;
    /**
     * Twelve data bytes follow the size byte: four two-byte values (left, top, width, height) and
     * four single bytes.
     */
    public static final byte BlockSize = (byte) 12;
    /**
     * The introducer, label and block size plus the 12 data bytes: 3 + 12 = 15.
     */
    public static final byte HeaderSize = (byte) 15;
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColorIndex;
    private byte backgroundColorIndex;
    /**
     * Starts as a one-byte array, so the default text meets the at-least-one-byte rule that
     * setText enforces.
     */
    private byte[] text = new byte[]{32};

    public PlainTextExtension() {
    }

    public PlainTextExtension(int
                                      left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColorIndex, byte backgroundColorIndex, byte[] text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColorIndex = foregroundColorIndex;
        this.backgroundColorIndex = backgroundColorIndex;
        this.text = text;
    }

    public byte getForegroundColorIndex() {
        return this.foregroundColorIndex;
    }

    public void setForegroundColorIndex(byte value) {
        if (this.foregroundColorIndex != value) {
            this.foregroundColorIndex = value;
            setModified(true);
        }
    }

    public byte getBackgroundColorIndex() {
        return this.backgroundColorIndex;
    }

    public void setBackgroundColorIndex(byte value) {
        if (this.backgroundColorIndex != value) {
            this.backgroundColorIndex = value;
            setModified(true);
        }
    }

    public byte getCellWidth() {
        return this.cellWidth;
    }

    public void setCellWidth(byte value) {
        if (this.cellWidth != value) {
            this.cellWidth = value;
            setModified(true);
        }
    }

    public byte getCellHeight() {
        return this.cellHeight;
    }

    public void setCellHeight(byte value) {
        if (this.cellHeight != value) {
            this.cellHeight = value;
            setModified(true);
        }
    }

    public int getLeft() {
        return this.left;
    }

    /**
     * Old and new values are compared after TypeUtils.castTo(..., 8) rather than as plain ints,
     * and the full int is stored when they differ. setTop, setWidth and setHeight use the same
     * check.
     */
    public void setLeft(int value) {
        if (((TypeUtils.castTo(this.left, 8)) != (TypeUtils.castTo(value,
                8)))) {
            this.left = value;
            setModified(true);
        }
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        if (((TypeUtils.castTo(this.top, 8)) != (TypeUtils.castTo(value, 8)))) {
            this.top = value;
            setModified(true);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        if (((TypeUtils.castTo(this.width, 8)) != (TypeUtils.castTo(value,
                8)))) {
            this.width = value;
            setModified(true);
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (((TypeUtils.castTo(this.height, 8)) != (TypeUtils.castTo(value, 8)))) {
            this.height = value;
            setModified(true);
        }
    }

    public byte[] getText() {
        return this.text;
    }

    /**
     * Null and empty arrays are rejected before the reference check. A different array with equal
     * bytes still counts as a change.
     */
    public void setText(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length < 1) {
            throw new ArgumentOutOfRangeException("value",
                    "At least 1 data byte is required.");
        }

        if (value != this.text) {
            this.text = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("stream");
        }

        // Introducer 33 comes first, as the reader's readBlock checks before anything else.
        dataStream.writeByte((byte) 33);
        dataStream.writeByte(Label);
        dataStream.writeByte(BlockSize);

        byte[] twoBytes = new byte[2];
        // Each coordinate contributes only the first two bytes of the array IntBytes.getBytes
        // returns. This matches the two-byte fields the reader decodes with IntBytes.toInt.
        dataStream.write(IntBytes.getBytes(this.left), 0, 2);
        dataStream.write(IntBytes.getBytes(this.top), 0, 2);
        dataStream.write(IntBytes.getBytes(this.width), 0, 2);
        dataStream.write(IntBytes.getBytes(this.height), 0, 2);

        // These four single-byte fields complete the 12 data bytes announced by BlockSize.
        dataStream.writeByte(this.cellWidth);
        dataStream.writeByte(this.cellHeight);
        dataStream.writeByte(this.foregroundColorIndex);
        dataStream.writeByte(this.backgroundColorIndex);

        SegmentReader.writeSubBlocks(this.text, dataStream);
    }
}
