/*
 * Passes whole-image data straight to an inner ByteRowFilter, or collects partial regions into a
 * single image buffer and forwards it once enough bytes have arrived. The image width comes from
 * the header's getSourceLength and the height from getTransparentColor. The buffer and the running
 * byte count persist across calls, so partial regions may arrive in any order but belong to one
 * image.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.imaging.engine.core.internal.errors.ImageProcessingException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette3;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TileBufferEncoder implements ByteRowFilter
{
	private final PngHeader header;

	private final ByteRowFilter inner;

	/**
	 * Region covering the whole image at origin 0,0; the constructor sets it from the header.
	 */
	private Rectangle2 fullRegion = new Rectangle2();

	/**
	 * Allocated on the first partial region and filled across calls.
	 */
	private byte[] buffer;

	/**
	 * Total input bytes from partial regions; a full-size call does not change it.
	 */
	private int bytesWritten;

	public TileBufferEncoder(PngHeader header, ByteRowFilter inner)
	{
		this.header = header;
		this.inner = inner;
		fullRegion = new Rectangle2(new Point2(),
				new ColorPalette3(TypeUtils.castToInt(Long.valueOf(this.header.getSourceLength()), 10),
						TypeUtils.castToInt(Long.valueOf(this.header.getTransparentColor()), 10)));

	}

	public void processBytes(Rectangle2 rect, byte[] data, Point2 start, Point2 end)
	{
		// Only width and height are compared, so a full-size rect at any position bypasses the
		// buffer.
		if (rect.getWidth() == fullRegion.getWidth() && rect.getHeight() == fullRegion.getHeight())
		{
			this.inner.processBytes(rect.copy(), data, start.copy(), end.copy());
			return;
		}

		// Partial regions are collected until the whole image is buffered.
		if (this.buffer == null)
		{
			try
			{
				// Size is height*bytesPerPixel*width; an allocation failure is rethrown below as
				// ImageProcessingException.
				this.buffer = new byte[this.fullRegion.getHeight() * this.header.getBytesPerPixel() * this.fullRegion.getWidth()];
			}
			catch (OutOfMemoryError e)
			{
				throw new ImageProcessingException("Not enough memory to process image.", e);
			}
		}
		// Example, if getRowBytes gives 3 bytes per pixel and the image is 4 wide: a rect at left
		// 2, top 1 writes its first row at 1*12 + 6 = 18.
		for (int i = 0; i < rect.getHeight(); i++)
		{
			// Each source row is read with the rect's row stride and placed at the rect's top
			// row plus the byte offset of its left edge.
			System.arraycopy(
					data, (i * this.header.getRowBytes(rect.getWidth())),
					this.buffer,
					((rect.getTop() + i) * this.header.getRowBytes(this.fullRegion.getWidth()) + this.header.getRowBytes(rect.getLeft())),
					this.header.getRowBytes(rect.getWidth()));
		}

		// Counts input bytes, not copied bytes, so completion depends on the callers' data lengths
		// adding up to the buffer size.
		this.bytesWritten += data.length;

		// Forwarding happens only when the count reaches the buffer length exactly, with an end
		// point at the full width and height.
		if (this.bytesWritten == this.buffer.length)
		{
			this.inner.processBytes(this.fullRegion.copy(), this.buffer, new Point2(),
					new Point2(TypeUtils.castToInt(Long.valueOf(this.header.getSourceLength()), 10),
							TypeUtils.castToInt(Long.valueOf(this.header.getTransparentColor()), 10)));
		}
	}

	public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 start, Point2 end, FrameData frame)
	{
		throw new NotImplementedException2();
	}
}
