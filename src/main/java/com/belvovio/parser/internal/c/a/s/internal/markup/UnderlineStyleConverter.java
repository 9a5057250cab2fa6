package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/// <summary>
/// Specifies how underlines are formatted.
/// </summary>
public class UnderlineStyleConverter
{
	/// <summary>
	/// Underline names list
	/// </summary>
	private static final StringIndexTable underlineNames = new StringIndexTable(new String[]{
			"none",
			"words",
			"sng",
			"dbl",
			"heavy",
			"dotted",
			"dottedHeavy",
			"dash",
			"dashHeavy",
			"dashLong",
			"dashLongHeavy",
			"dotDash",
			"dotDashHeavy",
			"dotDotDash",
			"dotDotDashHeavy",
			"wavy",
			"wavyHeavy",
			"wavyDbl"});

	/// <summary>
	/// Parses the string to obtain the underline style.
	/// </summary>
	/// <param name="value">Underline style.</param>
	/// <returns>Returns obtained underline style.</returns>
	public static byte parseUnderline(String value)
	{
		// A name that is not in the table gives whatever indexOf returns for a miss, narrowed to a
		// byte. The style codes are the positions in underlineNames.
		return (byte)(underlineNames.indexOf(value));
	}

	/// <summary>
	/// Returns the string representation of underline style.
	/// </summary>
	/// <param name="value">Underline style.</param>
	/// <returns>Returns a specific underline style as string.</returns>
	public static String formatUnderline(byte value)
	{
		// The byte must be a valid position in underlineNames. It is the reverse of
		// parseUnderline.
		return underlineNames.nameAt(value);
	}
}
