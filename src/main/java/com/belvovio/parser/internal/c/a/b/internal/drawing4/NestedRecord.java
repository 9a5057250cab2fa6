/*
 * When played, builds a figure with createFigure and hands it to drawFigure. The figure is
 * anchored at the renderer state's current position, with 0 as the second argument, and its data
 * comes from FilterParams.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafiles.core.internal.errors.DataFormatException2;

public final class NestedRecord extends FilterParams {
    @Override
    public int getType() {
        return 45;
    }

    @Override
    public void play(MetafileRenderer renderer, Metafile2 metafile, int processedCommand) throws DataFormatException2 {
        renderer.drawFigure(createFigure(renderer.getState().getCurrentPosition(), 0));
    }
}
