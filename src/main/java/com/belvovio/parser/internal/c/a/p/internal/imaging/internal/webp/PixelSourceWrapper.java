/*
 * Adapts a byteWriter to the DataLoader interface. Raw-data loads pass straight through, and each
 * ARGB request becomes one processor callback that covers the whole rectangle.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.sources.byteWriter;

/**
 * PixelSource wrapper that implements DataLoader interface
 */
public class PixelSourceWrapper implements DataLoader
{
	private final byteWriter wrappedSource;
	/**
	 * Starts false, and no method in this class assigns it, so isRawDataAvailable always reports
	 * false.
	 */
	private boolean rawDataAvailable = false;

	public PixelSourceWrapper(byteWriter pixelSource)
	{
		this.wrappedSource = pixelSource;
	}

	@Override
	public boolean isRawDataAvailable()
	{
		return rawDataAvailable;
	}

	@Override
	public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink byteRowProcessor)
	{
		this.wrappedSource.loadRawData(rectangle, settings, byteRowProcessor);
	}

	@Override
	public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 pixelsProcessor)
	{
		// Loads every ARGB pixel of the rectangle in one call, then passes them on with the
		// rectangle's location and a corner point built from getRight and getBottom.
		int[] pixels = this.wrappedSource.loadArgb32Pixels(rectangle);
		pixelsProcessor.process(rectangle, pixels, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
	}

	@Override
	public RawDataSettings2 getRawDataSettings()
	{
		// Callers receive null here, so they must not read settings from this loader.
		return null;
	}
}
