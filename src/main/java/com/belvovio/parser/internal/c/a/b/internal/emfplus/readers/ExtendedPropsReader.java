package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.LinkedRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ExtendedPropsReader
{
    private final int flags;

    // <summary>
    // Creates a new instance of the <see cref="ExtendedPropsReader"/> class.
    // </summary>
    // <param name="flags">The flags.</param>
    public ExtendedPropsReader(int flags)
    {
        this.flags = flags;
    }

    // <summary>
    // Reads the extended properties from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The extended properties.</returns>
    public final LinkedRecord read(ContextReader reader)
    {
        LinkedRecord props = new LinkedRecord();
        // Bit 0x0001 adds stream data and bit 0x0002 adds a transform. When both are set the
        // stream data comes first. A clear bit leaves that property unset.
        if ((this.flags & 0x0001) > 0)
        {
            props.setPrimary(StreamDataReader.readStreamData(reader));
        }

        if ((this.flags & 0x0002) > 0)
        {
            props.setSecondary(TransformReader.readTransform(reader));
        }

        return props;
    }
}
