/*
 * Defines three codec kind constants, Gif 0, GifLinear 1 and Tiff 2, and registers them with
 * EnumBase under those names; the private constructor leaves the static constants as the only use.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ImageCodecKind extends EnumBase {
	/**
	 * Gif
	 */
	public static final int GIF = 0;
	/**
	 * GifLinear
	 */
	public static final int GIF_LINEAR = 1;
	/**
	 * Tiff
	 */
	public static final int TIFF = 2;

	static {
		com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(ImageCodecKind.class, Integer.class) {{
			addConstant("Gif", GIF);
			addConstant("GifLinear", GIF_LINEAR);
			addConstant("Tiff", TIFF);
		}});
	}

	private ImageCodecKind() {
	}
}
