/*
 * Metafile record of type 0x1e. It reads a rectangle through BoundsRecord, flips any negative
 * width or height into a positive extent, and passes the normalized bounds to applyRectangle with
 * 1.
 */
package com.belvovio.parser.internal.metafile.records;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.BoundsRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Rectangle;
import java.io.IOException;

public  final class RectangleRecord extends BoundsRecord {
    Rectangle bounds;

    /**
     * Reads the rectangle and normalizes negative width and height.
     *
     * @param reader the reader
     * @param offset the offset
     */
    @Override
    public void read(byte[] reader, int offset, int endOffset)
            throws ParseException2, IOException {
        super.read(reader, offset, endOffset);
        // Example: x = 10 and width = -4 become x = 6 and width = 4. The flip is done on a copy,
        // so the base rectangle keeps its values as read.
        if (rectangle.width < 0) {
            bounds = new Rectangle(rectangle);
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
        }
        if (rectangle.height < 0) {
            // The copy made for a negative width is reused here, so both flips land on one object.
            if (bounds == null)
                bounds = new Rectangle(rectangle);

            bounds.y += bounds.height;
            bounds.height = -bounds.height;
        }
        // When neither extent is negative, bounds is the base rectangle object itself.
        if (bounds == null)
            bounds = rectangle;
    }

    @Override
    public int getType() {
        return 0x1e;
    }

    /**
     * Renders record to recorder
     *
     * @param recorder Recorder for record
     */
    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int state)
            throws ParseException2 {
        recorder.applyRectangle(bounds, 1);
    }
}
