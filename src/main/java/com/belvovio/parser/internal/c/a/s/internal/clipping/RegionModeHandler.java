/*
 * Combines the state's initial clip region with the current device stroke according to a
 * region-mode record. Nothing happens unless an initial clip region is set. In that case a clip
 * brush is built from the region under the surface transform multiplied by the combined matrix,
 * and the mode selects intersect, union, xor, subtract or replace.
 */
package com.belvovio.parser.internal.c.a.s.internal.clipping;

import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionModeRecord;

public class RegionModeHandler extends ElementHandler {
    @Override
    protected void processCore(EmfRecord2 record, GraphicsState2 state) {
        applyRegionMode(record, state);
    }

    public static void applyRegionMode(EmfRecord2 record, GraphicsState2 state) {
        RegionModeRecord regionModeRecord = (RegionModeRecord) record;
        if (state.getInitialClipRegion() != null) {
            Matrix2 matrix = state.getSurfaceTransform();
            matrix.multiply(state.getCombinedMatrix());
            // The clip brush is built once through DrawingHelper.createPen and shared by every
            // mode branch below; modes outside 1 to 5 build it and then discard it.
            Brush2 clip = DrawingHelper.createPen(state.getInitialClipRegion(), matrix);
            switch ((int) regionModeRecord.getRegionMode()) {
                case 1:
                    // Mode 1 is the only branch that goes through DrawingHelper.tryApplyOrFallback
                    // with the painter's graphics, and it stores whatever that returns as the new
                    // device stroke. Modes 2 to 4 modify the existing stroke in place.
                    state.setDeviceStroke(DrawingHelper.tryApplyOrFallback(GraphicsContext.getGraphicsOf(state.getPainter()), state.getDeviceStroke(), clip));
                    return;
                case 2:
                    state.getDeviceStroke().unionWith(clip);
                    return;
                case 3:
                    state.getDeviceStroke().xorWith(clip);
                    return;
                case 4:
                    state.getDeviceStroke().subtractWith(clip);
                    return;
                case 5:
                    state.setDeviceStroke(clip);
                    return;
                default:
                    return;
            }
        }
    }
}
