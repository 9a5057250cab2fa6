/*
 * Exposes one read-only property, form, of an HtmlStyleElement to script. Only index 0 of names,
 * get_form, is answered, and every other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlStyleElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlStyleElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_form");

	/**
	 * form is given 1, matching names, which holds only get_form.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("form", 1);
	}

	@Override
	public Token createEngine()
	{
		return HtmlStyleElementBinding.token;
	}

	/**
	 * The cast throws ClassCastException if sender wraps another type. args is never read.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlStyleElement element = (HtmlStyleElement)sender.unwrap();
		// With a single entry, one test against index 0 takes the place of the switch used by the
		// other bindings.
		if (HtmlStyleElementBinding.names.getIndex(name) != 0)
		{
			throw new ScriptException("unknown function");
		}
		else
		{
			return wrapTyped(element.getSheet(), ObjectCasts.typeOf(FormElement2.class));
		}
	}

	@Override
	protected Token getHost()
	{
		return ObjectCasts.typeOf(ElementAttributes.class);
	}
}
