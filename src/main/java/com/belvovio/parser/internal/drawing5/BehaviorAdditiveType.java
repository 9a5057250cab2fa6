package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Integer constants for a behavior's additive setting, with -1 meaning not defined; each one is
 * registered with EnumBase under its name. The fields are plain ints and nothing ties them to the
 * registered numbers, so the two must be kept equal by hand.
 */
final public class BehaviorAdditiveType extends EnumBase {
	public static final int NotDefined = -1;
	public static final int None = 0;
	public static final int Base = 1;
	public static final int Sum = 2;
	public static final int Replace = 3;
	public static final int Multiply = 4;

	static {
		EnumBase.register(new EnumBase.PlainEnumInfo(BehaviorAdditiveType.class, Integer.class) {
			{
				addConstant("NotDefined", -1L);
				addConstant("None", 0L);
				addConstant("Base", 1L);
				addConstant("Sum", 2L);
				addConstant("Replace", 3L);
				addConstant("Multiply", 4L);
			}
		});
	}

	private BehaviorAdditiveType() {
	}
}
