package com.belvovio.parser.internal.c.a.n.internal.gif;

import com.belvovio.parser.internal.ported.imaging.core.internal.blocks.GifBlock;
import com.belvovio.parser.internal.ported.imaging.core.internal.blocks.SegmentReader;
import com.belvovio.parser.internal.ported.imaging.core.internal.casting.ElementCaster;
import com.belvovio.parser.internal.ported.imaging.core.internal.io.Stream2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.ArgumentNullException;

/**
 Gif sub block extension. Sub blocks are encoded with the Label and Size Byte followed by (n) Sub-block Bytes.
 */
public class GifSubBlockExtension extends GifBlock
{
    /**
     Extension label.
     */
    private byte label;
    /**
     Consists of 0 to 255 sub-blocks. Each encoded with the Label and Size Byte followed by (n) Sub-block Bytes. The Sub-Blocks are concatenated until a zero-length sub-block is reached.
     */
    private byte[] data;

    /**
     Initializes a new instance of the {@link GifSubBlockExtension} class.
     */
    public GifSubBlockExtension()
    {
    }

    /**
     Initializes a new instance of the {@link GifSubBlockExtension} class.
     \param label The label.
     \param data The data.
     */
    public GifSubBlockExtension(byte label, byte[] data)
    {
        // The label is stored as given and is not validated, so any extension label can be written
        // out.
        this.label = label;
        this.data = data;
    }

    /**
     Gets or sets the label.
     */
    public byte getLabel()
    {
        return label;
    }

    public void setLabel(byte value)
    {
        if (ElementCaster.castByte((Byte)(this.label), 6) != ElementCaster.castByte((Byte)(value), 6))
        {
            this.label = value;
            markModified(true);
        }
    }

    /**
     Gets or sets the data.
     */
    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] value)
    {
        // Replacement is detected by reference only, and null is allowed here, which writeTo
        // handles by writing an empty block.
        if (this.data != value)
        {
            this.data = value;
            markModified(true);
        }
    }

    /**
     Writes the GIF block to stream.
     \param stream The stream.
     \exception ArgumentNullException stream
     */
    @Override
    public void writeTo(Stream2 stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        // The output is introducer 0x21, the label, and then either the data as sub-blocks or,
        // when data is null, only a zero terminator so the stream stays well formed.
        stream.writeByte((byte)33);
        stream.writeByte(this.label);
        if (this.data != null)
            SegmentReader.writeDataSubBlocks(this.data, stream);
        else
            stream.writeByte((byte)0);
    }
}
