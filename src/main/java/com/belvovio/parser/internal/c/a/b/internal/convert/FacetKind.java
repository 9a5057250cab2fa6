/*
 * Defines integer codes 0 to 12 for the schema facet kinds and registers each one with EnumBase
 * under a capitalized name and the same value as a long. The constants and the registered entries
 * must be kept in step. The private constructor leaves the class as a holder of constants only.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FacetKind extends EnumBase
{
	/**
	 * These are sequential ordinals, not bit masks; FacetValidator tests flag bits 1, 2, 4 and
	 * 0x10, not these values.
	 */
	public static final int none = 0;
	public static final int length = 1;
	public static final int minLength = 2;
	public static final int maxLength = 3;
	public static final int pattern = 4;
	public static final int whitespace = 5;
	public static final int enumeration = 6;
	public static final int minExclusive = 7;
	public static final int minInclusive = 8;
	public static final int maxExclusive = 9;
	public static final int maxInclusive = 10;
	public static final int totalDigits = 11;
	public static final int fractionDigits = 12;

	static
	{
		register(new EnumBase.EnumEntry(FacetKind.class, Integer.class)
		{
			{
				addValue("None", 0L);
				addValue("Length", 1L);
				addValue("MinLength", 2L);
				addValue("MaxLength", 3L);
				addValue("Pattern", 4L);
				addValue("Whitespace", 5L);
				addValue("Enumeration", 6L);
				addValue("MinExclusive", 7L);
				addValue("MinInclusive", 8L);
				addValue("MaxExclusive", 9L);
				addValue("MaxInclusive", 10L);
				addValue("TotalDigits", 11L);
				addValue("FractionDigits", 12L);
			}
		});
	}

	private FacetKind()
	{
	}
}
