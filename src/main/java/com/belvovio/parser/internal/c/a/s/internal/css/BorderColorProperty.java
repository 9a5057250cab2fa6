/*
 * Expands the border-color shorthand into the four per-side border color properties. writeProperty
 * splits the value into components and rejects more than four. It pads a shorter list to four
 * entries and writes each side to the declaration block with the same importance flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParserBaseRef;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;

public class BorderColorProperty extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "border-color";
	}

	@Override
	public int getId()
	{
		return 40;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}
	
	@Override
	public void writeProperty(ParserBaseRef parser, DeclarationBlock declaration, ComponentValue component, boolean important)
	{
		IGenericList<ComponentValue> list = (IGenericList<ComponentValue>)ComponentValueSplitter.toList(component);
		// A fifth component is an error, and the exception is built from that component's type.
		if (list.size() > 4)
			throw createException(list.get_Item(4).getType());
		
		// Padding fills the list in top, right, bottom, left order. One value goes to all sides,
		// two values give bottom=top and left=right, three values give left=right, and four pass
		// through unchanged. For example, [red, blue] becomes [red, blue, red, blue].
		switch (list.size()) {
			case 1: {
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(0));
			}
			break;

			case 2: {
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(1));
			} break;

			case 3: {
				list.addItem(list.get_Item(1));
			} break;
		}
		
		declaration.setProperty("border-top-color", list.get_Item(0), important);
		declaration.setProperty("border-right-color", list.get_Item(1), important);
		declaration.setProperty("border-bottom-color", list.get_Item(2), important);
		declaration.setProperty("border-left-color", list.get_Item(3), important);
	}
}
