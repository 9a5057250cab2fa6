package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.ReservedRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class SizedBrushReader
{
    private final int size;

    // <summary>
    // Initializes a new instance of the <see cref="SizedBrushReader"/> class.
    // </summary>
    // <param name="size">The size.</param>
    public SizedBrushReader(int size)
    {
        this.size = size;
    }

    // <summary>
    // Reads a sized brush from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The sized brush instance.</returns>
    public final ReservedRecord read(ContextReader reader)
    {
        ReservedRecord effect = new ReservedRecord();
        // The start position is taken before the version is read, so the consumed count includes
        // the version.
        long start = reader.getStream().getPosition();
        effect.setVersion(IntegerValueReader.readIntegerValue(reader));
        effect.setReserved(reader.readInt());
        effect.setHeader(EffectReader.readEffect(reader));
        // The brush gets what remains of the record after the version, the reserved int and the
        // effect header. For example, a size of 100 with 24 bytes consumed leaves 76.
        int brushSize = this.size - (int)(reader.getStream().getPosition() - start);
        effect.setPayload(new BrushReader(brushSize).read(reader));
        return effect;
    }
}
