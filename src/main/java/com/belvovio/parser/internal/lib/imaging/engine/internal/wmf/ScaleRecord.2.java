package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.PointParameterRecord;

/**
 * A record that moves the current position by its point.
 */
public final class ScaleRecord extends PointParameterRecord {
    public ScaleRecord() {
    }

    public ScaleRecord(int x, int y) {
        super(x, y);
    }

    @Override
    public int getType() {
        return 527;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds) throws DataFormatException2 {
        // The point's x and y are passed as deltas, so the position moves relative to where it
        // was.
        graphicsContext.movePosition(this.point.x, this.point.y);
        super.play(graphicsContext, metafile, metafileBounds);
    }
}
