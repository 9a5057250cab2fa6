/*
 * Defines eight integer codes for layout kinds, numbered 1 (Nodisplay) through 8 (Intrinsic), and
 * registers them with the Enum base as a SimpleEnum. No constant uses the value 0. Registration
 * happens once, in the static block, on first class initialization.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class LayoutType extends Enum {
	
	private LayoutType() {
	}

	/**
	 * Values start at 1, not 0, so a zero-initialized int field does not match any registered
	 * LayoutType constant.
	 */
	public static final int Nodisplay = 1;
	public static final int Fixed = 2;
	public static final int Responsive = 3;
	public static final int FixedHeight = 4;
	public static final int Fill = 5;
	public static final int Container = 6;
	public static final int Flex = 7;
	public static final int Intrinsic = 8;
	
	static {
		// Each instance initializer block runs in order while the anonymous SimpleEnum is being
		// built, so all eight constants are added before Enum.register receives it.
		Enum.register(new SimpleEnum(LayoutType.class, Integer.class) {
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Nodisplay); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Fixed); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Responsive); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.FixedHeight); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Fill); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Container); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Flex); }
			{ addConstant(StringExtensions.newString(new byte[] { }), LayoutType.Intrinsic); }
		});
	}
	
}
