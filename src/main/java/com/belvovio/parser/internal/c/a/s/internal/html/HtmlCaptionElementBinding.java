/*
 * Exposes align, a read-write string of an HtmlCaptionElement, to script. get_align (index 0)
 * returns it through wrapString. set_align (index 1) stores args[0].toString() and returns
 * undefinedValue(). Any other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlCaptionElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlCaptionElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_align", "set_align");

	/**
	 * align is given 3, matching its get_ and set_ entries in names.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("align", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlCaptionElementBinding.token;
	}

	/**
	 * The cast throws ClassCastException if sender wraps another type. set_align reads only
	 * args[0] and ignores any further arguments.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlCaptionElement element = (HtmlCaptionElement)sender.unwrap();
		switch (HtmlCaptionElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getAlign());
			case 1:
			{
				element.setAlign(args[0].toString());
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
