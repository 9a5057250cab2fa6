/*
 * Visits a width-by-height block and passes each pixel's position both relative to the block and
 * in image coordinates, together with one shared SampleCursor. After each row it moves the cursor
 * to the next row.
 */
package com.belvovio.parser.internal.imaging.raster2;

public class RegionIterator {
    private int x;
    private int y;
    private int width;
    private int height;
    private SampleCursor cursor;

    public RegionIterator(int x, int y, int width, int height, SampleCursor cursor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.cursor = cursor;
    }

    public void forEachPixel(RegionAction regionAction){
        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                // Global coordinates add the block origin, so with x=5 and y=3 the first pixel is
                // local (0,0) and global (5,3).
                regionAction.apply(j, i, j + x, i + y, this.cursor);
            }
            this.cursor.skipRow();
        }
    }

    public interface RegionAction{
        public void apply(int localX, int localY, int globalX, int globalY, SampleCursor cursor);
    }
}
