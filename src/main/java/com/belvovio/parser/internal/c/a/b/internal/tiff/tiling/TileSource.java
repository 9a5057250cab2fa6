package com.belvovio.parser.internal.c.a.b.internal.tiff.tiling;

import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Provides tiles for writing.
 */
public interface TileSource {


    /**
     * Returns tile pixels.
     *
     * @param tileIndex The index of the tile.
     * @param tileX     The X position of the tile
     * @param tileY     The Y position of the tile
     * @param area      The area from tile, which should be written. Note that the area has width and height specified.
     *                  The X and Y values specifies the offset from start of the tile.
     * @return Tile pixels, specified by the area.
     */
    int[] getTile(int tileIndex, int tileX, int tileY, Rectangle2 area);
}
