/*
 * Tiles like TileWrap, but flips every odd-numbered tile along the chosen axes, giving a mirrored
 * repeat.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.wrapping;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;

public class MirrorWrap extends TileWrap {
    private boolean mirrorY;
    private boolean mirrorX;

    public MirrorWrap(Extent extent, boolean mirrorX, boolean mirrorY) {
        super(extent);
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    @Override
    protected void wrapPoint(PointF2 source, PointF2 target) {
        wrapX(source, target);
        wrapY(source, target);

        if (mirrorX) {
            reflectX(source, target);
        }
        if (mirrorY) {
            reflectY(source, target);
        }
    }

    private void reflectX(PointF2 source, PointF2 target) {
        // With x 0 and width 10 (maxX 9), source 13 lies in tile 1, which is odd; wrapX gives 3
        // and the reflection gives 9 - 3 = 6.
        boolean reversed = tileIndexX(source) % 2 != 0;
        if (reversed) {
                target.setX(extent.getX() + maxX - target.getX());
        }
    }

    private void reflectY(PointF2 source, PointF2 target) {
        boolean reversed = tileIndexY(source) % 2 != 0;
        if (reversed) {
                target.setY(extent.getY() + maxY - target.getY());
        }
    }
}
