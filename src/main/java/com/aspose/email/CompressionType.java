/*
 * Integer constants for compression schemes: NotDefined -1, None 0 and Deflate 1. The static block
 * registers each value with j through j.c rather than j.e, and the private constructor prevents
 * instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the compression scheme.
 */
public final class CompressionType extends j {
	private CompressionType() {
	}

	/**
	 * Not defined compression.
	 */

	public static final int NotDefined = -1;

	/**
	 * None compression.
	 */

	public static final int None = 0;

	/**
	 * Deflate compression.
	 */

	public static final int Deflate = 1;

	static {
		j.register(new j.c(CompressionType.class, Integer.class) {
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), -1);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 0);
				addConstant(ByteStringDecoder.decode(new byte[] {}),
						1);
			}
		});
	}
}
