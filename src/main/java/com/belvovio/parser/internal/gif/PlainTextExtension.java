package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents plain text extension block.
 **/
public class PlainTextExtension extends OpenerBase {
    /**
     * Plain text extension label.
     */
    public static final /* byte */byte label = 1;

    /**
     * The size of the block excluding leading two bytes.
     */
    public static final /* byte */byte headerSize = 12;

    /**
     * The size of the whole plain text extension block including leading two bytes
     * and text sub-block
     */
    public static final /* byte */byte textBlockSize = (byte) (TypeUtils.toUnsignedByte(headerSize, 6) + 3);

    /**
     * The left coordinate of the block on canvas of the reference image based on
     * the {@code ScreenDescriptor}. Measured in pixels.
     */
    private /* int */int left;

    /**
     * The top coordinate of the block on the canvas of the reference image based on
     * the {@code ScreenDescriptor}. Measured in pixels.
     */
    private /* int */int top;

    /**
     * The width of the block on the canvas of the reference image based on the
     * {@code ScreenDescriptor}. Measured in pixels.
     */
    private /* int */int width;

    /**
     * The height of the block on the canvas of the reference image based on the
     * {@code ScreenDescriptor}. Measured in pixels.
     */
    private /* int */int height;

    /**
     * The width in pixels of each cell of text drawing grid.
     */
    private /* byte */byte cellWidth;

    /**
     * The height in pixels of each cell of text drawing grid.
     */
    private /* byte */byte cellHeight;

    /**
     * The text foreground color index in the global color table.
     */
    private /* byte */byte foregroundColor;

    /**
     * The text background color index in the global color table.
     */
    private /* byte */byte backgroundColor;

    /**
     * The text to output
     */
    private /* byte[] */byte[] text = new byte[] {' '};

    /**
     * Initializes a new instance of the {@link PlainTextExtension} class.
     */
    public PlainTextExtension() {
    }

    /**
     * Initializes a new instance of the {@link PlainTextExtension} class.
     */
    public PlainTextExtension(/* int */int left, /* int */int top, /* int */int width, /* int */int height,
            /* byte */byte cellWidth, /* byte */byte cellHeight, /* byte */byte foregroundColor,
            /* byte */byte backgroundColor, /* byte[] */byte[] text) {
        // This constructor does not validate its arguments, so it accepts null or empty text that
        // setText would reject.
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.text = text;
    }

    /**
     * Gets the text foreground color index in the global color table.
     */
    public /* byte */byte getForegroundColor() {
        return this.foregroundColor;
    }

    /**
     * Sets the text foreground color index in the global color table.
     */
    public void setForegroundColor(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(this.foregroundColor, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.foregroundColor = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the text background color index in the global color table.
     */
    public /* byte */byte getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the text background color index in the global color table.
     */
    public void setBackgroundColor(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(this.backgroundColor, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.backgroundColor = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the width in pixels of each cell of the text drawing grid.
     */
    public /* byte */byte getCellWidth() {
        return this.cellWidth;
    }

    /**
     * Sets the width in pixels of each cell of the text drawing grid.
     */
    public void setCellWidth(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(this.cellWidth, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.cellWidth = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the height in pixels of each cell of the text drawing grid.
     */
    public /* byte */byte getCellHeight() {
        return this.cellHeight;
    }

    /**
     * Sets the height in pixels of each cell of the text drawing grid.
     */
    public void setCellHeight(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(this.cellHeight, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.cellHeight = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the left coordinate of the block on canvas of the reference image based
     * on the ScreenDescriptor. Measured in pixels.
     */
    public /* int */int getLeft() {
        return this.left;
    }

    /**
     * Sets the left coordinate of the block on canvas of the reference image based
     * on the ScreenDescriptor. Measured in pixels.
     */
    public void setLeft(/* int */int value) {
        // Only the low 16 bits are compared, because load writes just two bytes of each
        // coordinate.
        if (TypeUtils.toUnsignedShort(this.left, 8) != TypeUtils.toUnsignedShort(value, 8)) {
            this.left = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the top coordinate of the block on the canvas of the reference image
     * based on the ScreenDescriptor. Measured in pixels.
     */
    public /* int */int getTop() {
        return this.top;
    }

    /**
     * Sets the top coordinate of the block on the canvas of the reference image
     * based on the ScreenDescriptor. Measured in pixels.
     */
    public void setTop(/* int */int value) {
        if (TypeUtils.toUnsignedShort(this.top, 8) != TypeUtils.toUnsignedShort(value, 8)) {
            this.top = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the width of the block on the canvas of the reference image based on the
     * ScreenDescriptor. Measured in pixels.
     */
    public /* int */int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of the block on the canvas of the reference image based on the
     * ScreenDescriptor. Measured in pixels.
     */
    public void setWidth(/* int */int value) {
        if (TypeUtils.toUnsignedShort(this.width, 8) != TypeUtils.toUnsignedShort(value, 8)) {
            this.width = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the height of the block on the canvas of the reference image based on the
     * ScreenDescriptor. Measured in pixels.
     */
    public /* int */int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of the block on the canvas of the reference image based on
     * the ScreenDescriptor. Measured in pixels.
     */
    public void setHeight(/* int */int value) {
        if (TypeUtils.toUnsignedShort(this.height, 8) != TypeUtils.toUnsignedShort(value, 8)) {
            this.height = value;
            this.setEnabled(true);
        }
    }

    public /* byte[] */byte[] getText() {
        return this.text;
    }

    public void setText(/* byte[] */byte[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // An empty array is rejected, so the block always carries at least one text byte.
        if (value.length < 1) {
            throw new ArgumentOutOfRangeException2("value", "At least 1 data byte is required.");
        }

        // The block is enabled only when a different array is given; changing the current array in
        // place does not enable it.
        if (value != this.text) {
            this.text = value;
            this.setEnabled(true);
        }
    }

    /**
     * Loads the data  into the specified stream.
     *
     * @param stream
     *            The stream.
     */
    public void load(AbstractStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // first goes the extension introducer and the label
        stream.writeByte((byte) 33);
        // A block size of 12 is written next: four 2-byte coordinates plus four 1-byte cell and
        // color fields, 8 + 4 = 12.
        stream.writeByte(label);

        // write the head size
        stream.writeByte(headerSize);

        // not used further
        /* byte[] */byte[] tempBuffer = new byte[2];

        // write positions and dimensions
        stream.write(BitConverter2.getBytes(this.left), 0, 2);
        stream.write(BitConverter2.getBytes(this.top), 0, 2);
        stream.write(BitConverter2.getBytes(this.width), 0, 2);
        stream.write(BitConverter2.getBytes(this.height), 0, 2);
        // cell dimensions
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        // colors
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);

        // text must be packed into sub-blocks
        GifUtils.writeSubBlocks(this.text, stream);
    }

}
