/*
 * Gathers updated regions into one JPEG encoder. Once every pixel of the image has arrived, it
 * writes the complete JPEG stream followed by the image height, so the whole image forms a single
 * strip.
 */
package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelDataFormat;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.FilterParams;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;

public class JpegStripWriter
{

	private final JpegImage2 encoder;
	private final ScanlineWriter output;
	private final int height;
	private final int width;
	private int remaining;

	public JpegStripWriter(int width, int height, ScanlineWriter output, TiffOptions options)
	{
		this.width = width;
		this.height = height;
		this.output = output;
		// Pixels still missing before the image can be written.
		this.remaining = this.height * this.width;

		FilterParams ep = new FilterParams();
		// The JPEG colour space follows the TIFF photometric interpretation.
		ep.setColorSpace(PixelDataFormat.formatFromPhotometric(options.getPhotometric()));

		this.encoder = new JpegImage2(ep, width, height);
		this.encoder.setJfif(new JfifHeader());
	}

	public void write(int[] pixels, Rectangle2 area)
	{
		this.encoder.writeRegion(area.copy(), pixels);
		this.remaining -= area.getWidth() * area.getHeight();

		// Only an exact count of zero triggers output; e.g. a 10×10 image sent as two 10×5 regions
		// is written on the second call.
		if (this.remaining == 0)
		{
			ByteArrayStream bs = new ByteArrayStream();
			try
			{
				this.encoder.writeTo(bs);

				byte[] bytes = bs.toByteArray();
				output.writeBytes(bytes, bytes.length);
				output.writeValue(height);
			}
			finally
			{
				if (bs != null)
				{
					bs.close();
				}
			}
		}
	}
}
