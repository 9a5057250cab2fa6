/*
 * Describes a pixel layout by bits per channel, total bits per pixel and a numeric kind, through
 * static factories that each build a new instance. The constructor turns the descriptor name and
 * the channel widths into a text description. Equality, hashing and toString all use that text
 * alone, so two formats match exactly when their descriptions match, whatever their kind or
 * bitsPerPixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PixelFormat2 {
	private final int[] channelBits;
	private final int bitsPerPixel;
	private String description;
	private final int kind;

	private PixelFormat2(int[] channelBits, int pixelBits, int kind, String desc) {
		this.kind = kind;
		this.channelBits = channelBits;
		this.bitsPerPixel = pixelBits;
		// The description starts from the field's current contents, then adds the name and the ",
		// used channels: " label.
		this.description = StringHelper.concat(this.description, StringHelper.concat(new String[]{desc, ", used channels: "}));
		// Appends each channel width with commas between them and none after the last; rgb24 ends
		// with 8,8,8.
		for (int i = 0; i < this.channelBits.length; ++i) {
			this.description = StringHelper.concat(this.description, ObjectCasts.boxInt(this.channelBits[i]));
			if (i < (this.channelBits.length - 1)) {
				this.description = StringHelper.concat(this.description, ObjectCasts.box(','));
			}
		}
	}

	public static PixelFormat2 rgb32() {
		// Kind 1 is shared by rgb24 and the indexed formats; rgba32 and rgb24Packed use 2, and the
		// grayscale formats use 0.
		return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
	}

	public static PixelFormat2 rgb24() {
		return new PixelFormat2(new int[]{8, 8, 8}, 24, 1, "Rgb24Bpp");
	}

	public static PixelFormat2 indexed8() {
		return new PixelFormat2(new int[]{8}, 8, 1, "RgbIndexed8Bpp");
	}

	public static PixelFormat2 indexed4() {
		return new PixelFormat2(new int[]{4}, 4, 1, "RgbIndexed4Bpp");
	}

	public static PixelFormat2 indexed2() {
		return new PixelFormat2(new int[]{2}, 2, 1, "RgbIndexed2Bpp");
	}

	public static PixelFormat2 indexed1() {
		return new PixelFormat2(new int[]{1}, 1, 1, "RgbIndexed1Bpp");
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public static PixelFormat2 grayscale() {
		return new PixelFormat2(new int[]{8}, 8, 0, "Grayscale");
	}

	public static PixelFormat2 rgba32() {
		return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
	}

	public static PixelFormat2 rgb24Packed() {
		// Same channel widths and bit count as rgb24 but a different name and kind, so the two
		// formats are not equal.
		return new PixelFormat2(new int[]{8, 8, 8}, 24, 2, "RGB24Bpp");
	}

	public static PixelFormat2 grayscaleAlpha16() {
		return new PixelFormat2(new int[]{8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;

		if (ObjectCasts.isInstanceOf(obj, PixelFormat2.class)) {
			isEqual = StringHelper.areEqual(((PixelFormat2) obj).description, this.description);
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		return this.description.hashCode();
	}

	@Override
	public String toString() {
		return description;
	}
}
