/*
 * Copies a source pixel array into a pixel buffer through a scale, one tile at a time. resample
 * clips the target rectangle and maps each destination pixel back to a source index. It fills a
 * tile buffer and writes each tile to the buffer until the clipped area's pixel count is reached.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.export.html.core.internal.graphics.PixelBuffer;

class TileResampler extends ResamplerBase {
	public TileResampler(int x, int y, int width, int height, PixelBuffer buffer) {
		super(x, y, width, height, buffer);
	}
	@Override
	public void resample(Rectangle2 rect, int[] src, Callback offset, Callback size) {
		Rectangle2 bounds = clip(rect.copy()).copy();
		if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
			double scaleX = getScaleX();
			double scaleY = getScaleY();
			int offsetX = bounds.getLeft();
			int offsetY = bounds.getTop();
			PixelTile tile = BufferFactory.create(bounds.copy());
			int pixelsCopied = 0;
			int totalPixels = bounds.getWidth() * bounds.getHeight();
			int stride1 = rect.getWidth();
			int tileWidth = tile.getBounds().getWidth();
			int tileHeight = tile.getBounds().getHeight();
			int srcX1 = 0;
			int srcY1 = 0;
			PixelBuffer buffer = getBuffer();
			int stride2 = tile.getBounds().getWidth();
			while (pixelsCopied < totalPixels) {
				int limit = offsetX + srcX1 + tileWidth;
				// Tiles that would run past the clipped right or bottom edge are shrunk to fit.
				if (limit > bounds.getRight()) {
					tileWidth -= limit - bounds.getRight();
				}
				limit = offsetY + srcY1 + tileHeight;
				if (limit > bounds.getBottom()) {
					tileHeight -= limit - bounds.getBottom();
				}
				for (int y = 0; y < tileHeight; ++y) {
					for (int x = 0; x < tileWidth; ++x) {
						// The pixel center is scaled and truncated, then made relative to rect
						// with its width as the stride: scaleX 2 and column 3 give source column 7
						// minus rect's left.
						int srcIndex = (int)(scaleX * ((double)(x + offsetX + srcX1) + 0.5))
								- rect.getLeft()
								+ ((int)(scaleY * ((double)(y + offsetY + srcY1) + 0.5)) - rect.getTop())
										* stride1;
						// The tile is indexed with its own width, so its rows are packed the way
						// writePixels reads them.
						tile.getPixels()[x + y * stride2] = src[srcIndex];
					}
				}
				Rectangle2 r = new Rectangle2(offsetX + srcX1, offsetY + srcY1, tileWidth,
						tileHeight);
				buffer.writePixels(r.copy(), tile.getPixels(), r.getLocation().copy(),
						new Callback(r.getRight(), r.getBottom()));
				pixelsCopied += tileWidth * tileHeight;
				// Tiles taller than one row move down by their height; single-row tiles step
				// right, then wrap to the next row and restore the full tile width.
				if (tileHeight > 1) {
					srcY1 += tileHeight;
					continue;
				}
				srcX1 += tileWidth;
				if (srcX1 >= bounds.getWidth()) {
					srcX1 = 0;
					++srcY1;
					tileWidth = tile.getBounds().getWidth();
				}
			}
		}
	}
}
