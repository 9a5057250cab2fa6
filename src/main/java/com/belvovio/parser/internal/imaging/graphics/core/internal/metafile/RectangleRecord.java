/*
 * Metafile record pairing a 32-bit raster operation with a rectangle stored as four signed 16-bit
 * values in reverse order. It replays both through drawImageWithMode.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.MetafileRecord {
    /**
     * These fields are set only by read, because the class declares no constructor that takes
     * them.
     */
    int rasterOperation;
    Rectangle bounds;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        rasterOperation = ByteConverter2.readInt32(data, offset);
        offset += 4;
        // The rectangle bytes run height, width, y, x, so x comes from offset + 6 and height from
        // offset. A payload of 10, 20, 5, 7 yields x 7, y 5, width 20 and height 10.
        bounds = new Rectangle(
                ByteConverter2.readInt16(data, offset + 6),
                ByteConverter2.readInt16(data, offset + 4),
                ByteConverter2.readInt16(data, offset + 2),
                ByteConverter2.readInt16(data, offset));
    }

    @Override
    public int getType() {
        return 1565;
    }

    @Override
    public int getSize() {
        // Four bytes for the raster operation plus four 16-bit values.
        return 4 + 8;
    }

    @Override
    public int write(byte[] data, int offset) {
        ByteConverter2.writeInt32(data, offset, rasterOperation);
        offset += 4;
        ByteConverter2.writeInt16(data, offset, (short) bounds.height);
        offset += 2;
        ByteConverter2.writeInt16(data, offset, (short) bounds.width);
        offset += 2;
        ByteConverter2.writeInt16(data, offset, (short) bounds.y);
        offset += 2;
        ByteConverter2.writeInt16(data, offset, (short) bounds.x);
        offset += 2;
        return offset;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // No image is passed, and bounds serves as both rectangles.
        context.drawImageWithMode(rasterOperation, null, bounds, bounds);
        super.play(context, image, renderState);
    }
}
