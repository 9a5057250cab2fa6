package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

public final class StateRecord extends ShortRecordBase {
    /**
     * Initializes a new instance of the <see cref="StateRecord"/> class.
     */
    public StateRecord() {
        super();
    }

    /**
     * The raw short is stored with no range check.
     */
    public StateRecord(short value) {
        this.value = value;
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x0102;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The raw value goes to setFillRule unchanged.
        graphicsContext.setFillRule(this.value);
        super.play(graphicsContext, metafile, index);
    }
}
