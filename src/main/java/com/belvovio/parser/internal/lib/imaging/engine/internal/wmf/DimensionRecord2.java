package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

import java.awt.Dimension;

public final class DimensionRecord2 extends DimensionRecord {
    /**
     * Initializes a new instance of the <see cref="DimensionRecord2" /> class.
     */
    public DimensionRecord2() {
        super();
    }

    /**
     * Sets only the size. Reading and writing are inherited from DimensionRecord.
     */
    public DimensionRecord2(int width, int height) {
        this.size = new Dimension(width, height);
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x20e;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The extent is set from size before the base play runs.
        graphicsContext.setExtent(this.size);
        super.play(graphicsContext, metafile, index);
    }
}
