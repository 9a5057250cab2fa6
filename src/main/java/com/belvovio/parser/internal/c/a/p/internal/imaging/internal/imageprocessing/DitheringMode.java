/*
 * Declares the dithering mode integer constants and registers their names with EnumBase when the
 * class initializes; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

public final class DitheringMode extends EnumBase {
	public static final int THRESHOLD_DITHERING = 0;
	public static final int FLOYD_STEINBERG_DITHERING = 1;

	private static class DitheringModeReg extends EnumRegistration {
		DitheringModeReg() {
			super(DitheringMode.class, Integer.class);
		}

		{
			addConstant("ThresholdDithering", THRESHOLD_DITHERING);
			addConstant("FloydSteinbergDithering", FLOYD_STEINBERG_DITHERING);
		}
	}

	static {
		register(new DitheringModeReg());
	}

	private DitheringMode() {
	}

}
