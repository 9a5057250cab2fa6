/*
 * Supplies one tile's pixels for a tile-local crop. TileCopier skips any tile for which this
 * returns null.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiling;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public interface TileSource {
    int[] readTile(int tileIdx, int tileColIdx, int tileRowIdx, Rectangle2 rectangle);
}
