/*
 * Event argument carrying one name string, held in a final field and fixed at construction.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public class NamedEventArgs extends ColorProfiles
{
	private final String name;
	
	public NamedEventArgs(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
}
