/*
 * Metafile record of type 1046 that, when played, applies its stored state to the graphics context
 * with a second argument of 1, then runs StateRecord's playback.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.wmf;

import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.metafileerrors.DataFormatException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.wmfrecords.StateRecord;

public final class StateRecord3 extends StateRecord {
    @Override
    public int getType() {
        return 1046;
    }

    @Override
    public void play(GraphicsContext graphicsContext, Metafile2 metafile2, int i) throws DataFormatException2 {
        graphicsContext.applyState(this.state, 1);
        super.play(graphicsContext, metafile2, i);
    }
}
