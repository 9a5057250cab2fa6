/*
 * Moves the device stroke by a region record's origin, converted to device terms through the
 * surface transform multiplied by the combined matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.clipping;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RegionRecord2;

public class RegionOffsetHandler extends ElementHandler {
    @Override
    protected void processCore(EmfRecord2 record, GraphicsState2 state) {
        applyOffset(record, state);
    }

    public static void applyOffset(EmfRecord2 record, GraphicsState2 state) {
        RegionRecord2 regionRecord = (RegionRecord2) record;
        Matrix2 matrix = state.getSurfaceTransform();
        // Only entries 0 to 3 of the matrix array enter the offset, so translation is not added: x
        // = X*m0 + Y*m2 and y = X*m1 + Y*m3. With X=10, Y=5 and a pure scale of 2 and 3, the
        // offset is (20, 15).
        matrix.multiply(state.getCombinedMatrix());
        // offset is the region origin mapped through the combined transform
        state.getDeviceStroke().setOffset((regionRecord.getRegion().getX() * matrix.toArray()[0]) + (regionRecord.getRegion().getY() * matrix.toArray()[2]),
                (regionRecord.getRegion().getY() * matrix.toArray()[3]) + (regionRecord.getRegion().getX() * matrix.toArray()[1]));
    }
}
