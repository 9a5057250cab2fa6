/*
 * Turns int-packed pixel rows into byte rows for a ByteRowFilter sink. A subclass fills the byte
 * buffer, and byte rows are forwarded unchanged. createConverter picks a subclass from the colour
 * type in the options and fills in default ICC profiles for the one type that needs them. The
 * forwarding methods read targetFormat and sink, which this class never assigns.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.codec.lib.internal.converters.CmykConverter;
import com.belvovio.parser.internal.imaging.codec.lib.internal.converters.GrayscaleConverter;
import com.belvovio.parser.internal.imaging.codec.lib.internal.converters.RgbConverter;
import com.belvovio.parser.internal.imaging.codec.lib.internal.converters.YCbCrConverter;
import com.belvovio.parser.internal.imaging.codec.lib.internal.converters.YcckConverter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.options.ColorConversionOptions;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

/**
 * Converts scanlines of raster data from packed ints into scanlines of raster data in form of byte
 * array.
 */
public abstract class PixelConverter implements ByteRowFilter, IntPixelTransform
{
	/**
	 * Supplies the bytes per pixel used to size the output buffer in processBytes.
	 */
	protected ByteBuffer2 targetFormat;
	protected ByteRowFilter sink;

	public static PixelConverter createConverter(ByteRowFilter outputSink, ColorConversionOptions params)
	{
		PixelConverter converter = null;

		// The cases follow ColorSpace2's numbering: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK and 4
		// RGB. Any other value throws ArgumentOutOfRangeException2.
		switch (params.getColorType())
		{
			case 0:
				converter = new GrayscaleConverter(outputSink);

				break;

			case 1:
				converter = new YCbCrConverter(outputSink);

				break;

			case 3:
			{
				// A missing primary profile is filled with the default RGB profile and stored back
				// into params, so later calls find it. An existing one has its stream sought to 0
				// so the converter reads it from the start.
				if (params.getPrimaryProfile() == null)
				{
					params.setPrimaryProfile(IccProfileHelper.getDefaultRGBProfile());
				}
				else
				{
					params.getPrimaryProfile().getStream().seek(0L, 0);
				}

				// The secondary profile gets the same treatment, with the default CMYK profile as
				// its fallback.
				if (params.getSecondaryProfile() == null)
				{
					params.setSecondaryProfile(IccProfileHelper.getDefaultCmykProfile());
				}
				else
				{
					params.getSecondaryProfile().getStream().seek(0L, 0);
				}

				// The primary (RGB) stream comes before the secondary (CMYK) stream, and both
				// reflect the defaults or seeks applied above.
				converter = new YcckConverter(
						outputSink,
						params.getPrimaryProfile().getStream(),
						params.getSecondaryProfile().getStream());

				break;
			}

			case 4:
				converter = new RgbConverter(outputSink);

				break;

			case 2:
				converter = new CmykConverter(outputSink);

				break;

			default:
				throw new ArgumentOutOfRangeException2();
		}

		return converter;
	}

	public void processBytes(Rectangle2 rect, int[] rows, Point2 bitmapLocation, Point2 endPoint)
	{
		// The buffer is width times height times target bytes per pixel; a 4×2 rectangle at 3
		// bytes per pixel needs 24 bytes.
		byte[] buffer = new byte[rect.getWidth() * rect.getHeight() * this.targetFormat.getBytesPerPixel()];
		this.convertIntsToBytes(rows, buffer);
		// The subclass has filled the buffer before it goes to the sink with the same rectangle
		// and points.
		this.sink.processBytes(rect.copy(), buffer, bitmapLocation.copy(), endPoint.copy());
	}

	protected abstract void convertIntsToBytes(int[] rows, byte[] buffer);

	/**
	 * Byte rows need no conversion, so they go straight to the sink.
	 */
	public void processBytes(Rectangle2 rect, byte[] buffer, Point2 bitmapLocation, Point2 endPoint)
	{
		this.sink.processBytes(rect.copy(), buffer, bitmapLocation.copy(), endPoint.copy());
	}

	public void processBytes(
			Rectangle2 rect,
			byte[] byteBuffer,
			Point2 bitmapLocation,
			Point2 endPoint,
			FrameData colorPalette)
	{
		throw new NotImplementedException2();
	}
}
