/*
 * Passes each drawn pixel region on to a wrapped callback and then reports the same region to an
 * invalidator.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.IntArrayVisitor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

class BufferCopier implements IntArrayCallback
{
	private final IntArrayVisitor invalidator;
	private final IntArrayCallback callback;
	public BufferCopier(IntArrayVisitor invalidator, IntArrayCallback callback)
	{
		this.invalidator = invalidator;
		this.callback = callback;
	}

	@Override
	public final void draw(Rectangle2 rect, int[] pixels, IntPoint bufferFirstPixel, IntPoint bufferLineLength)
	{
		// Each consumer gets its own copy() of the rectangle and points, while both receive the
		// same pixels array, and the callback always runs before the invalidator.
		this.callback.draw(rect.copy(), pixels, bufferFirstPixel.copy(), bufferLineLength.copy());
		this.invalidator.visit(rect.copy(), pixels);
	}
}
