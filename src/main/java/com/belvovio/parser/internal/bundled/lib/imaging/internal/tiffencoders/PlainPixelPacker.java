package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;

/**
 * Writes pixels without compression, through the row writer chosen for the TIFF options.
 */
public class PlainPixelPacker extends TiffPixelPacker
{
	private final TiffPixelPacker.PixelWriterBase writer;

	/** 
	 Initializes a new instance of the 
	 {@link PlainPixelPacker} class.
	 
	 @param options The options.
	 @param width Width of the image.
	 @param height Height of the image.
	*/
	public PlainPixelPacker(TiffOptions options, int width, int height)
	{
		super(options, width, height);
		this.writer = create(this.getOptions(), width, height, this.getRowsPerStrip());
	}

	/** 
	 Decodes the specified pixels, writing encoded data to the specified writer.
	 
	 @param pixels Decoded pixel colors as packed ARGB values.
	 @param updatedArea The area that have been updated.
	 @param output Stream to write data to.
	*/
	@Override
	public void decode(int[] pixels, Rectangle2 updatedArea, ScanlineWriter output)
	{
		// A null pixel array is ignored, and nothing is written for it.
		if (pixels != null)
		{
			writer.write(pixels, output);
		}
	}
}
