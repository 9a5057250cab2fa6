/*
 * Supplies LZW decompression to the shared strip reader: each initDecoder call builds a new
 * LzwStreamDecoder over the strip state with the current mode and resets it, and decodeStrip
 * forwards to it.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.c.a.n.internal.compression.LzwStreamDecoder;
import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.imaging.core.runtime.internal.strips.StripDecodeState;

public class TiffLzwImage extends TiffBaseImage {
	public TiffLzwImage(TiffOptions2 tiffOptions, int width, int height, ParseContext rasterImage) {
		super(tiffOptions, width, height, rasterImage);
	}
	
	/**
	 * Read only when initDecoder builds a decoder, so it must be set before regions are read.
	 */
	private int mode;
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	private LzwStreamDecoder decoder;

	@Override
	protected void initDecoder(StripDecodeState reader) {
		decoder = new LzwStreamDecoder(reader, mode);
		decoder.reset();
	}
	
	@Override
	protected DecodeResult decodeStrip(byte[] buffer, int offset) {
		return decoder.decode(buffer, offset);
	}
}
