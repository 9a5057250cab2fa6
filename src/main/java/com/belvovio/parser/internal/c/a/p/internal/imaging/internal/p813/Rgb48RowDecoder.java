/*
 * Reads RGB48 pixels, three 16-bit channels each stored low byte first, in two ways. The sample
 * writer from createSampleWriter puts the full 16-bit values into a SampleSink in blue, green, red
 * order. readPixel instead reduces each channel to 8 bits through ByteBits.transform and packs an
 * opaque ARGB int. Row copying is inherited from RowDecoder.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p615.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.SampleSink;

/**
 * RGB48 (16 bits per channel) row decoder.
 */
public class Rgb48RowDecoder extends RowDecoder
{
	public Rgb48RowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected DecoderFactory.SampleWriter createSampleWriter()
	{
		return new DecoderFactory.SampleWriter()
		{

			@Override
			public void write(SampleSink sampleSink, ByteSource colorSource)
			{
				int red1 = colorSource.readByte() & 0xFF;
				int red2 = colorSource.readByte() & 0xFF;
				int green1 = colorSource.readByte() & 0xFF;
				int green2 = colorSource.readByte() & 0xFF;
				int blue1 = colorSource.readByte() & 0xFF;
				int blue2 = colorSource.readByte() & 0xFF;

				// The second byte of each pair is the high byte, so bytes 0x34 then 0x12 form
				// 0x1234.
				int red = (red2 << 8) | red1;
				int green = (green2 << 8) | green1;
				int blue = (blue2 << 8) | blue1;

				// Three samples are put for each pixel, with blue first.
				sampleSink.put(blue);
				sampleSink.put(green);
				sampleSink.put(red);
			}

		};
	}


	@Override
	protected int readPixel(ByteSource colorSource)
	{
		int red1 = colorSource.readByte() & 0xFF;
		int red2 = colorSource.readByte() & 0xFF;
		int green1 = colorSource.readByte() & 0xFF;
		int green2 = colorSource.readByte() & 0xFF;
		int blue1 = colorSource.readByte() & 0xFF;
		int blue2 = colorSource.readByte() & 0xFF;

		// The & 0xFF keeps only the low 8 bits of whatever ByteBits.transform returns.
		int red = ByteBits.transform((red2 << 8) | red1) & 0xFF;
		int green = ByteBits.transform((green2 << 8) | green1) & 0xFF;
		int blue = ByteBits.transform((blue2 << 8) | blue1) & 0xFF;
		int alpha = 0xFF;

		// Red goes in the lowest byte and blue in bits 16 to 23, the reverse of the packing in the
		// other decoders here.
		int argb = (alpha << 24) | (blue << 16) | (green << 8) | red;
		return argb;
	}

}
