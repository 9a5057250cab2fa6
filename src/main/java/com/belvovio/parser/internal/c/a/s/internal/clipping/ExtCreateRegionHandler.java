/*
 * Applies the region carried by an extended create-region record to the device stroke, choosing
 * the set operation from the record's region mode. When region data is present, modes 1 to 4
 * intersect, union, xor or subtract in place, and mode 5 replaces the stroke outright. When region
 * data is absent, only mode 5 has an effect.
 */
package com.belvovio.parser.internal.c.a.s.internal.clipping;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtCreateRegionRecord;

public class ExtCreateRegionHandler extends ElementHandler {
    @Override
    protected void processCore(EmfRecord2 record, GraphicsState2 state) {
        applyExtCreateRegion(record, state);
    }

    public static void applyExtCreateRegion(EmfRecord2 record, GraphicsState2 state) {
        ExtCreateRegionRecord extCreateRegionRecord = (ExtCreateRegionRecord) record;
        Brush2 brush;
        if (extCreateRegionRecord.getRgnData() != null) {
            brush = extCreateRegionRecord.getRgnData().getBrush();
            // Only the surface transform is applied to this brush, not the surface transform
            // multiplied by the combined matrix that the clip, region-mode and offset handlers
            // use.
            brush.setTransform(state.getSurfaceTransform());
            // Any mode outside 1 to 5 falls to the default branch and leaves the state untouched,
            // even though region data was present.
            switch ((int) extCreateRegionRecord.getRegionMode()) {
                case 1:
                    state.getDeviceStroke().intersectWith(brush);
                    return;
                case 2:
                    state.getDeviceStroke().unionWith(brush);
                    return;
                case 3:
                    state.getDeviceStroke().xorWith(brush);
                    return;
                case 4:
                    state.getDeviceStroke().subtractWith(brush);
                    return;
                case 5:
                    state.setDeviceStroke(brush);
                    return;
                default:
                    return;
            }
        } else if (extCreateRegionRecord.getRegionMode() == 5) {
            // copy mode without region data resets the clip
            state.resetDefaults();
        }
    }
}
