/*
 * Supplies PackBits decompression to the shared strip reader. initDecoder wraps the strip state in
 * a new PackBitsDecoder; each decodeStrip call reads one buffer from that state, expands it into
 * the caller's buffer and reports the expanded length, or returns a failed result whose error is
 * the buffer's name.
 */
package com.belvovio.parser.internal.c.a.n.internal.ccittfax;

import com.belvovio.parser.internal.imaging.core.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.pipeline.StripSource;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferKey;
import com.belvovio.parser.internal.imaging.core.runtime.internal.raster.DecodeResult;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.imaging.core.runtime.internal.strips.StripDecodeState;

public class TiffPackBitsImage extends TiffBaseImage {
	public TiffPackBitsImage(TiffOptions2 tiffOptions, int width, int height, ParseContext rasterImage) {
		super(tiffOptions, width, height, rasterImage);
	}
	
	private PackBitsDecoder decoder;

	@Override
	protected void initDecoder(StripDecodeState reader) {
		decoder = new PackBitsDecoder(reader);
	}

	@Override
	protected DecodeResult decodeStrip(byte[] buffer, int offset) {
		return decoder.decode(buffer);
	}

	private static class PackBitsDecoder {
		private StripSource source;

		public PackBitsDecoder(StripSource source) {
			this.source = source;
		}

		public DecodeResult decode(byte[] target) {
			DecodeResult result = new DecodeResult();

			BufferKey buffer = source.readAsync().getResult();
			// A nonzero index marks a failed read; the shared reader then throws or paints the
			// strip.
			if (buffer.index != 0) {
				DecodeResult failure = new DecodeResult();
				failure.success = false;
				failure.error = buffer.name;
				return failure;
			}

			int decoded = unpackBits(buffer.bytes, 0, target, 0);
			result.success = true;
			result.length = decoded;
			return result;
		}

		/**
		 * Packbits Algorithm:
		 *
		 * Read header byte
		 * 
		 * 0 to 127 = read (header + 1) bytes literally 
		 * -1 to -127 = duplicate next byte (-header + 1) times
		 * -128 = skip the next byte
		 */
		private static int unpackBits(byte[] source, int startSource,
				byte[] target, int startTarget) {
			int sPos = startSource;
			int tPos = startTarget;
			int tEnd = target.length;
			int sEnd = source.length;
			// Stops when the target is full or the source is used up, so a run cut short by either
			// just ends early: header 2 then A B C writes ABC, header -3 then X writes XXXX.
			while (tPos < tEnd && sPos < sEnd) {
				byte n = source[sPos++];
				if (n >= 0 && n <= 0x7F) {
					for (int i = 0; i < n + 1 && tPos < tEnd && sPos < sEnd; i++) {
						target[tPos++] = source[sPos++];
					}
				} else if (n <= -1 && n >= -127) {
					// repeat
					if (sPos >= sEnd) {
						break;
					}
					byte b = source[sPos++];
					for (int i = 0; i < -n + 1 && tPos < tEnd; i++) {
						target[tPos++] = b;
					}
				} else {
					sPos++;
				}
			}
			// Number of bytes written, which becomes the result length.
			return tPos - startTarget;
		}
	}
}
