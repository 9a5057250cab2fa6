package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.c.a.b.internal.compression.ZlibDecompressor;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.fax.TableReader;
import com.belvovio.parser.internal.tiff.TiffOptions2;

/// <summary>
/// Class to read TIFF LWZ compressed stream
/// </summary>
public class TiffLzwDecoder extends WorkerRange
{
	/// <summary>
	/// The prediction flag
	/// </summary>
	private final boolean predictor;
	/// <summary>
	/// The stream
	/// </summary>
	private ZlibDecompressor lzwDecoder;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffLzwDecoder"/> class.
	/// </summary>
	/// <param name="options">The options.</param>
	/// <param name="width">The width.</param>
	/// <param name="height">The height.</param>
	/// <param name="image">The image.</param>
	/// <param name="predictor">if set to <c>true</c> use prediction scheme.</param>
	public TiffLzwDecoder(TiffOptions2 options, int width, int height, FrameData image, boolean predictor)
	{
		super(options, width, height, image);

		this.predictor = predictor;
	}

	/// <summary>
	/// Initializes the decoder.
	/// </summary>
	/// <param name="reader">The reader.</param>
	@Override
	protected void initDecoder(TableReader reader)
	{
		// A fresh decompressor for each strip, so no state carries over from the previous strip.
		this.lzwDecoder = new ZlibDecompressor(reader, this.predictor);
		this.lzwDecoder.init();
	}

	/// <summary>
	/// Decodes the strip.
	/// </summary>
	/// <param name="pixels">The pixels.</param>
	/// <param name="offset">The offset.</param>
	@Override
	protected DecodeResult decodeStrip(byte[] pixels, int offset)
	{
		// Here the second argument is the number of bytes to produce, written from index 0 of
		// pixels.
		return this.lzwDecoder.decode(pixels, 0, offset);
	}
}
