/*
 * Drives a PixelAction over a width-by-height block and hands it the same RasterCursor and
 * SampleCursor for every pixel. The action consumes samples within a row. The iterator only calls
 * skipRow on both cursors at the end of each row.
 */
package com.belvovio.parser.internal.imaging.raster2;

public class PixelIterator {

    private int x;
    private int y;
    private int width;
    private int height;
    private RasterCursor raster;
    private SampleCursor sampleCursor;

    public PixelIterator(int x, int y, int width, int height, RasterCursor raster, SampleCursor sampleCursor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.raster = raster;
        this.sampleCursor = sampleCursor;
    }

    public void forEachPixel(PixelAction pixelAction){
        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                pixelAction.apply(this.raster, this.sampleCursor);
            }
            // Both cursors are stepped together so that their rows stay aligned.
            this.raster.skipRow();
            this.sampleCursor.skipRow();
        }
    }

    public interface PixelAction{
        public void apply(RasterCursor rasterCursor, SampleCursor sampleCursor);
    }
}
