/*
 * Copies a notes size in either direction between an INotesSize, cast to NotesSize, and an
 * ExtentElement's cx and cy, skipping the copy when the side read from is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.engine.office.slides.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtentElement;

class NotesSizeAccessor
{
	/**
	 * cx becomes width and cy height, both cast to float.
	 */
	public static void setNotesSize(INotesSize size, ExtentElement source)
	{
		if (source == null)
			return;

		((NotesSize)size).setSize(new SizeF(
			(float)source.getCx(),
			(float)source.getCy()));
	}

	public static void getNotesSize(INotesSize size, ExtentElement destination)
	{
		if (size == null)
			return;

		ExtentElement distination = destination;
		{
			distination.setCx(((NotesSize)size).getSize().getWidth());
			distination.setCy(((NotesSize)size).getSize().getHeight());
		}
	}
}
