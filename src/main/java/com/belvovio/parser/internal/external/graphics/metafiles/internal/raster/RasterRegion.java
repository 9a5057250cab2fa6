/*
 * Drives a visitor over a width by height region, pairing a RasterCursor over image data with a
 * SampleStream over source bytes. The visitor is called width times per row and must advance both
 * itself.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

public class RasterRegion {
	public RasterRegion(int x, int y, int width, int height, RasterCursor cursor, SampleStream stream) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.cursor = cursor;
		this.stream = stream;
	}
	
	public void visitSamples(SampleVisitor visitor) {
		for (int j = 0; j < height; j++) {
    		for (int i = 0; i < width; i++) {
    			visitor.visit(cursor, stream);
    		}
    		// Both then jump past the rest of the row: the cursor to the region's next image row,
    		// and the stream past its padding.
    		cursor.skipSample();
    		stream.skip();
    	}
	}
	
	private int x, y;
	private int width, height;
	private RasterCursor cursor;
	private SampleStream stream;
	
	public static interface SampleVisitor {
		public void visit(RasterCursor cursor, SampleStream stream);
	}
}
