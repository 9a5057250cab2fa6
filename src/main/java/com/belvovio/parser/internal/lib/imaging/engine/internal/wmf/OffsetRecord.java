/*
 * Metafile record of type 544 that, when played, moves the graphics context's clip by its stored
 * point and then runs PointParameterRecord's playback.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.PointParameterRecord;

public final class OffsetRecord extends PointParameterRecord {
    @Override
    public int getType() {
        return 544;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds) throws DataFormatException2 {
        // The point's x and y are the amounts by which the clip is translated.
        graphicsContext.translateClip(this.point.x, this.point.y);
        super.play(graphicsContext, metafile, metafileBounds);
    }
}
