/*
 * Metafile record of type 523 holding one point; on playback the point becomes the graphics
 * context's position, and then PointParameterRecord's playback runs.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.PointParameterRecord;

import java.awt.Point;

public final class PointRecord extends PointParameterRecord {
    public PointRecord() {
    }

    /**
     * Sets point directly from x and y; the no-argument constructor leaves point as the superclass
     * sets it.
     */
    public PointRecord(int x, int y) {
        this.point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 523;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds)  throws DataFormatException2 {
        graphicsContext.setPosition(this.point);
        super.play(graphicsContext, metafile, metafileBounds);
    }
}
