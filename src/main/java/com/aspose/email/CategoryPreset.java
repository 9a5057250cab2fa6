/*
 * Integer constants for category presets. None is -1 and Preset0 through Preset24 run from 0 to
 * 24, 26 values in all. The static block registers every value with j under a name, one
 * addConstant per field with the same number, and that list must stay in step with the fields. The
 * private constructor prevents instances, so the class is used only through its constants.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * This enumeration represents a category preset.
 */
public final class CategoryPreset extends j {
	private CategoryPreset() {
	}

	/**
	 * None.
	 */

	public static final int None = -1;

	/**
	 * The presets are numbered without gaps from 0. A preset index p therefore satisfies 0 <= p <=
	 * 24, and None sits just below that range.
	 */
	public static final int Preset0 = 0;

	public static final int Preset1 = 1;

	public static final int Preset2 = 2;

	public static final int Preset3 = 3;

	public static final int Preset4 = 4;

	public static final int Preset5 = 5;

	public static final int Preset6 = 6;

	public static final int Preset7 = 7;

	public static final int Preset8 = 8;

	public static final int Preset9 = 9;

	public static final int Preset10 = 10;

	public static final int Preset11 = 11;

	public static final int Preset12 = 12;

	public static final int Preset13 = 13;

	public static final int Preset14 = 14;

	public static final int Preset15 = 15;

	public static final int Preset16 = 16;

	public static final int Preset17 = 17;

	public static final int Preset18 = 18;

	public static final int Preset19 = 19;

	public static final int Preset20 = 20;

	public static final int Preset21 = 21;

	public static final int Preset22 = 22;

	public static final int Preset23 = 23;

	public static final int Preset24 = 24;

	static {
		// Registration runs once when the class is initialised. Adding a preset needs both a new
		// field and a matching call here, e.g. Preset25 = 25 with addConstant(..., 25).
		j.register(new j.e(CategoryPreset.class, Integer.class) {
			{
				// -1 is registered first, ahead of the presets, to match None.
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), -1);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						0);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						1);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						2);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						3);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						4);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						5);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						6);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						7);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						8);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						9);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						10);
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), 11);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						12);
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), 13);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						14);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						15);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						16);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						17);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						18);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						19);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						20);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						21);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						22);
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), 23);
				// 24 is the last registration, matching Preset24 at the top of the range.
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), 24);
			}
		});
	}
}
