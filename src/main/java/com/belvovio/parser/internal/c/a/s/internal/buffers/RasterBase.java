/*
 * Adds a lazily created in-memory pixel buffer to a raster image. The first write replaces the
 * image's inner source with a RasterBuffer of the same size, filled directly from the written
 * pixels or by decoding the existing image into it and then overlaying them; later writes go
 * straight to that buffer. setBuffer installs a buffer, resizes the image to match and fires
 * onBufferChanged, and index-map changes are passed on to the buffer.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.raster.RasterBuffer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class RasterBase extends RasterImage2 {
	protected RasterBase() {
	}

	protected RasterBase(IndexMap indexMap) {
		super(indexMap);
	}

	@Override
	public final boolean isBuffered() {
		return ObjectCasts.isInstanceOf(getInner(), RasterBuffer.class);
	}

	@Override
	public final void clear() {
		// An empty area with null pixels writes nothing, but on an unbuffered image it still
		// copies the current pixels into a new buffer.
		writePixels(Rectangle2.getEmpty().copy(), (int[]) null);
	}

	protected abstract void setSize(int width, int height);

	protected void onBufferChanged() {
	}

	@Override
	protected final void writePixels(Rectangle2 area, int[] pixels) {
		if (!ObjectCasts.isInstanceOf(getInner(), RasterBuffer.class)) {
			RasterBuffer buffer = null;
			try {
				buffer = new RasterBuffer(this.getWidth(), this.getHeight());
				buffer.setIndexMap(this.getIndexMap());

				// The decode may be skipped only when the write covers the whole image, because
				// then every buffer pixel is overwritten.
				if (Rectangle2.areEqual(area, getBounds()) && pixels != null) {
					buffer.setPixels(area.copy(), pixels);
				} else {
					// otherwise copy the current image pixels into the buffer first
					PaintOperation paint = new PaintOperation(buffer);

					// restore image content
					decodeInto(getBounds().copy(), paint);

					if (pixels != null) {
						buffer.setPixels(area.copy(), pixels);
					}
				}
			} catch (RuntimeException e) {
				if (buffer != null) {
					buffer.dispose();
				}

				throw e;
			}

			setBuffer(buffer);

		} else if (pixels != null) {
			ObjectCasts.castTo(getInner(), RasterBuffer.class).setPixels(area.copy(), pixels);
		}
	}

	@Override
	protected void onPixelDataChanged(IndexMap oldValue, IndexMap newValue) {
		if (ObjectCasts.isInstanceOf(getInner(), RasterBuffer.class)) {
			ObjectCasts.castTo(getInner(), RasterBuffer.class).setIndexMap(newValue);
		}

		super.onPixelDataChanged(oldValue, newValue);
	}

	protected void setBuffer(RasterBuffer buffer) {
		setInner(buffer);

		if (buffer != null) {
			// The size is synced from the buffer before onBufferChanged, so overrides see the new
			// dimensions.
			setSize(buffer.getWidth(), buffer.getHeight());
		}

		onBufferChanged();
	}
}
