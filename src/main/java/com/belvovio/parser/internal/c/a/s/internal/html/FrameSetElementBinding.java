/*
 * Binds the cols and rows of a FrameSetElement to script as read-write strings. executeScript
 * finds the member name's position in names and runs the matching getter or setter on the element
 * that sender wraps.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.FrameSetElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class FrameSetElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(FrameSetElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_cols", "set_cols", "get_rows", "set_rows");

	/**
	 * Both properties are given 3, and each has a get_ and a set_ entry in names.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("cols", 3);
		setIntProperty("rows", 3);
	}

	@Override
	public Token createEngine()
	{
		return FrameSetElementBinding.token;
	}

	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		FrameSetElement element = (FrameSetElement)sender.unwrap();
		// Even indexes read through wrapString. Odd indexes store args[0].toString(), ignore any
		// extra arguments and return undefinedValue().
		switch (FrameSetElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getCols());
			case 1:
			{
				element.setCols(args[0].toString());
				return undefinedValue();
			}
			case 2:
				return wrapString(element.getRows());
			case 3:
			{
				element.setRows(args[0].toString());
				return undefinedValue();
			}
			// No methods are registered, so only indexes 0 to 3 succeed and any other index throws
			// ScriptException.
			default:
			{
				throw new ScriptException("unknown function");
			}
		}
	}

	@Override
	protected Token getHost()
	{
		return ObjectCasts.typeOf(ElementAttributes.class);
	}
}
