/*
 * Holds an array of strings as a property value. copy gives the result its own array of the same
 * strings, while setValues and getValues keep and return the caller's array itself.
 */
package com.belvovio.parser.internal.rendering2;

final class StringArrayProperty extends PropertyBase
{
	private String[] values;

	@Override
	final PropertyValue copy()
	{
		StringArrayProperty result = (StringArrayProperty)super.copy();

		if (values != null)
		{
			result.values = new String[values.length];

			for (int i = 0; i < values.length; i++)
				result.values[i] = values[i];

		}

		return result;
	}

	final String[] getValues()
	{
		return values;
	}

	final void setValues(String[] value)
	{
		values = value;
	}
}
