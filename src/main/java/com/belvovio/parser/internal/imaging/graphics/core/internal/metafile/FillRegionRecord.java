/*
 * Metafile record that fills a region looked up by its stored index among the context's style
 * resources.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.RectRegion;

public final class FillRegionRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.IndexedRecord {
    public FillRegionRecord() {
    }

    public FillRegionRecord(int index) {
        super(index);
    }

    @Override
    public int getType() {
        return 0x012B;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        RectRegion resource = context.getStyleResource(index);
        // A null lookup stops play with DataFormatException2 before anything is filled or the base
        // play runs.
        if (resource == null) {
            throw new DataFormatException2("MetafileImage broken.");
        }
        // This record only fills; unlike the rectangle records, it never strokes the shape.
        context.fillShape(resource);
        super.play(context, image, renderState);
    }
}
