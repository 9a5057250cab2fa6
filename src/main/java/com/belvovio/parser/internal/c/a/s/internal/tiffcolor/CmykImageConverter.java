/*
 * Supplies CMYK samples to the raster packer's pixel writer. Four-channel input is handed over as
 * it is. Five-channel input, four colour channels plus alpha, is flattened onto a background
 * colour that is computed once from the image directory's background. After each byte call, buffer
 * holds the packed samples and bufferOffset marks it as full.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RasterPacker;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class CmykImageConverter extends RasterPacker.PixelWriter
{
	private final GraphicsState2 sourceFormat;
	private final byte[] backgroundColor;

	public CmykImageConverter(ImageDirectory imageDirectory, int imageWidth, int imageHeight, int bitsPerSample, GraphicsState2 sourceFormat)
	{
		// Bits per pixel come from the source format's clip path, or 4 when no source format is
		// given.
		super(imageDirectory, imageWidth, imageHeight, bitsPerSample, sourceFormat != null ? sourceFormat.getClipPath().getBitsPerPixel() : 4);
		this.sourceFormat = sourceFormat;
		// Computed once here and reused by every blendAlpha call on this instance.
		this.backgroundColor = cmykToRgba(imageDirectory.getBackground().getColor());
	}

	@Override
	protected void packSamples(byte[] samples, int start, int count)
	{
		// With no source format, or plain CMYK, the caller's array becomes the buffer directly,
		// with no copy.
		if (sourceFormat == null || PixelFormat2.areEqual(sourceFormat.getClipPath(), PixelFormat2.getCmyk()))
		{
			buffer = samples;
		}
		else
		{
			if (PixelFormat2.areEqual(sourceFormat.getClipPath(), PixelFormat2.createCmyk5()))
			{
				// Each five-byte group collapses to four bytes, so 10 input bytes give an 8-byte
				// buffer.
				buffer = new byte[(samples.length / 5) * 4];
				blendAlpha(samples, buffer, backgroundColor);
			}
		}
		// bufferOffset is set to the buffer length, marking the whole buffer as filled.
		bufferOffset = buffer.length;
	}

	@Override
	protected void packSamples(int[] samples, int start, int count)
	{
		// Only the byte overload is supported.
		throw new NotImplementedException();
	}

	// Blends five-channel samples (four colour channels plus alpha) onto the background colour.
	private static void blendAlpha(byte[] samples, byte[] buffer, byte[] backgroundColor)
	{
		int pos = 0;
		for (int i = 0; i < samples.length; i += 5)
		{
			byte alpha = samples[i + 4];
			byte c = samples[i];
			byte m = samples[i + 1];
			byte y = samples[i + 2];
			byte k = samples[i + 3];
			// Opaque alpha copies the four channels, zero alpha substitutes the background, and
			// any other value mixes the two linearly.
			switch (alpha)
			{
				case (byte)0xff:
				{
					buffer[pos++] = c;
					buffer[pos++] = m;
					buffer[pos++] = y;
					buffer[pos++] = k;
					break;
				}
				case (byte)0:
				{
					buffer[pos++] = backgroundColor[0];
					buffer[pos++] = backgroundColor[1];
					buffer[pos++] = backgroundColor[2];
					buffer[pos++] = backgroundColor[3];
					break;
				}
				default:
				{
					double s = (alpha & 0xff) / 255.0;
					// ~alpha read as an unsigned byte is 255 − alpha, so s + b = 1. For alpha
					// 0x80, s ≈ 0.502 and b ≈ 0.498, so c = 200 over a background of 0 gives about
					// 100.
					double b = ((byte)~alpha & 0xff) / 255.0;

					buffer[pos++] = ObjectCasts.toByte(((c & 0xff) * s + (backgroundColor[0] & 0xff) * b), 14);
					buffer[pos++] = ObjectCasts.toByte(((m & 0xff) * s + (backgroundColor[1] & 0xff) * b), 14);
					buffer[pos++] = ObjectCasts.toByte(((y & 0xff) * s + (backgroundColor[2] & 0xff) * b), 14);
					buffer[pos++] = ObjectCasts.toByte(((k & 0xff) * s + (backgroundColor[3] & 0xff) * b), 14);
					break;
				}
			}

		}
	}

	/**
	 * Inverts cyan, magenta and yellow to 1 − v/255, takes their minimum as k, and rescales the
	 * other three by 1 − k. The fourth output byte is k, not an alpha.
	 */
	private byte[] cmykToRgba(Color2 color)
	{
		double c = 1 - (color.getCyan() & 0xff) / 255.0;
		double m = 1 - (color.getMagenta() & 0xff) / 255.0;
		double y = 1 - (color.getYellow() & 0xff) / 255.0;
		double k = MathHelper.min(MathHelper.min(c, m), y);
		double r;
		double g;
		double b;
		// k is near 1 only when all three inputs are near 0. This branch avoids dividing by 1 − k
		// ≈ 0 and yields 0, 0, 0.
		if (MathHelper.abs(k - 1.0) < 0.001)
		{
			r = 0;
			g = 0;
			b = 0;
		}
		else
		{
			// Example: cyan 0, magenta 255, yellow 255 give c = 1 and m = y = k = 0, so the result
			// is 255, 0, 0, 0.
			r = (c - k) / (1 - k);
			g = (m - k) / (1 - k);
			b = (y - k) / (1 - k);
		}
		byte[] rgba = new byte[4];
		// Each value is clamped to 0..255 before the byte cast.
		rgba[0] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * r)), 14);
		rgba[1] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * g)), 14);
		rgba[2] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * b)), 14);
		rgba[3] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * k)), 14);
		return rgba;
	}
}
