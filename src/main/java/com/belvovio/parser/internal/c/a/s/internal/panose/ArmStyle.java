/*
 * Registers names for the arm-style values that Panose.getArmStyle returns, so EnumBase.getName
 * can turn a byte from 0 to 11 into a label.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class ArmStyle extends EnumBase {
	static {
		register(new PlainEnumInfo(ArmStyle.class, Integer.class) {
			{
				// As in the other classification enums here, 0 is Any and 1 is NoFit.
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				addConstant("StraightArms_Horizontal", 2L);
				addConstant("StraightArms_Wedge", 3L);
				addConstant("StraightArms_Vertical", 4L);
				addConstant("StraightArms_SingleSerif", 5L);
				addConstant("StraightArms_DoubleSerif", 6L);
				addConstant("NonStraightArms_Horizontal", 7L);
				addConstant("NonStraightArms_Wedge", 8L);
				addConstant("NonStraightArms_Vertical", 9L);
				addConstant("NonStraightArms_SingleSerif", 10L);
				addConstant("NonStraightArms_DoubleSerif", 11L);
			}
		});
	}
}
