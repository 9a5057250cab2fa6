/*
 * Builds a text description of a FontDefinition by appending formatted lines to a TextBuilder2. It
 * writes the family name and the font index as a FontType enum name, then three lines for each
 * source file, or a single "not present" line.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class FontInfoFormatter
{

	public static String describe(FontDefinition font)
	{
		TextBuilder2 builder = new TextBuilder2();
		builder.appendFormat("Font Name: {0}", font.getFamilyName());
		// The font index is passed to EnumHelper.format with FontType, so the number is shown as
		// that enum's name rather than as a bare number.
		builder.appendFormat("Font Type: {0}", EnumHelper.format(FontType.class, font.getFontIndex()));
		// A null array and an empty array both lead to the "not present" line.
		if (font.getFiles() != null && font.getFiles().length > 0)
		{
			// Header
			builder.appendFormat("Font File Definitions:");

			// Files
			for (FontSource2 file : font.getFiles())
			{
				{
					builder.appendFormat("File Name: {0}", file.getName());
					builder.appendFormat("File Extension: {0}", file.getStyle());
					// Any source that is not a FileSource is reported as "byte array".
					builder.appendFormat("Stream Source Type: {0}",
							ObjectExtensions.isInstanceOf(file.getSource(), FileSource.class) ? "file" : "byte array");
				}
			}
		}
		else
		{ // No file definitions present
			builder.appendFormat("Font File Definitions: not present");
		}

		return builder.toString();
	}

}
