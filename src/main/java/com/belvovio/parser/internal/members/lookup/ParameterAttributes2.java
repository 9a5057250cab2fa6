/*
 * Named integer flags for parameter attributes, registered by name with EnumBase when the class
 * loads; the private constructor leaves only the constants.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class ParameterAttributes2 extends EnumBase {
	public static final int NONE = 0x00000000;
	public static final int SPECIAL_NAME = 0x00000200;
	/**
	 * Covers RT_SPECIAL_NAME, HAS_DEFAULT and the three RESERVED bits: 0x400 | 0x1000 | 0x2000 |
	 * 0x4000 | 0x8000 = 0xF400.
	 */
	public static final int RESERVED_MASK = 0x0000f400;
	public static final int RT_SPECIAL_NAME = 0x00000400;
	public static final int HAS_DEFAULT = 0x00001000;
	public static final int RESERVED2 = 0x00002000;
	public static final int RESERVED3 = 0x00004000;
	public static final int RESERVED4 = 0x00008000;

	static {
		EnumBase.register(new EnumEntry(ParameterAttributes2.class, Integer.class) {
			{
				add("None", NONE);
				add("SpecialName", SPECIAL_NAME);
				add("ReservedMask", RESERVED_MASK);
				add("RTSpecialName", RT_SPECIAL_NAME);
				add("HasDefault", HAS_DEFAULT);
				add("Reserved2", RESERVED2);
				add("Reserved3", RESERVED3);
				add("Reserved4", RESERVED4);
			}
		});
	}

	private ParameterAttributes2() {
	}
}
