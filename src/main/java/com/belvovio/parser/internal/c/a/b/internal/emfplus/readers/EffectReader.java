/*
 * Reads two ints and a float, then reads the font through PenReader2, which is built with the
 * first int.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Glyph;
import com.belvovio.parser.internal.io.streams.ContextReader;

class EffectReader
{
	public static Glyph readEffect(ContextReader reader)
	{
		Glyph effect = new Glyph();

		effect.setColumn(reader.readInt());
		effect.setRow(reader.readInt());
		effect.setScale(reader.readFloat());
		// The column value read above decides how PenReader2 reads, so it must be read first.
		effect.setFont(new PenReader2(effect.getColumn()).read(reader));

		return effect;
	}
}
