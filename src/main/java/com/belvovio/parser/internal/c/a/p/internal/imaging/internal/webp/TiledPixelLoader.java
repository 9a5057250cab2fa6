/*
 * Serves pixel requests from a TileSource by asking it for the tiles that cover a rectangle and
 * handing each tile to a processor supplied by the caller. Three paths share this loop: Color2
 * objects (processPixelTiles), packed ARGB ints (loadPartialArgb32Pixels) and bytes (loadRawData).
 * Each path disposes the tile iterator in a finally block when the iterator is Disposable.
 * Raw-data settings are not supported, and isRawDataAvailable reports false.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;

import java.util.Iterator;

/**
 * Raster image data loader that implements DataLoader
 * and proxies commands to the tile source.
 */
public class TiledPixelLoader extends DisposableResource implements DataLoader
{
	private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.TileSource tileSource;


	public TiledPixelLoader(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.TileSource tileSource)
	{
		this.tileSource = tileSource;
	}

	@Override
	public final boolean isRawDataAvailable()
	{
		return false;
	}

	@Override
	public final RawDataSettings2 getRawDataSettings()
	{
		throw new NotSupportedException();
	}

	/**
	 * Fixed at 32 bits per pixel, matching the four bytes per int that loadRawData writes.
	 */
	public static int getPixelBitDepth()
	{
		return 32;
	}

	public final boolean isAvailable()
	{
		// True only when the tile source reports data; none of the loading methods call this check
		// themselves.
		return tileSource.hasData();
	}

	public final void processPixelTiles(Rectangle2 rectangle, PixelProcessor pixelProcessor)
	{
		Iterator iterator = this.tileSource.getTiles().loadTiles(rectangle, true).iterator();

		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2 tile = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2) iterator.next();
				// Each tile's ints are converted into a Color2 array before the callback, an extra
				// allocation per tile that loadPartialArgb32Pixels avoids by passing the ints
				// directly.
				Color2[] colors = ColorArrayConverter.toColors(tile.getInts());
				// Each tile is reported with its own rect, so the processor receives several calls
				// for one request when the rectangle spans several tiles.
				pixelProcessor.process(tile.rect, colors, tile.rect.getLocation(), new Point2(tile.rect.getRight(), tile.rect.getBottom()));
			}
		}
		finally
		{
			// Runs even if the processor throws, so a disposable iterator is released on both
			// normal and failed exits.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 pixelsProcessor)
	{
		Iterator iterator = this.tileSource.getTiles().loadTiles(rectangle, true).iterator();

		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2 tile = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2) iterator.next();
				pixelsProcessor.process(tile.rect, tile.getInts(), tile.rect.getLocation(), new Point2(tile.rect.getRight(), tile.rect.getBottom()));
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink byteRowProcessor)
	{
		Iterator iterator = this.tileSource.getTiles().loadTiles(rectangle.Clone(), true).iterator();
		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2 tile = (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2) iterator.next();
				// Four bytes per pixel for tile.end pixels; the product is taken in long before
				// the cast to int.
				byte[] bytes = new byte[(int) (tile.end * 4L)];
				int offset = 0;
				int[] ints = tile.getInts();
				for (int i = 0; i < tile.end; i++)
				{
					int pix = ints[i];
					// Bytes go out most significant first: pixel 0x11223344 becomes 0x11, 0x22,
					// 0x33, 0x44, so a pixel stored as ARGB leaves as A, R, G, B.
					bytes[offset++] = (byte)(pix >> 24);
					bytes[offset++] = (byte)(pix >> 16);
					bytes[offset++] = (byte)(pix >> 8);
					bytes[offset++] = (byte)pix;
				}
				byteRowProcessor.process(tile.rect, bytes, tile.rect.getLocation(), new Point2(tile.rect.getRight(), tile.rect.getBottom()));
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
