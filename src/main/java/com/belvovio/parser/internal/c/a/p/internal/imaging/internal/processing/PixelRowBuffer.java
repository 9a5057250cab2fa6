/*
 * Collects the pixel chunks passed to process in a list, in order of arrival. When a chunk arrives
 * whose right and bottom edges match the buffer's bounds, the whole list and the target image go
 * to the subclass's onComplete. flushRows writes every stored chunk to the target in the same
 * order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public abstract class PixelRowBuffer implements PixelProcessor2 {

	private final Rectangle2 bounds = new Rectangle2();
	private final ObjectList<PixelRow> rows = new ObjectList<PixelRow>();
	private final RasterImage4 target;
	private boolean flushed;
	
	protected PixelRowBuffer(RasterImage4 target, Rectangle2 bounds) {

		bounds.CloneTo(this.bounds);
		this.target = target;
	}

	public boolean isFlushed() {

		return flushed;
	}
	
	public void setFlushed(boolean value) {

		flushed = value;
	}
	
	protected final Rectangle2 getBounds() {

		return this.bounds;
	}

    @Override
	public void process(Rectangle2 bounds, int[] pixels, Point2 adjustment, Point2 resultLimit) {
		
		PixelRow row = new PixelRow();
		
		row.setBounds(bounds);
		row.setPixels(pixels);
		
		rows.addItem(row);
		
		// Completion is detected only by this edge match, so the chunk that ends at the
		// bottom-right corner has to be the last one delivered.
		if (bounds.getRight() == this.bounds.getRight() && bounds.getBottom() == this.bounds.getBottom()) {
			
			onComplete(target, rows);
		}
	}

	public void flushRows() {

		for (PixelRow row : rows)
		{
			target.saveArgb32Pixels(row.getBounds(), row.getPixels());
		}
	}

	protected abstract void onComplete(RasterImage4 image, ObjectList<PixelRow> rows);

	protected final void flushPending() {

		// flushPending never sets the flag itself; callers mark the buffer with setFlushed(true)
		// to prevent a second write.
		if (!flushed) {
			
			flushRows();
		}
	}
}
