/*
 * Reads the fixed leading fields of an enhanced metafile header and derives sizes from them. read
 * consumes two rectangles, several skipped counts and four device values. It then rescales the
 * second rectangle with scaleCoordinate and seeks the stream to the offset held in the header's
 * second field. getBounds, getWidth and getHeight only hold meaningful values after read.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.drawing.core.layout.platform.common.MathUtil;
import com.belvovio.parser.internal.drawing.core.layout.platform.common.io.BinaryReader;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

public class RecordTransformer
{
    private RectangleF2 bounds;
    private Bounds frame;
    private int unitsPerInchX, unitsPerInchY, deviceWidth, deviceHeight;

    public RecordTransformer()
    {
    }

    public void read(BinaryReader reader) throws Exception
    {
        // From ENHMETAHEADER
        @SuppressWarnings("unused")
        long typ = reader.readUInt32();
        long begin = reader.readUInt32();
        // The first rectangle is stored as frame; the second becomes bounds and is rescaled once
        // the device values are known.
        frame = Bounds.create(reader.readInt32(),
                reader.readInt32(), reader.readInt32(), reader.readInt32());
        bounds = RectangleF2.create(reader.readInt32(),
                reader.readInt32(), reader.readInt32(), reader.readInt32());

        @SuppressWarnings("unused")
        long recordSignature = reader.readUInt32();
        @SuppressWarnings("unused")
        long version = reader.readUInt32();
        @SuppressWarnings("unused")
        long nBytes = reader.readUInt32();
        @SuppressWarnings("unused")
        long nRecords = reader.readUInt32();

        @SuppressWarnings("unused")
        int nHandles = reader.readUInt16();
        @SuppressWarnings("unused")
        int sReserved = reader.readUInt16();

        @SuppressWarnings("unused")
        long nDescription = reader.readUInt32();
        @SuppressWarnings("unused")
        long offDescription = reader.readUInt32();
        @SuppressWarnings("unused")
        long nPalEntries = reader.readUInt32();

        deviceWidth = reader.readInt32();
        deviceHeight = reader.readInt32();
        unitsPerInchX = reader.readInt32();
        unitsPerInchY = reader.readInt32();

        bounds = new RectangleF2(scaleCoordinate(bounds.getLeft(), unitsPerInchX, deviceWidth),
                scaleCoordinate(bounds.getTop(), unitsPerInchY, deviceHeight),
                scaleCoordinate(bounds.getRight(), unitsPerInchX,
                        deviceWidth),
                scaleCoordinate(bounds.getBottom(), unitsPerInchY, deviceHeight));

        // Seeks to the absolute position given by the second header value, so later reads do not
        // depend on how many fields were consumed here.
        reader.getStream().seek(begin);
    }

    private int scaleCoordinate(float coordinate, int unitsPerInch, int deviceExtent)
    {
        // Example: coordinate 2540, deviceExtent 1920 and unitsPerInch 508 give 2540 * 1920 /
        // 50800 = 96.
        return (int) MathUtil
                .round(coordinate * deviceExtent / (unitsPerInch * 100.0f));
    }

    public RectangleF2 getBounds()
    {
        return bounds;
    }

    public float getWidth()
    {
        // Example: deviceWidth 1920 and unitsPerInchX 508 give 1920 / (508 / 25.4) = 1920 / 20 =
        // 96.
        return (float) (deviceWidth / (unitsPerInchX / 25.4));
    }

    public float getHeight()
    {
        return (float) (deviceHeight / (unitsPerInchY / 25.4));
    }

}
