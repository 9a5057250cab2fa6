/*
 * Metafile record for a rounded rectangle. Two 16-bit corner sizes come before the bounds that
 * BoundsRecord reads and writes. play fills the shape and also strokes it when the paint has
 * changed.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.BoundsRecord {
    short cornerHeight;
    short cornerWidth;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        // Corner height comes before corner width in the payload, and the base reads the bounds
        // starting just after these four bytes.
        cornerHeight = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readInt16(data, offset);
        offset += 2;
        cornerWidth = com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.readInt16(data, offset);
        offset += 2;
        super.read(data, offset, length);
    }

    @Override
    public int getType() {
        return 1564;
    }

    @Override
    public int getSize() {
        return super.getSize() + 4;
    }

    @Override
    public int write(byte[] data, int offset) {
        com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writeInt16(data, offset, cornerHeight);
        offset += 2;
        com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2.writeInt16(data, offset, cornerWidth);
        offset += 2;
        // The base writes the bounds after the corner sizes, and its return value is the offset
        // past the whole record.
        return super.write(data, offset);
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // cornerWidth and cornerHeight become the arc width and arc height of the rounded corners.
        RoundRectangle2D.Float shape = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, cornerWidth, cornerHeight);
        context.fillShape(shape);
        if (context.isPaintChanged()) {
            context.drawShape(shape);
        }
        super.play(context, image, renderState);
    }
}
