/*
 * Reads a gap as a plain int, then the bottom and the top through IntReader, in that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Spacing;
import com.belvovio.parser.internal.io.streams.ContextReader;

class FontReader
{
	public static Spacing readFont(ContextReader reader)
	{
		Spacing font = new Spacing();

		font.setGap(reader.readInt());
		font.setBottom(IntReader.readInt(reader));
		font.setTop(IntReader.readInt(reader));

		return font;
	}
}
