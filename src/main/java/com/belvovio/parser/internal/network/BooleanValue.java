/*
 * Carries one boolean, fixed at construction since the field has no setter, on top of
 * ColorProfiles.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public class BooleanValue extends ColorProfiles
{
	private boolean value;
	public BooleanValue(boolean value)
	{
		this.value = value;
	}
	
	public boolean getValue()
	{
		return value;
	}
}
