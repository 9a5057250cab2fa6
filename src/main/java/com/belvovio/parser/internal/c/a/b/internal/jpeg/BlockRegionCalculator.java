/*
 * Clips MCU row i, which is 8*mcuHeight pixels tall, to madeRegion while keeping the region's x
 * and width. The row holding the region's top starts at its y, and row index bottom ends at the
 * region's bottom. Example: with mcuHeight 2, y 20 and bottom 50, rows 1, 2 and 3 give top 20
 * height 12, top 32 height 16, and top 48 height 2.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public class BlockRegionCalculator {
    public static Rectangle2 getBlockRegion(int i, int bottom, int mcuHeight, Rectangle2 madeRegion) {
        int mcuHeightPix = 8 * mcuHeight;
        int bottomPix = madeRegion.getY()/ mcuHeightPix;
        int top = ((i == bottomPix)) ? madeRegion.getY()
                : (i * mcuHeightPix);
        int height = mcuHeightPix;
        if (i == bottom) {
            height = (i == bottomPix) ? madeRegion.getBottom()
                    - madeRegion.getY(): madeRegion.getBottom()
                    - (i * mcuHeightPix);
        } else if (i == bottomPix) {
            height = ((i + 1) * mcuHeightPix) - madeRegion.getY();
        }
        Rectangle2 rectMCU = new Rectangle2(madeRegion.getX(), top, madeRegion.getWidth(), height);
        return rectMCU;
    }
}
