package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.IntArrayData;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.reader.PrimitiveReader;

class PropertyReader
{
    // <summary>
    // Reads the gradient stop from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The gradient stop structure.</returns>
    public static IntArrayData read(ContextReader reader)
    {
        IntArrayData prop = new IntArrayData();
        prop.setCount(reader.readInt());
        // One count governs both arrays. All floats are read first, then the same number of ints,
        // so the two arrays always have equal length.
        prop.setFloatValues(PrimitiveReader.readFloats(prop.getCount(), reader));
        prop.setValues(IntReader.readIntArray(prop.getCount(), reader));
        return prop;
    }
}
