/*
 * Metafile record of type 1040 carrying left, top, right and bottom edges from SegmentList.
 * Playback passes them to the graphics context's setBounds and then runs SegmentList's playback.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;

public final class RectRecord extends SegmentList {
    public RectRecord() {
        super();
    }

    /**
     * A protected constructor in a final class, so only code in this package can build a record
     * from explicit edges.
     */
    protected RectRecord(short left, short top, short right, short bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public int getType() {
        return 1040;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds) throws DataFormatException2 {
        graphicsContext.setBounds(this.left, this.top, this.right, this.bottom);
        super.play(graphicsContext, metafile, metafileBounds);
    }
}
