/*
 * Reads an options record in which each field is present only when its bit is set in the flag word
 * given at construction. The bits are tested from 0x0001 up to 0x1000 and the fields are read in
 * that order, because every read advances the shared stream.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.RenderOptions;
import com.belvovio.parser.internal.io.streams.ContextReader;

class PenReader2
{
    /**
     * The bit mask is fixed for each instance, and bits above 0x1000 are never tested.
     */
    private final int flags;

    // <summary>
    // Initializes a new instance of the <see cref="PenReader2"/> class.
    // </summary>
    // <param name="flags">The flags.</param>
    public PenReader2(int flags)
    {
        this.flags = flags;
    }

    // <summary>
    // Reads pen options from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The pen options.</returns>
    public final RenderOptions read(ContextReader reader)
    {
        RenderOptions options = new RenderOptions();
        // Example: flags of 0x0012 read the width int and then the scale float, skipping the
        // rectangle and every other field. A field whose bit is clear keeps whatever value a new
        // RenderOptions holds.
        if ((this.flags & 0x0001) > 0)
        {
            options.setBounds(RectangleReader.read(reader));
        }

        if ((this.flags & 0x0002) > 0)
        {
            options.setWidth(reader.readInt());
        }

        if ((this.flags & 0x0004) > 0)
        {
            options.setHeight(reader.readInt());
        }

        if ((this.flags & 0x0008) > 0)
        {
            options.setDepth(reader.readInt());
        }

        if ((this.flags & 0x0010) > 0)
        {
            options.setScale(reader.readFloat());
        }

        if ((this.flags & 0x0020) > 0)
        {
            options.setOffsetX(reader.readInt());
        }

        if ((this.flags & 0x0040) > 0)
        {
            options.setOffsetY(reader.readInt());
        }

        if ((this.flags & 0x0080) > 0)
        {
            options.setOpacity(reader.readFloat());
        }

        if ((this.flags & 0x0100) > 0)
        {
            options.setMatrix(RectReader.readRect(reader));
        }

        if ((this.flags & 0x0200) > 0)
        {
            options.setQuality(reader.readInt());
        }

        if ((this.flags & 0x0400) > 0)
        {
            options.setFont(RegionReader.readRegion(reader));
        }

        if ((this.flags & 0x0800) > 0)
        {
            options.setWeights(ChunkReader.readChunk(reader));
        }

        // The last optional field is read by SizedObjectReader, which throws if the nested image
        // does not consume exactly its declared byte count.
        if ((this.flags & 0x1000) > 0)
        {
            options.setSamples(SizedObjectReader.read(reader));
        }

        return options;
    }
}
