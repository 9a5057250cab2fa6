/*
 * Integer constants for the two canonicalization modes, 0 and 1, each registered with j in the
 * static block; the private constructor prevents instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Represents a canonicalization type.
 */
public final class CanonicalizationType extends j {
	private CanonicalizationType() {
	}

	/**
	 * Simple canonicalization.
	 */

	public static final int Simple = 0;

	/**
	 * Relaxed canonicalization.
	 */

	public static final int Relaxed = 1;

	static {
		j.register(new j.e(CanonicalizationType.class, Integer.class) {
			{
				addConstant(ByteStringDecoder.decode(
						new byte[] {}),
						0);
				addConstant(ByteStringDecoder.decode(
						new byte[] {}),
						1);
			}
		});
	}
}
