/*
 * Byte codes for bits per pixel (0, 8, 16, 24, 32), registered with EnumBase under display names
 * as a byte-backed enumeration.
 */
package com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.lang.EnumBase;

public final class PixelDepth extends EnumBase {

	private PixelDepth() {
	}

	public static final byte OTHER = 0;

	public static final byte BPP_8 = 8;

	public static final byte BPP_16 = 16;

	public static final byte BPP_24 = 24;

	public static final byte BPP_32 = 32;

	static {
		// Registration happens once, in the static initializer.
		register(new DepthRegistration());
	}

	private static final class DepthRegistration extends EnumRegistration {
		public DepthRegistration() {
			super(PixelDepth.class, Byte.class);

			// Every value here fits in a signed byte, so widening to long keeps it unchanged.
			addConstant("Other", (long) OTHER);
			addConstant("Bpp8", (long) BPP_8);
			addConstant("Bpp16", (long) BPP_16);
			addConstant("Bpp24", (long) BPP_24);
			addConstant("Bpp32", (long) BPP_32);
		}
	}
}
