package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

public final class ColorRecord2 extends ColorRecordBase {
    /**
     * Initializes a new instance of the <see cref="ColorRecord2" /> class.
     */
    public ColorRecord2() {
        super();
    }

    /**
     * The color is kept as passed. The default constructor leaves it null until the payload is
     * read.
     */
    public ColorRecord2(java.awt.Color color) {
        super(color);
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x201;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The fill color is set before the base play runs.
        graphicsContext.setFillColor(this.color);
        super.play(graphicsContext, metafile, index);
    }
}
