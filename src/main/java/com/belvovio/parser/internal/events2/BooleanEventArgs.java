/*
 * Event argument holding one mutable boolean, false when built with no argument; a handler can
 * change it through setValue.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public class BooleanEventArgs extends ColorProfiles
{
	private boolean value;
	
	public BooleanEventArgs()
	{
		this(false);
	}
	
	public BooleanEventArgs(boolean value)
	{
		this.value = value;
	}
	
	public boolean getValue()
	{
		return value;
	}
	
	public void setValue(boolean value)
	{
		this.value = value;
	}
}
