package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

public final class ShortRecordB extends ShortRecordBase {
    /**
     * Initializes a new instance of the <see cref="ShortRecordB"/> class.
     */
    public ShortRecordB() {
        super();
    }

    /**
     * Stores the raw short with no range check.
     */
    public ShortRecordB(short value) {
        this.value = value;
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x106;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The raw value goes to setRenderMode before the base play runs.
        graphicsContext.setRenderMode(this.value);
        super.play(graphicsContext, metafile, index);
    }
}
