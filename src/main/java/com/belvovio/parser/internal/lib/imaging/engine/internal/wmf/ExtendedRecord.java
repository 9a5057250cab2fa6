package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

public final class ExtendedRecord extends com.belvovio.parser.internal.lib.imaging.engine.internal.records.RectangleRecord {
    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x415;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // Clips to the inherited bounds with mode 4 before the base play runs.
        graphicsContext.applyClip(this.bounds, 4);
        super.play(graphicsContext, metafile, index);
    }
}
