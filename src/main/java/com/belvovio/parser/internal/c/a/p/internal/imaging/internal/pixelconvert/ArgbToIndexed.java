/*
 * Encodes ARGB pixels as one palette index byte each, asking a CachingPalette built over the given
 * palette for the nearest entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachingPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

public class ArgbToIndexed extends AbstractArgbEncoder
{
	private final CachingPalette quantizer;

	public ArgbToIndexed(ByteRowSink sink, Palette palette)
	{
		super(sink);
		// Created once in the constructor and reused for every row this encoder processes.
		quantizer = new CachingPalette(palette);
	}

	@Override
	protected byte[] encodeToBytes(int[] pixels)
	{
		byte[] result = new byte[pixels.length];
		CachingPalette q = quantizer;
		for (int i = 0; i < pixels.length; i++)
		{
			int color = pixels[i];
			// The nearest index is narrowed to a byte, giving exactly one output byte per pixel.
			result[i] = (byte) q.getNearestColorIndex(color);
		}
		return result;
	}
}
