/*
 * Visits each pixel of a rows by columns block through one byte cursor, passing both
 * block-relative and offset-shifted coordinates, and calls skip after each row.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

public class PixelWalker {

    private int offsetX;
    private int offsetY;
    private int columns;
    private int rows;
    private ByteCursor cursor;

    public PixelWalker(int offsetX, int offsetY, int columns, int rows, ByteCursor cursor) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = columns;
        this.rows = rows;
        this.cursor = cursor;
    }

    public void forEachPixel(PixelVisitor visitor) {
        for(int y = 0; y < rows; y++) {
            for(int x = 0; x < columns; x++) {
                // Absolute coordinates add the offsets, so with offsetX 4 the pixel at x 2 reports
                // 6; the visitor must read or write the cursor itself.
                visitor.visit(x, y, x + offsetX, y + offsetY, cursor);
            }
            cursor.skip();
        }
    }

    public interface PixelVisitor {
        void visit(int relativeX, int relativeY, int absoluteX, int absoluteY, ByteCursor cursor);
    }
}
