package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.PointRecord;

public final class LineToRecord extends PointRecord {
    /**
     * Initializes a new instance of the <see cref="LineToRecord"/> class.
     */
    public LineToRecord() {
        super();
    }

    /**
     * The point is passed to PointRecord as given.
     */
    public LineToRecord(int x, int y) {
        super(x, y);
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x214;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The context's current point comes from the record point before the base play runs.
        graphicsContext.moveToPoint(point.x, point.y);
        super.play(graphicsContext, metafile, index);
    }
}
