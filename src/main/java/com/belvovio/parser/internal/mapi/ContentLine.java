/*
 * Holds one parsed name and its value as plain mutable strings; ContentLineReader fills both and
 * VCardParser reads them back.
 */
package com.belvovio.parser.internal.mapi;

class ContentLine
{
	private String name;

	private String value;

	public final String getName()
	{
		return this.name;
	}

	public final void setName(final String propName)
	{
		this.name = propName;
	}

	public final String getValue()
	{
		return this.value;
	}

	public final void setValue(final String propValue)
	{
		this.value = propValue;
	}
}
