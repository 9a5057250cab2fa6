package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.c.a.b.internal.tiff.PixelDecoder;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;

/**
 * Sends every pixel update on to a single JPEG strip writer, which is created on the first call.
 */
public class JpegPixelDecoder extends PixelDecoder
{
	private int pending;
	private final int width;
	private final int height;

	private JpegStripWriter writer;

	/** 
	 Initializes a new instance of the 
	 {@link JpegPixelDecoder} class.
	 
	 @param options The options.
	 @param width Width of the image.
	 @param height Height of the image.
	*/
	public JpegPixelDecoder(TiffOptions options, int width, int height)
	{
		super(options, width, height);

		this.width = width;
		this.height = height;
	}

	/** 
	 Decodes the specified pixels, writing JPEG data to the specified writer.
	 
	 @param pixels Decoded pixel colors as packed ARGB values.
	 @param updatedArea The area that have been updated.
	 @param output Stream to write data to.
	*/
	@Override
	public void decode(int[] pixels, Rectangle2 updatedArea, ScanlineWriter output)
	{
		if (this.writer == null)
		{
			this.writer = new JpegStripWriter(this.width, this.height, output, this.getOptions());
		}

		// A copy is passed so that the writer does not keep the caller's rectangle.
		this.writer.write(pixels, updatedArea.copy());
	}
}
