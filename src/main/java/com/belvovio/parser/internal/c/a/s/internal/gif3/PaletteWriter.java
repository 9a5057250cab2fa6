/*
 * Writes exactly count RGB triples, taking palette colors first and padding with the given
 * transparent color.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class PaletteWriter
{
	public static void writePalette(SeekableStream stream, int count, IGenericList<RgbColor> palette, RgbColor transparentColor)
	{
		int i = 0;
		while (i < count && i < palette.size())
		{
			RgbColor color = palette.get_Item(i).duplicate();
			stream.writeByte(color.red);
			stream.writeByte(color.green);
			stream.writeByte(color.blue);
			i += 1;
		}

		// For example, with count 256 and a 10-color palette, 246 copies of transparentColor
		// follow the palette.
		while (i < count)
		{
			stream.writeByte(transparentColor.red);
			stream.writeByte(transparentColor.green);
			stream.writeByte(transparentColor.blue);
			i += 1;
		}
	}
}
