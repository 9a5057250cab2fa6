/*
 * Exposes an HtmlMapElement to script with a read-only areas property and a read-write name.
 * executeScript finds the member name's position in names and runs the matching case on the
 * element that sender wraps. Any other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.CellNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMapElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlMapElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlMapElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_areas", "get_name", "set_name");

	/**
	 * areas is given 1 and has only get_areas in names. name is given 3 and has both accessors.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("areas", 1);
		setIntProperty("name", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlMapElementBinding.token;
	}

	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlMapElement element = (HtmlMapElement)sender.unwrap();
		// Because there is no set_areas entry, get_name is index 1 and set_name is index 2, not 2
		// and 3.
		switch (HtmlMapElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapTyped(element.getAreas(), ObjectCasts.typeOf(CellNode.class));
			case 1:
				return wrapString(element.getName());
			// The setter reads only args[0], and an empty array throws
			// ArrayIndexOutOfBoundsException.
			case 2:
			{
				element.setName(args[0].toString());
				return undefinedValue();
			}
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
