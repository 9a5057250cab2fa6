/*
 * Subclass of OrdinalComponent that only presets its ordinal to 2 when constructed.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class DefaultSchemaVersion extends OrdinalComponent
{
	public DefaultSchemaVersion()
	{
		setOrdinal(2);
	}
}
