/*
 * Registers FontCapsVariant with EnumBase on class initialization, numbering seven names from
 * Normal at 0 to Unicase at 6 in the order listed; the constructor is private, so the class is
 * only a registration holder.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

public final class FontCapsVariant extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

	static {
		com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(FontCapsVariant.class, Integer.class)
		{
			{
				addConstant("Normal", 0L);
				addConstant("SmallCaps", 1L);
				addConstant("AllSmallCaps", 2L);
				addConstant("PetiteCaps", 3L);
				addConstant("AllPetiteCaps", 4L);
				addConstant("TitlingCaps", 5L);
				addConstant("Unicase", 6L);

			}
		});
	}

	private FontCapsVariant() {
	}
}
