/*
 * Encodes a packed ARGB int into 8 bytes. Each colour component is looked up in JavaImageHelper's
 * map8to64p table using the component together with alpha, and alpha itself is scaled into two
 * bytes the same way as in Argb32Encoder.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.external.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

public class Map8to64Encoder extends AbstractWordEncoder {
	public Map8to64Encoder(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
	}

	@Override
	protected void encodePixel(int rgba, SampleStream output) {
		int a = 0xff & rgba >> 24;
		int r = 0xff & rgba >> 16;
		int g = 0xff & rgba >> 8;
		int b = 0xff & rgba;

		// rgb
		writeMapped(output, b, a);
		writeMapped(output, g, a);
		writeMapped(output, r, a);

		// a
		int position = ((0xff & a) << 5);

		output.writeByte((byte) (position % 255));
		output.writeByte((byte) (position / 255 & 0xff));
	}

	private void writeMapped(SampleStream output, int b, int a) {
		// The component goes in the high byte and alpha in the low byte; b = 200 with a = 128
		// gives index 51328.
		int index = b << 8 | a;
		int mapped = JavaImageHelper.getMap8to64p()[index & 0xFFFF];

		// Each mapped value is written little-endian, like the two alpha bytes.
		output.writeByte((byte) (mapped & 0xff));
		output.writeByte((byte) (mapped >> 8 & 0xff));
	}
}
