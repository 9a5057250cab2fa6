/*
 * Exposes profile, a read-write string of an HtmlHeadElement, to script. Index 0 of names returns
 * getProfile() through wrapString. Index 1 stores args[0].toString() and returns undefinedValue().
 * Any other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHeadElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlHeadElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlHeadElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_profile", "set_profile");

	/**
	 * profile is given 3, matching its get_ and set_ entries in names.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("profile", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlHeadElementBinding.token;
	}

	/**
	 * The cast throws ClassCastException if sender wraps another type. The setter reads only
	 * args[0] and ignores any further arguments.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlHeadElement element = (HtmlHeadElement)sender.unwrap();
		switch (HtmlHeadElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getProfile());
			case 1:
			{
				element.setProfile(args[0].toString());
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
