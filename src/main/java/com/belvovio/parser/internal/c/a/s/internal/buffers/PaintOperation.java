package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.render.callbacks.PaintHandler;

/**
 * Adapts a paint callback into writes on the target image. Only area and pixels are used; both
 * locations are ignored.
 */
public class PaintOperation implements PaintHandler {
	private final RasterImage2 image;

	public PaintOperation(RasterImage2 image) {
		this.image = image;
	}

	@Override
	public void apply(Rectangle2 area, int[] pixels, Point2 awtLocation, Point2 gpLocation) {
		// A copy of area is passed so that the image never holds the caller's rectangle.
		image.setPixels(area.copy(), pixels);
	}
}
