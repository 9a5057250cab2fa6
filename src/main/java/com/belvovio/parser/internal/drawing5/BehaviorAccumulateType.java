package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Integer constants for a behavior's accumulate setting, with -1 meaning not defined; the static
 * block registers each name with the same number so EnumBase can map between them.
 */
final public class BehaviorAccumulateType extends EnumBase {
	public static final int NotDefined = -1;
	public static final int Always = 0;
	public static final int None = 1;

	static {
		EnumBase.register(new EnumBase.PlainEnumInfo(BehaviorAccumulateType.class, Integer.class) {
			{
				addConstant("NotDefined", -1L);
				addConstant("Always", 0L);
				addConstant("None", 1L);
			}
		});
	}

	private BehaviorAccumulateType() {
	}
}
