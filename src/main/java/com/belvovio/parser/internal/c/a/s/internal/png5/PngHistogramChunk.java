/*
 * Parses a hIST chunk into one integer per palette entry, read as consecutive two-byte values.
 */
package com.belvovio.parser.internal.c.a.s.internal.png5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.ByteConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ImageInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.PngException;

public class PngHistogramChunk extends PngStandardChunk
{
	private int[] histogram = new int[0];

	public PngHistogramChunk(ImageInfo info)
	{
		super("hIST", info);
	}

	@Override
	public void parse(PngRawChunk c)
	{
		if (!PngRawChunk.indexed)
		{
			throw new PngException("only indexed images accept a HIST chunk");
		}
		// An odd trailing byte is dropped by the integer division; for example, 7 bytes give 3
		// entries.
		histogram = new int[c.data.length / 2];
		for (int i = 0; i < histogram.length; i++)
		{
			histogram[i] = ByteConverter.readInt2(c.data, i * 2);
		}
	}

	public int[] getHistogram()
	{
		return histogram;
	}

}
