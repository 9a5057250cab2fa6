/*
 * Drives a raster cursor and a byte cursor together over a rows by columns block, calling the
 * action once for each pixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

public class CursorWalker {

    private int offsetX;
    private int offsetY;
    private int columns;
    private int rows;
    private RasterCursor cursor;
    private ByteCursor byteCursor;

    public CursorWalker(int offsetX, int offsetY, int columns, int rows, RasterCursor cursor, ByteCursor byteCursor) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = columns;
        this.rows = rows;
        this.cursor = cursor;
        this.byteCursor = byteCursor;
    }

    public void forEachPixel(PixelAction action) {
        for(int y = 0; y < rows; y++) {
            for(int x = 0; x < columns; x++) {
                // The action must advance both cursors itself; the walker moves them only at row
                // ends.
                action.apply(cursor, byteCursor);
            }
            // Both skip calls run after every row, the last one included, so each cursor ends past
            // its final row padding.
            cursor.skipRow();
            byteCursor.skip();
        }
    }

    public interface PixelAction {
        void apply(RasterCursor rasterCursor, ByteCursor byteCursor);
    }
}
