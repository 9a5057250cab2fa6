package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.errors.DataFormatException2;

public final class ScaleRecord extends RectRecordBase {
    /**
     * Initializes a new instance of the <see cref="ScaleRecord" /> class.
     */
    public ScaleRecord() {
        super();
    }

    /**
     * Each extent is stored as a fraction over 100: sourceXExt 1.5 gives originX 150 and extentX
     * 100. The short cast drops the fraction, and values above 327.67 wrap.
     */
    public ScaleRecord(float sourceXExt, float sourceYExt) {
        super((short) (sourceXExt * 100), (short) 100, (short) (sourceYExt * 100), (short) 100);
    }

    /**
     * Gets the type of the record.
     * @return The record type number.
     */
    @Override
    public int getType() {
        return 0x412;
    }

    /**
     * Processes input.
     * @param graphicsContext The render context.
     * @param metafile The metafile to play.
     * @param index The current playback position.
     */
    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile, int index) throws DataFormatException2 {
        // The context is updated before the base play runs.
        graphicsContext.setOffsetBounds(this.originX, this.extentX, this.originY, this.extentY);
        super.play(graphicsContext, metafile, index);
    }

    public ScaleRecord(int x, int y) {
        this((float) x, (float) y);
    }
}
