/*
 * Exposes a RasterImage4 as a DataLoader that supports only ARGB loading. Raw-data queries report
 * false or throw NotSupportedException, and ARGB requests are served in a single processor call
 * for the whole rectangle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;

public class SinglePixelSource implements DataLoader
{
	private final RasterImage4 pixelSource;


	public SinglePixelSource(RasterImage4 pixelSource)
	{
		this.pixelSource = pixelSource;
	}


	@Override
	public final boolean isRawDataAvailable()
	{
		return false;
	}

	@Override
	public final RawDataSettings2 getRawDataSettings()
	{
		// Throws on every call, like loadRawData; isRawDataAvailable returning false is the signal
		// for callers not to reach this.
		throw new NotSupportedException();
	}

	@Override
	public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 pixelsProcessor)
	{
		final Point2 topLeft = new Point2(rectangle.getLeft(), rectangle.getTop());
		final Point2 bottomRight = new Point2(rectangle.getRight(), rectangle.getBottom());
		// With a null image the processor is never called and the method returns quietly, so the
		// caller gets neither pixels nor an error.
		if (this.pixelSource != null) {
			pixelsProcessor.process(rectangle, this.pixelSource.loadArgb32Pixels(rectangle), topLeft, bottomRight);
		}
	}

	@Override
	public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink byteRowProcessor)
	{
		throw new NotSupportedException();
	}
}
