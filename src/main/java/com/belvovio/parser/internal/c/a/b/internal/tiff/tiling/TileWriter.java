package com.belvovio.parser.internal.c.a.b.internal.tiff.tiling;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.imaging.PixelBuffer;

/**
 * Writes tiles into stream
 */
public class TileWriter {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final IntArrayCallback output;

    /**
     * The image width sets how many tiles make up one row, so it must match the width used for
     * tile indexes.
     */
    public TileWriter(int imageWidth, int tileWidth, int tileHeight, IntArrayCallback outputStream) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.output = outputStream;
    }

    /**
     * Writes tiles by specified area. The pixels are taken from tile one by one.
     *
     * @param area   the area to write
     * @param source the provider of tile pixels
     */
    public final void writeTiles(Rectangle2 area, TileSource source) {
        //copy tiles into strips
        final int tilesInRow = (imageWidth + tileWidth - 1) / tileWidth;
        //the areas, covered by the tile
        final int startTileY = area.getY() / tileHeight;
        // The end row adds getHeight() to the Y offset, in the same way as the end column uses
        // getWidth().
        final int endTileY = (area.getY() + area.getHeight() - 1) / tileHeight;

        final int startTileX = area.getX() / tileWidth;
        final int endTileX = (area.getX() + area.getWidth() - 1) / tileWidth;

        //process tile rows
        for (int tileY = startTileY; tileY <= endTileY; tileY++) {
            final int absoluteTileY = tileY * tileHeight;

            // Only the first tile row starts partway into a tile; every later row starts at its
            // top.
            final int inTileY = tileY == startTileY ? area.getY() % tileHeight : 0;
            // For example, with tile height 16 and area Y 20, the first row starts at tile row 1
            // with in-tile Y 4 and height 12.
            final int inTileHeight = tileY == endTileY ? area.getBottom() - absoluteTileY - inTileY : tileHeight - inTileY;

            //If there is more than one tile in a row, then write strip to stream row by row.
            if (endTileX > startTileX) {
                //Draw current row into final buffer
                //Get the final row area - from screen rectangle  by Y; take whole width.
                final Rectangle2 rowArea = new Rectangle2(area.getX(), absoluteTileY + inTileY, area.getWidth(), inTileHeight);
                // Every tile in this row is drawn into one buffer that spans the full area width,
                // so the row is written as a single strip.
                final PixelBuffer rowBuffer = new PixelBuffer(rowArea.copy());

                //process tiles in a row
                for (int tileX = startTileX; tileX <= endTileX; tileX++) {
                    final int absoluteTileX = tileX * tileWidth;

                    final int inTileX = tileX == startTileX ? area.getX() % tileWidth : 0;
                    final int inTileWidth = tileX == endTileX ? area.getRight() - absoluteTileX - inTileX : tileWidth - inTileX;

                    // Tile indexes run row by row. For example, an image 100 wide with 32-wide
                    // tiles has 4 tiles per row, so tile (1, 2) is index 6.
                    final int tileIndex = tileY * tilesInRow + tileX;
                    final Rectangle2 tileArea = new Rectangle2(inTileX, inTileY, inTileWidth, inTileHeight);
                    final int[] tile = source.getTile(tileIndex, tileX, tileY, tileArea.copy()); //array of rows in the tile, which located in current strip.
                    // A null tile is skipped, and that part of the row buffer stays unfilled.
                    if (tile != null) {
                        //Draw tile to row buffer
                        tileArea.offset(absoluteTileX, absoluteTileY);
                        rowBuffer.draw(tileArea.copy(), tile, tileArea.getLocation().copy(), new IntPoint(tileArea.getRight(), tileArea.getHeight()));
                    }
                }
                //If at least one tile is fetched, write it
                if (rowBuffer.getPixels() != null)
                    output.draw(rowArea.copy(), rowBuffer.getPixels(), rowArea.getLocation().copy(), new IntPoint(rowArea.getRight(), rowArea.getHeight()));
            } else if (endTileX == startTileX) {
                //process single tile in a row
                final int tileX = startTileX;
                final int absoluteTileX = tileX * tileWidth;

                final int inTileX = area.getX() % tileWidth;
                final int inTileWidth = area.getRight() - absoluteTileX - inTileX;

                final int tileIndex = tileY * tilesInRow + tileX;
                final Rectangle2 tileArea = new Rectangle2(inTileX, inTileY, inTileWidth, inTileHeight);
                final int[] tile = source.getTile(tileIndex, tileX, tileY, tileArea.copy()); //array of rows in the tile, which located in current strip.
                if (tile != null) {
                    tileArea.offset(absoluteTileX, absoluteTileY);
                    output.draw(tileArea.copy(), tile, tileArea.getLocation().copy(), new IntPoint(tileArea.getRight(), tileArea.getHeight()));
                }
            }
        }
    }
}
