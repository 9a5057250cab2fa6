/*
 * Plays arc records. The record's rectangle, converted to floats, gives the bounding box, and
 * drawArcAt draws with the current brush from the start angle through the sweep angle.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.PairRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;

public class RectPainter extends PairRecordPlayer {
    /**
     * Handler returned by getPlayer, so arc playback runs inside PaintHandler's transform and
     * state setup.
     */
    private final DrawingRecordPlayer handler = new PaintHandler(this);

    /**
     * {@inheritDoc}

     */
    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.handler;
    }

    /**
     * {@inheritDoc}

     */
    @Override
    protected void playPair(ArcRecord record, PlaybackContext g) {
        RectangleF2 rect = record.getRectangle().toRectangleF().copy();

        GraphicsContext rage = (GraphicsContext) g.getSurface();
        rage.drawArcAt(
                g.getBrush(),
                rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight(),
                record.getStartAngle(), record.getSweepAngle());
    }
}
