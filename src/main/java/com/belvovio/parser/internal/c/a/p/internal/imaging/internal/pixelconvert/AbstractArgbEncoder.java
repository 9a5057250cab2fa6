/*
 * Turns ARGB int pixels into byte rows. A subclass encodes each int into bytes through
 * encodeToBytes, and the result goes to the wrapped ByteRowSink with the same rectangle, size and
 * offset. When the sink also implements StateGuard, its state is saved before each call and
 * restored if encoding or forwarding throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.StateGuard;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

public abstract class AbstractArgbEncoder implements PixelProcessor2
{
	private final ByteRowSink sink;
	private final StateGuard guard;
	
	protected AbstractArgbEncoder(ByteRowSink sink)
	{
		this.sink = sink;
		// When this yields null, process forwards without saving or restoring any state.
		guard = TypeUtils.castAs(sink, StateGuard.class);
	}
	
	@Override
	public void process(Rectangle2 prc, int[] rgb32, Point2 size, Point2 offset)
	{
		if (guard != null)
		{
		    // restore the sink's state if processing fails
		    Object state=guard.saveState();
		    boolean exceptionOccured=true;
		    try {
                // Encoding runs inside the try as well, so a failure in encodeToBytes also
                // restores state. A finally block is used rather than a catch, so the original
                // exception propagates unchanged.
                sink.process(prc, encodeToBytes(rgb32), size, offset);
                exceptionOccured=false;
            }finally {
                if (exceptionOccured) guard.restoreState(state);
            }
		}
		else sink.process(prc, encodeToBytes(rgb32), size, offset);
	}
	
	protected abstract byte[] encodeToBytes(int[] pixels);
}
