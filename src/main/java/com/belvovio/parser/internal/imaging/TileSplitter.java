/*
 * Splits a region's width-by-height area into tiles no larger than the given size, left to right
 * and then top to bottom. Coordinates start at zero rather than at the region's own position, and
 * tiles on the right and bottom edges are trimmed to fit.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.engine.common.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class TileSplitter {
    public static ObjectList<Rectangle2> splitTiles(Rectangle2 region, Rectangle2 size) {
        ObjectList<Rectangle2> tiles = new ObjectList<Rectangle2>();
        int right = region.getWidth();
        int bottom = region.getHeight();
        int total = right * bottom;
        int paintedX = 0;
        int paintedY = 0;
        // The loop stops once the summed tile areas reach the region's area. For a 5x3 region with
        // 2x2 tiles it yields widths 2, 2 and 1 in a row of height 2, then the same widths in a
        // row of height 1, covering 15 pixels.
        for (int painted = 0; painted < total; ) {
            int width = MathUtil.min(region.getWidth(), size.getWidth());
            int height = MathUtil.min(region.getHeight(), size.getHeight());
            if (paintedX + width > right) {
                width = right - paintedX;
            }
            if (paintedY + height > bottom) {
                height = bottom - paintedY;
            }
            Rectangle2 tileRegion = new Rectangle2(paintedX, paintedY, width, height);
            tiles.add(new Rectangle2(paintedX, paintedY, width, height));
            boolean rowComplete = false;
            if (paintedX + width >= right) {
                rowComplete = true;
                width = right - paintedX;
                paintedX = 0;
            } else {
                paintedX += width;
            }
            if (rowComplete) {
                if (paintedY + height >= bottom) {
                    height = bottom - paintedY;
                }
                paintedY += height;
            }
            painted += width * height;
        }

        return tiles;
    }
}
