package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

/**
 * Two-byte payload from ShortRecordBase. There is no value constructor, so value stays 0 until
 * write reads it.
 */
public final class FlagRecord extends ShortRecordBase {
    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x108;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The raw short is passed as char spacing with no range check.
        graphicsContext.setCharSpacing(this.value);
        super.play(graphicsContext, metafile, index);
    }
}
