/*
 * Metafile record that fills its stored bounds rectangle, strokes it too when the context reports
 * a paint change, and then runs the base play.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Rectangle;

public final class FillRectRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.BoundsRecord {
    public FillRectRecord() {
    }

    public FillRectRecord(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public int getType() {
        return 1051;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        context.fillShape(bounds);
        // The outline is drawn only after the fill, and only when isPaintChanged returns true.
        if (context.isPaintChanged()) {
            context.drawShape(bounds);
        }
        super.play(context, image, renderState);
    }
}
