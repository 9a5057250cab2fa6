/*
 * Metafile record of type 521 that sets the graphics context's stroke colour from the colour it
 * holds, then continues with ZebraPatternTable's playback.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;

import java.awt.Color;

public final class ColorRecord extends ZebraPatternTable {
    public ColorRecord() {
    }

    public ColorRecord(Color color) {
        super(color);
    }

    @Override
    public final int getType() {
        return 521;
    }

    @Override
    public final void play(GraphicsContext graphicsContext, Metafile2 metafile2, int i) throws DataFormatException2 {
        // The stroke colour is applied before super.play runs.
        graphicsContext.setStrokeColor(this.color);
        super.play(graphicsContext, metafile2, i);
    }
}
