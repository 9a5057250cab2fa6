/*
 * Exposes an HtmlAnchorElement to the script engine with two methods, blur and focus, and twelve
 * read-write properties. registerMembers declares them, and executeScript finds the member name's
 * position in names and runs the matching case on the element that sender wraps. Getters return
 * through wrapString, except tabIndex, which uses wrapNumber. Setters convert args[0], call the
 * element and return undefinedValue(). Case numbers follow the order of names, so inserting a name
 * shifts every later case.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlAnchorElementBinding extends ScriptEngineHost
{
	/**
	 * Token of HtmlAnchorElement, which createEngine returns.
	 */
	private final static Token token = ObjectCasts.typeOf(HtmlAnchorElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_accessKey", "set_accessKey", "get_charset", "set_charset", "get_coords", "set_coords", "get_href", "set_href", "get_hreflang", "set_hreflang", "get_name", "set_name", "get_rel", "set_rel", "get_rev", "set_rev", "get_shape", "set_shape", "get_tabIndex", "set_tabIndex", "get_target", "set_target", "get_type", "set_type", "blur", "focus");

	/**
	 * blur and focus are the only entries in names without a get_ or set_ prefix. Each of the
	 * twelve properties is given 3 and has both accessors in names.
	 */
	@Override
	public void registerMembers()
	{
		print("blur");
		print("focus");
		setIntProperty("accessKey", 3);
		setIntProperty("charset", 3);
		setIntProperty("coords", 3);
		setIntProperty("href", 3);
		setIntProperty("hreflang", 3);
		setIntProperty("name", 3);
		setIntProperty("rel", 3);
		setIntProperty("rev", 3);
		setIntProperty("shape", 3);
		setIntProperty("tabIndex", 3);
		setIntProperty("target", 3);
		setIntProperty("type", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlAnchorElementBinding.token;
	}

	/**
	 * sender must wrap an HtmlAnchorElement, or the cast throws ClassCastException. Setters use
	 * only args[0], and an empty array throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlAnchorElement element = (HtmlAnchorElement)sender.unwrap();
		// Example: "set_href" is index 7, so case 7 stores args[0].toString() through setHref.
		switch (HtmlAnchorElementBinding.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getAccesskey());
			case 1:
			{
				element.setAccesskey(args[0].toString());
				return undefinedValue();
			}
			case 2:
				return wrapString(element.getCharset());
			case 3:
			{
				element.setCharset(args[0].toString());
				return undefinedValue();
			}
			case 4:
				return wrapString(element.getCoords());
			case 5:
			{
				element.setCoords(args[0].toString());
				return undefinedValue();
			}
			case 6:
				return wrapString(element.getHref());
			case 7:
			{
				element.setHref(args[0].toString());
				return undefinedValue();
			}
			case 8:
				return wrapString(element.getHreflang());
			case 9:
			{
				element.setHreflang(args[0].toString());
				return undefinedValue();
			}
			case 10:
				return wrapString(element.getName());
			case 11:
			{
				element.setName(args[0].toString());
				return undefinedValue();
			}
			case 12:
				return wrapString(element.getRel());
			case 13:
			{
				element.setRel(args[0].toString());
				return undefinedValue();
			}
			case 14:
				return wrapString(element.getRev());
			case 15:
			{
				element.setRev(args[0].toString());
				return undefinedValue();
			}
			case 16:
				return wrapString(element.getShape());
			case 17:
			{
				element.setShape(args[0].toString());
				return undefinedValue();
			}
			// tabIndex is the only numeric property here. It is read through wrapNumber and
			// converted with toInt32 before it reaches setTabindex.
			case 18:
				return wrapNumber(element.getTabindex());
			case 19:
			{
				element.setTabindex(args[0].toInt32());
				return undefinedValue();
			}
			case 20:
				return wrapString(element.getTarget());
			case 21:
			{
				element.setTarget(args[0].toString());
				return undefinedValue();
			}
			case 22:
				return wrapString(element.getType());
			case 23:
			{
				element.setType(args[0].toString());
				return undefinedValue();
			}
			// blur and focus ignore args and call the element's method of the same name.
			case 24:
			{
				element.blur();
				return undefinedValue();
			}
			case 25:
			{
				element.focus();
				return undefinedValue();
			}
			// An index with no case throws ScriptException, so a name added to names needs a case
			// here too.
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
