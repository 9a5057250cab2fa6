/*
 * Registers four digit-substitution names with EnumBase and exposes the same values as int
 * constants.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Specifies the digit substitution method.
 */

 
public final class StringDigitSubstitution extends EnumBase
{
	static {
		// Each registered name carries the same number as its int constant below, so both must
		// change together.
		EnumBase.register(new EnumRegistration(StringDigitSubstitution.class, Integer.class) {
			{
				addConstant("User", 0L);
				addConstant("None", 1L);
				addConstant("National", 2L);
				addConstant("Traditional", 3L);
			}
		});
	}
	
	public static final int user = 0;

	public static final int none = 1;

	public static final int national = 2;

	public static final int traditional = 3;
}
