/*
 * Base of segments that serialize themselves to a DeflateStream, with static helpers that build a
 * strided byte reader and a configured decoder.
 */
package com.belvovio.parser.internal.jpeg4;

public abstract class JpegMarker
{
	public abstract void write(DeflateStream output);

	public static ByteSink createBlockReader(int componentIndex, byte[] buffer, int offset,
											 PaletteData palette, int componentCount)
	{
		// Stride rounded up to whole bytes, so 10 gives 2; the step between rows is that width
		// times componentCount.
		int width = (palette.getStride() + 7) / 8;
		return new StridedByteStream(buffer, offset, width, width * componentCount);
	}

	protected static AdjustValueEntry createDecoder(DeflateStream reader, PaletteData paletteData,
													   ImageInfo info)
	{
		CoderBase coder = PredictionBase.createCoder(paletteData);
		GeometryRect rect = new GeometryRect(reader);
		AdjustValueEntry decoder = new AdjustValueEntry(coder, paletteData, rect);
		decoder.applyDefaults(info);
		return decoder;
	}

}
