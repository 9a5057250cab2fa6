/*
 * Copies a rectangular pixel region out of a grid of fixed-size tiles into a ColorSink, reading
 * only the tiles that the region touches. copyRegion handles one tile row at a time and asks a
 * TileSource for each tile's crop. A row within a single tile column goes straight to the sink. A
 * row that crosses several columns is first assembled into one PixelBufferCopier strip.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiling;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.streams2.PixelBufferCopier;

public class TileCopier {
    private final ColorSink sink;
    private final int totalWidth;
    private final int tileWidth;
    private final int tileHeight;

    /**
     * tileWidth and tileHeight must be nonzero, because copyRegion divides by both.
     */
    public TileCopier(int totalWidth, int tileWidth, int tileHeight, ColorSink colorSink) {
        this.totalWidth = totalWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = colorSink;
    }

    // Walks the region row by row over the tile grid; a row that spans several tile
    // columns is gathered into one buffer before it is written to the sink.
    public final void copyRegion(Rectangle2 region, TileSource tileSource) {
        // This is ceiling division: a total width of 100 with 32-wide tiles gives (100 + 31) / 32
        // = 4 columns, the last of them partial.
        int numTilesX = (this.totalWidth + this.tileWidth - 1) / this.tileWidth;
        int startRow = region.getY() / this.tileHeight;
        // The last row and column are inclusive. For x=40, y=10, width 50, height 30 and 32x32
        // tiles, rows run 0 to 1 and columns run 1 to 2.
        int endRow = (region.getY() + region.getHeight() - 1) / this.tileHeight;
        int startCol = region.getX() / this.tileWidth;
        int endCol = (region.getX() + region.getWidth() - 1) / this.tileWidth;
        for (int rowIdx = startRow; rowIdx <= endRow; rowIdx++) {
            int tileY = rowIdx * this.tileHeight;
            int skipY = rowIdx == startRow ? region.getY() % this.tileHeight : 0;
            // In that example, row 0 starts 10 rows in and yields 22 rows. Row 1 yields the region
            // bottom minus 32, which is 8 when the bottom is 40.
            int stripHeight = rowIdx == endRow ? (region.getBottom() - tileY) - skipY : this.tileHeight - skipY;
            if (endCol > startCol) {
                Rectangle2 rectangle = new Rectangle2(region.getX(), tileY + skipY, region.getWidth(), stripHeight);
                PixelBufferCopier copier = new PixelBufferCopier(rectangle.toRectangle());
                for (int colIdx = startCol; colIdx <= endCol; colIdx++) {
                    int tileX = colIdx * this.tileWidth;
                    int skipX = colIdx == startCol ? region.getX() % this.tileWidth : 0;
                    int cropWidth = colIdx == endCol ? (region.getRight() - tileX) - skipX : this.tileWidth - skipX;
                    // Tiles are indexed row-major, so row 1, column 2 of a 4-column grid is tile
                    // 6.
                    int tileIdx = (rowIdx * numTilesX) + colIdx;
                    // The crop is in tile-local coordinates. In the example, column 1 starts 8
                    // pixels in and is 24 wide.
                    Rectangle2 cropArea = new Rectangle2(skipX, skipY, cropWidth, stripHeight);
                    int[] tilePixels = tileSource.readTile(tileIdx, colIdx, rowIdx, cropArea.toRectangle());
                    // A null tile is skipped, and the other columns of the row are still copied.
                    if (tilePixels != null) {
                        cropArea.offsetBy(tileX, tileY);
                        copier.copy(cropArea.toRectangle(), tilePixels, cropArea.getSize().getWidth(), new Point2(cropArea.getRight(), cropArea.getBottom()));
                    }
                }
                if (copier.getPixels() != null) {
                    this.sink.write(rectangle.toRectangle(), copier.getPixels(), rectangle.getSize().getWidth(), new Point2(rectangle.getRight(), rectangle.getBottom()));
                }
            } else if (endCol == startCol) {
                // With one tile column the crop goes straight to the sink. If endCol is below
                // startCol, neither branch runs and the row writes nothing.
                int tileX = startCol * this.tileWidth;
                int skipX = region.getX() % this.tileWidth;
                int cropWidth = (region.getRight() - tileX) - skipX;
                int tileIdx = (rowIdx * numTilesX) + startCol;
                Rectangle2 cropArea = new Rectangle2(skipX, skipY, cropWidth, stripHeight);
                int[] tilePixels = tileSource.readTile(tileIdx, startCol, rowIdx, cropArea.toRectangle());
                if (tilePixels != null) {
                    cropArea.offsetBy(tileX, tileY);
                    this.sink.write(cropArea.toRectangle(), tilePixels, cropArea.getSize().getWidth(), new Point2(cropArea.getRight(), cropArea.getBottom()));
                }
            }
        }
    }
}
