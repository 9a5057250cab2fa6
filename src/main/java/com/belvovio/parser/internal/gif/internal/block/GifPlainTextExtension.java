/*
 * Holds and writes a GIF plain text extension: the text grid's position and size, the character
 * cell size, the foreground and background color indexes, and the text bytes. writeTo emits the
 * introducer and label, a 12-byte header of these fields, and then the text as sub-blocks.
 */
package com.belvovio.parser.internal.gif.internal.block;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.gif2.GifBlockBase;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.lib.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public class GifPlainTextExtension extends GifBlockBase {
    public static final byte BlockSize = (byte) (TypeHelper.cast(Byte.valueOf((byte) 12), 6) + 3);
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    /**
     * Defaults to a single space byte (32), so a block made with the no-argument constructor still
     * writes one byte of text.
     */
    private byte[] text = {32};

    public GifPlainTextExtension() {
    }

    public GifPlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text) {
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

    @Override
    public void writeTo(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 1);
        stream.writeByte((byte) 12);
        // The 12 header bytes are four 16-bit values (left, top, width, height), each written for
        // blockBuffer's length of 2, followed by four single bytes for cell size and colors.
        byte[] blockBuffer = new byte[2];
        stream.write(BitConverter.getBytesUInt16(this.left), 0, blockBuffer.length);
        stream.write(BitConverter.getBytesUInt16(this.top), 0, blockBuffer.length);
        stream.write(BitConverter.getBytesUInt16(this.width), 0, blockBuffer.length);
        stream.write(BitConverter.getBytesUInt16(this.height), 0, blockBuffer.length);
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);
        GifStreamHelper.writeSubBlocks(this.text, stream);
    }
}
