/*
 * Plays string-drawing records: drawText draws the record's text either at a point or inside a
 * rectangle, using the current brush and the given font and format.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.emfplus.drawing.DrawStringRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DrawStringRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PathPainter extends DrawStringRecordPlayer {
    /**
     * Handler returned by getPlayer, so string playback runs inside PaintHandler's transform and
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
    protected void drawText(DrawStringRecord record, RectangleF2 rect, FontSpec font, StringFormat2 format, PlaybackContext g) {
        GraphicsContext rage = (GraphicsContext) g.getSurface();

        // A side whose absolute size is under 0.001 counts as empty, so the text is anchored at
        // the rectangle's corner. For example, a 0 by 20 rectangle at (5, 8) draws the text at (5,
        // 8), while a 40 by 20 one lays the text out inside the box. Negative sizes are compared
        // by magnitude.
        if (MathHelper.abs(rect.getWidth()) < 0.001 ||
            MathHelper.abs(rect.getHeight()) < 0.001)
            rage.drawStringXY(record.getText(), font, g.getBrush(), rect.getX(), rect.getY(), format);
        else
            rage.drawStringInRect(record.getText(), font, g.getBrush(), rect.copy(), format);
    }
}
