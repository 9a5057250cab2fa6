package com.belvovio.parser.internal.c.a.ms.System.Text;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * Mutable string, as System.Text.StringBuilder: appending null adds nothing, and a line ends with
 * Environment's new line.
 */
public final class msStringBuilder
{
	private final StringBuilder value;

	public msStringBuilder()
	{
		value = new StringBuilder();
	}

	public msStringBuilder(String value)
	{
		// A null start value gives an empty builder instead of a NullPointerException.
		this.value = new StringBuilder(value == null ? "" : value);
	}

	public msStringBuilder append(String value)
	{
		if (value != null)
			this.value.append(value);
		return this;
	}

	public msStringBuilder append(char value)
	{
		this.value.append(value);
		return this;
	}

	public msStringBuilder append(int value)
	{
		this.value.append(value);
		return this;
	}

	public msStringBuilder append(Object value)
	{
		// Null adds nothing here, whereas java.lang.StringBuilder would add the text "null".
		if (value != null)
			this.value.append(value.toString());
		return this;
	}

	/**
	 * Appends format with its {0}, {1}, ... items filled in, as StringExtensions.format does.
	 */
	public msStringBuilder appendFormat(String format, Object... args)
	{
		return append(StringExtensions.format(format, args));
	}

	public msStringBuilder appendLine()
	{
		value.append(Environment.get_NewLine());
		return this;
	}

	public msStringBuilder appendLine(String value)
	{
		// A null value still ends the line.
		return append(value).appendLine();
	}

	/**
	 * The character at index; IndexOutOfRangeException outside 0..length-1.
	 */
	public char get_Char(int index)
	{
		// Checked here so callers get IndexOutOfRangeException, not
		// StringIndexOutOfBoundsException.
		if (index < 0 || index >= value.length())
			throw new IndexOutOfRangeException("Index was outside the bounds of the array.");
		return value.charAt(index);
	}

	/**
	 * Removes length characters from startIndex on.
	 */
	public msStringBuilder remove(int startIndex, int length)
	{
		if (length < 0)
			throw new ArgumentOutOfRangeException("length", "Length cannot be less than zero.");
		if (startIndex < 0)
			throw new ArgumentOutOfRangeException("startIndex", "StartIndex cannot be less than zero.");
		// Written as a difference so startIndex + length cannot overflow int. It also rejects a
		// start past the end: with length 5, startIndex 6 and length 0 it throws.
		if (length > value.length() - startIndex)
			throw new ArgumentOutOfRangeException("index", "Index was out of range. Must be non-negative and less than the size of the collection.");
		value.delete(startIndex, startIndex + length);
		return this;
	}

	public int getLength()
	{
		return value.length();
	}

	@Override
	public String toString()
	{
		return value.toString();
	}
}
