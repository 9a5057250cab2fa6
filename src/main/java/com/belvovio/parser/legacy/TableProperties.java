/*
 * Holds a table's name, replacing null with the empty string.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.StringHelper;

public final class TableProperties extends StructuredElementProperties
{
	private String name;

	public TableProperties() { this(StringHelper.Empty); }

	public TableProperties(String name)
	{
		super(7);
		// This assigns the parameter, not the field; setName then stores the result.
		name = (name != null) ? name : StringHelper.Empty;
		this.setName(name);
	}
	
	public String getName() { return name; } private void setName(String value) { name = value; }
}
