package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.platform.ms.System.EnumBase;

/**
 * Modes which controls an extraction of text lines.
 */
public final class ExtractMode extends EnumBase {
	/**
	 * Plain int constants; the static block registers the same names and numbers with EnumBase.
	 */
	public static final int Simple = 0;
	public static final int Standard = 1;


	static {
		EnumBase.register(new SimpleEnum(ExtractMode.class, Integer.class) {
			{
				addConstant("Simple", 0L);
				addConstant("Standard", 1L);
			}
		});
	}


	private ExtractMode() {
		//it's enumeration
	}
}
