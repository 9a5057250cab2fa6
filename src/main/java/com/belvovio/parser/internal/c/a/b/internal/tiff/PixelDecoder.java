/*
 * Abstract base for decoders that turn an int array of input samples for a rectangle into pixels,
 * handing output to a ScanlineWriter; options, width and bit depth go to ArrayTransform.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.imaging.codecs.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.tiff.TiffOptions2;

public abstract class PixelDecoder extends ArrayTransform
{
	protected PixelDecoder ( TiffOptions2 options, int width, int bitDepth )
	{
		super ( options,  width,  bitDepth );
	}
	
	public	abstract	void decode(int[] input, Rectangle2 rect, ScanlineWriter writer);
}
