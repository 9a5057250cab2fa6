/*
 * Registers an integer-backed enumeration with EnumBase in a static block, naming sixteen
 * constants numbered 0 to 15 in declaration order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

final class ContactFitType extends EnumBase {

	/**
	 * With the constructor private, no code outside the class can create an instance.
	 */
	private ContactFitType() {}
	
	static {
		EnumBase.register(new PlainEnumInfo(ContactFitType.class, Integer.class) {
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				addConstant("NormalIContact", 2L);
				addConstant("NormalIWeighted", 3L);
				addConstant("NormalIBoxed", 4L);
				addConstant("NormalIFlattened", 5L);
				addConstant("NormalIRounded", 6L);
				addConstant("NormalIOffCenter", 7L);
				addConstant("NormalISquare", 8L);
				addConstant("ObliqueIContact", 9L);
				addConstant("ObliqueIWeighted", 10L);
				addConstant("ObliqueIBoxed", 11L);
				addConstant("ObliqueIFlattened", 12L);
				addConstant("ObliqueIRounded", 13L);
				addConstant("ObliqueIOffCenter", 14L);
				addConstant("ObliqueISquare", 15L);
			}
		});
	}
}
