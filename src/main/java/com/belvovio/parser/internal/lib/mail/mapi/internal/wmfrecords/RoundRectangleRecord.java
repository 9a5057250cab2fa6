/*
 * Reads two corner arc sizes ahead of the bounds that BoundsRecord parses. On render it fills a
 * rounded rectangle built from both, and also adds it as a shape when the renderer has a
 * non-default fill.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.BoundsRecord;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * Represents a Rounded rectangle record
 */
public final class RoundRectangleRecord extends BoundsRecord {
    short arcWidth;
    short arcHeight;

    /**
     * The arc height comes first in the data and the arc width second, so swapping these reads
     * would flip the corner shape.
     */
    @Override public void readData(byte data[], int offset, int count)
            throws GraphicsException, IOException {
        // read 2 bytes of arc height
        this.arcHeight = BinaryReader.readShort(data, offset);
        offset += 2;
        // read 2 bytes of arc width
        this.arcWidth = BinaryReader.readShort(data, offset);
        offset += 2;
        // The base reader starts four bytes further on but receives the original count unchanged.
        super.readData(data, offset, count);
    }

    @Override public int getRecordType() {
        return 0x061c;
    }

    @Override public void render(GraphicsRenderer pens, Metafile2 file, int palette)
            throws GraphicsException {
        // Arc sizes are widened from short to float, while the coordinates come straight from the
        // BoundsRecord rectangle.
        final RoundRectangle2D.Float shape =
                new java.awt.geom.RoundRectangle2D.Float(
                        this.bounds.x,
                        this.bounds.y,
                        this.bounds.width,
                        this.bounds.height,
                        this.arcWidth,
                        this.arcHeight);
        pens.fillShape(shape);
        if (pens.isNonDefaultFill())
            pens.addShape(shape);
        super.render(pens, file, palette);
    }
}
