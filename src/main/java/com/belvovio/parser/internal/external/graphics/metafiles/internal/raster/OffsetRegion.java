/*
 * Walks a width by height block row by row. For each position it gives a visitor the local
 * coordinates, the coordinates shifted by a fixed offset, and the sample stream it shares.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

public class OffsetRegion {
	public OffsetRegion(int offsetX, int offsetY, int width, int height, SampleStream stream) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
		this.stream = stream;
	}
	
	public void visitPixels(PixelVisitor visitor) {
		for (int y = 0; y < height; y++) {
    		for (int x = 0; x < width; x++) {
    			visitor.visit(x, y, x + offsetX, y + offsetY, stream);
    		}
    		// After each row the stream moves past its row padding; the visitor itself must read
    		// the row's samples.
    		stream.skip();
    	}
	}
	
	private int offsetX, offsetY;
	private int width, height;
	private SampleStream stream;
	
	public static interface PixelVisitor {
		public void visit(int x, int y, int offsetX, int offsetY, SampleStream stream);
	}
}
