/*
 * Exposes an HtmlSelectElement to script with four methods and eleven properties. registerMembers
 * declares them, and executeScript finds the member name's position in names and runs the matching
 * case on the element that sender wraps. Getters wrap values as strings, numbers, booleans or
 * typed objects. Setters convert args[0] and return undefinedValue(). add and remove check their
 * argument count first and throw ScriptException on a mismatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlSelectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.OptionCollection2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

public class HtmlSelectElementBinding extends ScriptEngineHost
{
	private final static Token token = ObjectCasts.typeOf(HtmlSelectElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_type", "get_selectedIndex", "set_selectedIndex", "get_value", "set_value", "get_length", "set_length", "get_form", "get_options", "get_disabled", "set_disabled", "get_multiple", "set_multiple", "get_name", "set_name", "get_size", "set_size", "get_tabIndex", "set_tabIndex", "add", "remove", "blur", "focus");

	/**
	 * type, form and options are given 1 and have only get_ entries in names. The other eight
	 * properties are given 3 and have both.
	 */
	@Override
	public void registerMembers()
	{
		print("add");
		print("remove");
		print("blur");
		print("focus");
		setIntProperty("type", 1);
		setIntProperty("selectedIndex", 3);
		setIntProperty("value", 3);
		setIntProperty("length", 3);
		setIntProperty("form", 1);
		setIntProperty("options", 1);
		setIntProperty("disabled", 3);
		setIntProperty("multiple", 3);
		setIntProperty("name", 3);
		setIntProperty("size", 3);
		setIntProperty("tabIndex", 3);
	}

	@Override
	public Token createEngine()
	{
		return HtmlSelectElementBinding.token;
	}

	/**
	 * sender must wrap an HtmlSelectElement, or the cast throws ClassCastException. Setters use
	 * only args[0].
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlSelectElement element = (HtmlSelectElement)sender.unwrap();
		// Example: "set_length" is index 6, so case 6 passes args[0].toInt32() to setLength.
		switch (HtmlSelectElementBinding.names.getIndex(name))
		{
			// type has no setter, so index 0 is the only route to it.
			case 0:
				return wrapString(element.getType());
			case 1:
				return wrapNumber(element.getSelectedIndex());
			case 2:
				element.setSelectedIndex(args[0].toInt32());
				return undefinedValue();
			case 3:
				return wrapString(element.getValue());
			case 4:
				element.setValue(args[0].toString());
				return undefinedValue();
			case 5:
				return wrapNumber(element.getLength());
			case 6:
				element.setLength(args[0].toInt32());
				return undefinedValue();
			case 7:
				return wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
			case 8:
				return wrapTyped(element.getOptions(), ObjectCasts.typeOf(OptionCollection2.class));
			case 9:
				return wrapBoolean(element.getDisabled());
			case 10:
				element.setDisabled(args[0].toBoolean());
				return undefinedValue();
			case 11:
				return wrapBoolean(element.isMultiple());
			case 12:
				element.setMultiple(args[0].toBoolean());
				return undefinedValue();
			case 13:
				return wrapString(element.getName());
			case 14:
				element.setName(args[0].toString());
				return undefinedValue();
			case 15:
				return wrapNumber(element.getSize());
			case 16:
				element.setSize(args[0].toInt32());
				return undefinedValue();
			case 17:
				return wrapNumber(element.getTabindex());
			case 18:
				element.setTabindex(args[0].toInt32());
				return undefinedValue();
			// add needs exactly two arguments, so a call with one or three throws ScriptException.
			case 19:
			{
				if (args.length != 2)
				{
					throw new ScriptException("invalid arguments count.");
				}
				return undefinedValue();
			}
			// remove needs exactly one argument, so a call with zero or two throws
			// ScriptException.
			case 20:
			{
				if (args.length != 1)
				{
					throw new ScriptException("invalid arguments count.");
				}
				return undefinedValue();
			}
			case 21:
			case 22:
			{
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
