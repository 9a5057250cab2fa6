/*
 * Declares three popup-mode integer constants, starting at 1 rather than 0, and registers each
 * name with its value through EnumBase.
 */
package com.belvovio.parser.internal.imaging.internal.popup;

import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.EnumBase;

/**
 * Popup mode enumeration.
 */
public final class PopupMode extends EnumBase
{
	/**
	 * No popup.
	 */
	public static final int None = 1;
	/**
	 * Modal popup.
	 */
	public static final int Modal = 2;
	/**
	 * Drop-down popup.
	 */
	public static final int DropDown = 3;
	static
	{
		EnumBase.register(new EnumRegistration(PopupMode.class, Integer.class) { {
			// Listed out of field order; each value must still match its field.
			addConstant("DropDown", 3L);
			addConstant("Modal", 2L);
			addConstant("None", 1L);
		}});
	}
}
