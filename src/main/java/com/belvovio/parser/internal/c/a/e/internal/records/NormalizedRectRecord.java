/*
 * Loads a rectangle through RectRecord and keeps a version with nonnegative width and height,
 * which renderRecord passes to clipWithMode with mode 1.
 */
package com.belvovio.parser.internal.c.a.e.internal.records;

import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.RectRecord;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class NormalizedRectRecord extends RectRecord {
    Rectangle normalizedBounds;

    @Override
    public void load(byte[] bytes, int offset, int limit) throws GraphicsException, IOException {
        super.load(bytes, offset, limit);

        // A negative width moves x to the opposite edge: x 10 with width -4 becomes x 6 with width
        // 4. Working on a copy leaves bounds itself unchanged.
        if (bounds.width < 0) {
            normalizedBounds = new Rectangle(bounds);
            normalizedBounds.x += normalizedBounds.width;
            normalizedBounds.width = -normalizedBounds.width;
        }

        if (bounds.height < 0) {
            // The copy is reused if the width was already flipped, so both corrections land on one
            // object.
            if (normalizedBounds == null) {
                normalizedBounds = new Rectangle(bounds);
            }
            normalizedBounds.y += normalizedBounds.height;
            normalizedBounds.height = -normalizedBounds.height;
        }

        // When neither side is negative, normalizedBounds is the same object as bounds, not a
        // copy.
        if (normalizedBounds == null) {
            normalizedBounds = bounds;
        }
    }

    @Override
    public int getRecordType() {
        return 0x001E;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.clipWithMode(normalizedBounds, 1);
    }
}
