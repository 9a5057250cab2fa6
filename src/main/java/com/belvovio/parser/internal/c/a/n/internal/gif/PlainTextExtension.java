package com.belvovio.parser.internal.c.a.n.internal.gif;

import com.belvovio.parser.internal.ported.imaging.core.internal.blocks.GifBlock;
import com.belvovio.parser.internal.ported.imaging.core.internal.blocks.SegmentReader;
import com.belvovio.parser.internal.ported.imaging.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.ported.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/**
 Plain text extension as defined in the GIF format specification.
 \note
 1 byte:   Extension Introducer
 1 byte:   Extension Label
 1 byte:   Block Length
 2 bytes:  Text Grid Left Position
 2 bytes:  Text Grid Top Position
 2 bytes:  Text Grid Width
 2 bytes:  Text Grid Height
 1 byte:   Character Cell Width
 1 byte:   Character Cell Height
 1 byte:   Text Foreground Color Index
 1 byte:   Text Background Color Index
 Plain Text Data as data sub-blocks
 */
public class PlainTextExtension extends GifBlock
{
    /**
     Extension label.
     */
    public static final byte plainTextLabel = (byte)1;
    /**
     Header size.
     */
    public static final byte headerSize = (byte)12;
    /**
     Header length.
     */
    public static final byte headerLength = (byte)(ElementCaster.castByte(PlainTextExtension.headerSize, 6) + 3);
    /**
     Left position (in pixels), of the text grid within the Graphic Rendering Block.
     */
    private int left;
    /**
     Top position (in pixels), of the text grid within the Graphic Rendering Block.
     */
    private int top;
    /**
     Width, in pixels, of the text grid.
     */
    private int width;
    /**
     Height, in pixels, of the text grid.
     */
    private int height;
    /**
     Width, in pixels, of each cell in the text grid.
     */
    private byte cellWidth;
    /**
     Height, in pixels, of each cell in the text grid.
     */
    private byte cellHeight;
    /**
     A numerical index indicating the text foreground color.
     */
    private byte foregroundColor;
    /**
     A numerical index indicating the text background color.
     */
    private byte backgroundColor;
    /**
     ASCII text to present in the text grid.
     */
    private byte[] text = new byte[] { (byte)32 };

    /**
     Initializes a new instance of the {@link PlainTextExtension} class.
     */
    public PlainTextExtension()
    {
    }

    /**
     Initializes a new instance of the {@link PlainTextExtension} class.
     \param left The text grid left position.
     \param top The text grid top position.
     \param width The text grid width.
     \param height The text grid height.
     \param cellWidth Width of the cell.
     \param cellHeight Height of the cell.
     \param foregroundColor The foreground color.
     \param backgroundColor The background color.
     \param text The message.
     */
    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text)
    {
        // The text array is kept by reference and is not checked here, so unlike setText this
        // constructor accepts null or an empty array.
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
     Gets or sets the index that represents the text foreground color in the global color table.
     */
    public byte getForegroundColor()
    {
        return foregroundColor;
    }

    public void setForegroundColor(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.foregroundColor), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.foregroundColor = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the index that represents the text background color in the global color table.
     */
    public byte getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.backgroundColor), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.backgroundColor = value;;
            markModified(true);
        }
    }

    /**
     Gets or sets the width of the cell.
     */
    public byte getCellWidth()
    {
        return cellWidth;
    }

    public void setCellWidth(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.cellWidth), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.cellWidth = value;;
            markModified(true);
        }
    }

    /**
     Gets or sets the height of the cell.
     */
    public byte getCellHeight()
    {
        return cellHeight;
    }

    public void setCellHeight(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.cellHeight), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.cellHeight = value;;
            markModified(true);
        }
    }

    /**
     Gets or sets the left position (in pixels), of the text grid within the Graphic Rendering Block.
     */
    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        if (ElementCaster.castInt((Integer)(this.left), 8) != ElementCaster.castInt((Integer)(value), 8))
        {
            this.left = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the top position (in pixels), of the text grid within the Graphic Rendering Block.
     */
    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        if (ElementCaster.castInt((Integer)(this.top), 8) != ElementCaster.castInt((Integer)(value), 8))
        {
            this.top = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the width, in pixels, of the text grid.
     */
    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        if (ElementCaster.castInt((Integer)(this.width), 8) != ElementCaster.castInt((Integer)(value), 8))
        {
            this.width = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the height, in pixels, of the text grid.
     */
    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        if (ElementCaster.castInt((Integer)(this.height), 8) != ElementCaster.castInt((Integer)(value), 8))
        {
            this.height = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the text.
     \exception ArgumentNullException value
     \exception ArgumentOutOfRangeException value
     */
    public byte[] getText()
    {
        return text;
    }

    public void setText(byte[] value)
    {
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.length < 1)
            throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
        // Only reference identity is compared, so passing the same array after changing its
        // contents does not mark the block modified.
        if (value != this.text)
        {
            this.text = value;
            markModified(true);
        }
    }

    /**
     Writes the Gif block to stream.
     \param stream The stream.
     \exception ArgumentNullException stream
     */
    @Override
    public void writeTo(Stream2 stream)
    {
        // The header is written as introducer 0x21, label 1, and the block size 12, followed by 12
        // bytes of fields.
        if (stream == null)
            throw new ArgumentNullException("stream");
        stream.writeByte((byte)33);
        stream.writeByte(PlainTextExtension.plainTextLabel);
        stream.writeByte(PlainTextExtension.headerSize);
        // This buffer is never used, because each field is written straight from getBytes.
        byte[] buffer = new byte[2];
        // Only the first 2 bytes of each converted int are written, so grid coordinates fit the
        // 16-bit fields only up to 65535, and anything larger is truncated.
        stream.write(BitConverter2.getBytes((int)(this.left)), 0, 2);
        stream.write(BitConverter2.getBytes((int)(this.top)), 0, 2);
        stream.write(BitConverter2.getBytes((int)(this.width)), 0, 2);
        stream.write(BitConverter2.getBytes((int)(this.height)), 0, 2);
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);
        // The text is split into data sub-blocks, which writeDataSubBlocks is expected to end with
        // a terminator. Default text is a single space, so a default-constructed block still has
        // data to write.
        SegmentReader.writeDataSubBlocks(this.text, stream);
    }
}
