/*
 * Holds one Settings reference passed to the constructor and returns it from getValue.
 */
package com.belvovio.parser.internal.imaging.internal.geometry;

public final class ValueHolder
{
	Settings value;

	public ValueHolder(Settings value)
	{
		this.value = value;
	}

	public Settings getValue()
	{
		return this.value;
	}
}
