/*
 * Metafile record of type 524 holding a width and a height; playback passes them to the graphics
 * context's setSize, and getSize returns them.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;

import java.awt.Dimension;

public final class SizeRecord extends DimensionRecord {
    public SizeRecord() {
    }

    /**
     * When the record is read instead, DimensionRecord takes the height from the first 16-bit
     * value and the width from the second.
     */
    public SizeRecord(int width, int height) {
        this.size = new Dimension(width, height);
    }

    @Override
    public int getType() {
        return 524;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int metafileBounds) throws DataFormatException2 {
        graphicsContext.setSize(this.size);
        super.play(graphicsContext, metafile, metafileBounds);
    }

    public Dimension getSize() {
        return this.size;
    }
}
