package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

/**
 * Encodes a packed ARGB int into 8 bytes. Blue, green and red are expanded through encodeSample,
 * and alpha is scaled into two bytes.
 */
public class Argb32Encoder extends AbstractWordEncoder {
	public Argb32Encoder(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
	}

	@Override
	protected void encodePixel(int rgba, SampleStream output) {
		byte a = (byte) (255 & rgba >> 24);
		byte r = (byte) (255 & rgba >> 16);
		byte g = (byte) (255 & rgba >> 8);
		byte b = (byte) (255 & rgba);

		// rgb
		writeEncoded(output, b);
		writeEncoded(output, g);
		writeEncoded(output, r);

		// a
		int position = ((0xff & a) << 5);

		// position is a × 32. For a = 255, position is 8160, giving bytes 0 and 32; for a = 1, the
		// bytes are 32 and 0.
		output.writeByte((byte) (position % 255));
		output.writeByte((byte) (position / 255 & 0xff));
	}

	private void writeEncoded(SampleStream output, byte b) {
		for (byte encoded : encodeSample(b)) {
			output.writeByte(encoded);
		}
	}
}
