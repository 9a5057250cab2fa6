/*
 * Metafile record holding one inherited point; when played it calls lineToPoint with that point
 * and then runs the base play.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

public final class PointRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.PointRecordBase {
    public PointRecord() {
    }

    public PointRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 531;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        // The point's x and y are used as stored, with no conversion here.
        context.lineToPoint(point.x, point.y);
        super.play(context, image, renderState);
    }
}
