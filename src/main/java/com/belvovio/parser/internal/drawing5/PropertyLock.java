/*
 * Carries three mutable references, exposed as line, effect and fill format. Each starts null, and
 * the accessors store and return them with no checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureOptions;

class PropertyLock extends XmlNodeListIterator
{
	private PictureOptions lineFormat;
	private ExtensionBase effectFormat;
	private ExtensionListElement fillFormat;

	public final PictureOptions getLineFormat()
	{
		return lineFormat;
	}
	public final void setLineFormat(PictureOptions value)
	{
		lineFormat = value;
	}

	public final ExtensionBase getEffectFormat()
	{
		return effectFormat;
	}
	public final void setEffectFormat(ExtensionBase value)
	{
		effectFormat = value;
	}

	public final ExtensionListElement getFillFormat()
	{
		return fillFormat;
	}
	public final void setFillFormat(ExtensionListElement value)
	{
		fillFormat = value;
	}
}
