/*
 * Wraps the given stream in an OffsetStream, decodes it with TiffReader, attaches the wrapper to
 * the resulting image and returns that image as a TiffImage2.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.imageloading;

import com.belvovio.parser.internal.embedded.libs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.embedded.libs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffImage2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.TiffReader;

public class ImageLoader
{
	public static TiffImage2 loadImage(AbstractStream photometricStream)
	{
		OffsetStream stream = new OffsetStream(photometricStream);
		ImageBase image = new TiffReader().convert(stream, null);
		image.attachStream(stream);
		// The cast throws ClassCastException if the reader returns any other ImageBase type.
		return (TiffImage2) image;
	}
}
