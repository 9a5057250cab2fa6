/*
 * Byte codes for the image type, registered with EnumBase under display names so they can be
 * treated as a byte-backed enumeration; the uncompressed kinds are 1 to 3 and the run-length kinds
 * 9 to 11.
 */
package com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.lang.EnumBase;

public final class ImageType2 extends EnumBase {

	private ImageType2() {
	}

	public static final byte NO_IMAGE_DATA = 0;

	public static final byte UNCOMPRESSED_COLOR_MAPPED = 1;

	public static final byte UNCOMPRESSED_TRUE_COLOR = 2;

	public static final byte UNCOMPRESSED_BLACK_WHITE = 3;

	/**
	 * Each run-length code is its uncompressed counterpart plus 8 (1→9, 2→10, 3→11), and TgaWriter
	 * relies on 9–11 being contiguous to decide when to encode rows.
	 */
	public static final byte RLE_COLOR_MAPPED = 9;

	public static final byte RLE_TRUE_COLOR = 10;

	public static final byte RLE_BLACK_WHITE = 11;

	static {
		// Runs once, when the class is first initialized.
		register(new TypeRegistration());
	}

	private static final class TypeRegistration extends EnumRegistration {
		public TypeRegistration() {
			super(ImageType2.class, Byte.class);

			// Each byte constant is widened to long for registration; Byte.class above names the
			// underlying type.
			addConstant("NoImageData", (long) NO_IMAGE_DATA);
			addConstant("UncompressedColorMapped", (long) UNCOMPRESSED_COLOR_MAPPED);
			addConstant("UncompressedTrueColor", (long) UNCOMPRESSED_TRUE_COLOR);
			addConstant("UncompressedBlackWhite", (long) UNCOMPRESSED_BLACK_WHITE);
			addConstant("RleColorMapped", (long) RLE_COLOR_MAPPED);
			addConstant("RleTrueColor", (long) RLE_TRUE_COLOR);
			addConstant("RleBlackWhite", (long) RLE_BLACK_WHITE);
		}
	}

}
