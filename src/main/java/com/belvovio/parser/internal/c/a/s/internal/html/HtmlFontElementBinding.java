/*
 * Exposes color, face and size of an HtmlFontElement2 to script as read-write strings.
 * executeScript finds the member name's position in names and runs the matching getter or setter
 * on the element that sender wraps. Any other index throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFontElement2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlFontElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlFontElement2.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_color", "set_color", "get_face", "set_face", "get_size", "set_size");

	/**
	 * Each property is given 3 and has both a get_ and a set_ entry in names.
	 */
	@Override
	public void registerMembers()
	{
		setIntProperty("color", 3);
		setIntProperty("face", 3);
		setIntProperty("size", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlFontElementBinding.token;
	}

	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlFontElement2 element = (HtmlFontElement2)sender.unwrap();
		// Example: "set_face" is index 3, so case 3 stores args[0].toString() through setFace.
		switch (HtmlFontElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getColor());
			case 1:
			{
				element.setColor(args[0].toString());
				return undefinedValue();
			}
			case 2:
				return wrapString(element.getFace());
			case 3:
			{
				element.setFace(args[0].toString());
				return undefinedValue();
			}
			// size is handled as a string here: it is read through wrapString and written from
			// toString rather than toInt32.
			case 4:
				return wrapString(element.getSize());
			case 5:
			{
				element.setSize(args[0].toString());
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
