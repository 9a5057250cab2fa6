/*
 * Turns 4-byte pixels, read in blue, green, red, alpha order, into packed ARGB ints. It does this
 * either as samples put into a SampleSink by the writer from createSampleWriter, or as values
 * returned by readPixel. Row copying is inherited from RowDecoder, and Argb32ShuffleRowDecoder and
 * Rgba32RowDecoder extend this class and replace decodeRows.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.SampleSink;

/**
 * Decoder for BGRA32 for row region loading.
 */
public class Bgra32RowDecoder extends RowDecoder
{
	public Bgra32RowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected DecoderFactory.SampleWriter createSampleWriter()
	{
		// Each write consumes exactly four bytes, puts one int sample and keeps the source alpha
		// as read.
		return new DecoderFactory.SampleWriter()
		{

			@Override
			public void write(SampleSink sampleSink, ByteSource colorSource)
			{
				int blue = (int) (colorSource.readByte() & 0xFF);
				int green = (int) (colorSource.readByte() & 0xFF);
				int red = (int) (colorSource.readByte() & 0xFF);
				int alpha = (int) (colorSource.readByte() & 0xFF);

				int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
				sampleSink.put(argb);
			}

		};
	}


	@Override
	protected int readPixel(ByteSource colorSource)
	{
		// Unlike the sample writer, this path may replace alpha depending on the target format.
		int blue = colorSource.readByte() & 0xFF;
		int green = colorSource.readByte() & 0xFF;
		int red = colorSource.readByte() & 0xFF;
		int alpha = colorSource.readByte() & 0xFF;

		// Target format 139273 is treated as opaque
		if (this.getTargetFormat() == 139273)
			alpha = 0xFF;

		int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
		return argb;
	}

}
