/*
 * Registers the zlib header compression method codes, 8 for Deflate and 15 reserved, as named
 * integer constants with EnumBase; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class CompressionMethod extends EnumBase
{
	public static final int DEFLATE = 8;
	public static final int RESERVED = 15;

	static
	{
		com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(CompressionMethod.class, Integer.class){{
			addConstant("Deflate", DEFLATE);
			addConstant("Reserved", RESERVED);
		}});
	}

	private CompressionMethod()
	{
	}
}
