/*
 * Plays curve records onto the graphics surface: playImageData passes the current brush, the
 * record's converted points, its flag-13 bit as 1 or 0, and its tension to drawImageFloatAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.ImageDataRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.CurveRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;

public class ImagePainter extends ImageDataRecordPlayer {
    /**
     * PaintHandler bound to this player. getPlayer hands it out, so each record's playback runs
     * inside its transform and state setup.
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
    protected void playImageData(CurveRecord record, PlaybackContext g) {
        GraphicsContext rage = (GraphicsContext) g.getSurface();

        rage.drawImageFloatAt(
                g.getBrush(),
                convertPoints(record.getPoints()),
                record.hasFlag13() ? 1 : 0,
                record.getTension());
    }
}
