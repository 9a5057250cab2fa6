/*
 * Exposes compact, a read-write boolean of an HtmlDListElement, to script. Index 0 of names
 * returns getCompact() through wrapBoolean. Index 1 sets it from args[0].toBoolean() and returns
 * undefinedValue(). Any other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDListElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlDListElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlDListElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_compact", "set_compact");

	/**
	 * compact is given 3, matching its get_ and set_ entries in names.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("compact", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlDListElementBinding.token;
	}

	/**
	 * The cast throws ClassCastException if sender wraps another type. The setter reads only
	 * args[0], and an empty array throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlDListElement element = (HtmlDListElement)sender.unwrap();
		switch (HtmlDListElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapBoolean(element.getCompact());
			case 1:
			{
				element.setCompact(args[0].toBoolean());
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
