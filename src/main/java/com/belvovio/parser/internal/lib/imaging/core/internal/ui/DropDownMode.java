/*
 * Declares three integer dropdown-mode constants and registers each value with EnumBase under a
 * display name when the class loads.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.ui;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Dropdown modes, registered with their display names.
 */
public final class DropDownMode extends EnumBase {
	public static final int DROP_DOWN = 3;
	
	public static final int MODAL = 2;
	
	public static final int NONE = 1;
	
	static {
		EnumBase.register(new EnumBase.EnumEntry(DropDownMode.class, Integer.class) {
			{
				// These registered values must match the int constants above.
				addConstant("DropDown", (long)3);
				addConstant("Modal", (long)2);
				addConstant("None", (long)1);
			}
		});
	}
	
}
