/*
 * Declares a codec's two sample entry points on top of CodecBase, one for int samples and one for
 * byte samples with a GraphicsState2. TiffPage.PixelLoader calls both with its StripTable as the
 * sink.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.internal.directory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.loaders.StripSink;
import com.belvovio.parser.internal.streams2.GraphicsState2;

public abstract class SampleDecoder extends CodecBase
{
	protected SampleDecoder(ImageDirectory options, int width, int height)
	{
		super(options, width, height);
	}


	public abstract void decodeSamples(int[] samples, Rectangle2 region, StripSink sink);

	public abstract void decodeSamples(byte[] samples, Rectangle2 region, StripSink sink, GraphicsState2 state);

}
