/*
 * Narrows the current clip to the bounding rectangle of a clipped record's region. processCore
 * forwards to the static applyClip. That method wraps those bounds in a brush and transforms the
 * brush by the surface transform multiplied by the combined matrix. It then stores the same bounds
 * as the device viewport and intersects the device stroke with the brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.clipping;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.ClippedElement;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ClipRegionHandler extends ElementHandler {
    @Override
    protected void processCore(EmfRecord2 record, GraphicsState2 state) {
        applyClip(record, state);
    }

    public static void applyClip(EmfRecord2 record, GraphicsState2 state) {
        // The record must be a ClippedElement; any other record type fails here with a
        // ClassCastException.
        Rectangle2 clipBounds = ((ClippedElement) record).getClip().getRegion().getBounds();
        Brush2 clipRegion = new Brush2(clipBounds.getRectangle());
        Matrix2 matrix = state.getSurfaceTransform();
        matrix.multiply(state.getCombinedMatrix());
        clipRegion.setTransform(matrix);
        state.setDeviceViewport(clipBounds.getRectangle());
        state.getDeviceStroke().intersectWith(clipRegion);
    }
}
