package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

/**
 * No payload. Play saves the context state before the base play runs.
 */
public final class EndRecord extends com.belvovio.parser.internal.codecs.imaging.drawing.internal.wmf.EmptyRecord {
    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x1e;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        graphicsContext.saveState();
        super.play(graphicsContext, metafile, index);
    }
}
