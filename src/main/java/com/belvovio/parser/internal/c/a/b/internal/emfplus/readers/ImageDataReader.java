/*
 * Reads image placement data as a fixed run of ints, floats and two points, followed by a style
 * block whose contents depend on the first value read.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Placement;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ImageDataReader
{
    // <summary>
    // Reads the image data from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The image data.</returns>
    public static Placement read(ContextReader reader)
    {
        Placement data = new Placement();
        data.setOffsetX(reader.readInt());
        data.setOffsetY(reader.readInt());
        data.setScale(reader.readFloat());
        data.setWidth(reader.readInt());
        data.setHeight(reader.readInt());
        data.setDepth(reader.readInt());
        data.setShearX(reader.readFloat());
        data.setShearY(reader.readFloat());
        data.copyPositionTo(PointFReader.readPoint(reader).copy());
        data.copyOrientationTo(PointFReader.readPoint(reader).copy());
        // The horizontal offset doubles as the flag word for ExtendedPropsReader. Bit 0x1 adds the
        // stream data and bit 0x2 the transform, so an offset of 3 reads both and an offset of 0
        // reads neither.
        data.setStyle(new ExtendedPropsReader(data.getOffsetX()).read(reader));
        return data;
    }
}
