/*
 * Metafile record of type 525 whose point, when played, becomes the graphics context's offset
 * through setOffset, before PointParameterRecord's playback runs.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.PointParameterRecord;

import java.awt.Point;

public final class SetPointRecord extends PointParameterRecord {
    public SetPointRecord() {
    }

    /**
     * Sets point directly from x and y; the no-argument constructor leaves point as the superclass
     * sets it.
     */
    public SetPointRecord(int x, int y) {
        super();
        this.point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 525;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds) throws DataFormatException2 {
        graphicsContext.setOffset(this.point);
        super.play(graphicsContext, metafile, metafileBounds);
    }
}
