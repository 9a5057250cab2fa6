/*
 * Exposes an HtmlInputElement to the script engine. registerMembers declares four methods and
 * eighteen properties. executeScript then finds the member name's position in names and runs the
 * matching case on the element that sender wraps. Getters pass the element's value to wrapString,
 * wrapBoolean, wrapNumber or wrapTyped. Setters convert args[0] and return undefinedValue(). Case
 * numbers are positions in names, so adding or reordering a name means renumbering the switch to
 * match.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.Token;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

/**
 * Instances hold no fields of their own. The two static fields are built once, at class load, and
 * every instance shares them.
 */
public class ColorPalette2 extends ScriptEngineHost
{
	/**
	 * Token of HtmlInputElement, which createEngine returns unchanged.
	 */
	private final static Token token = ObjectCasts.typeOf(HtmlInputElement.class);
	// The index of a member name selects its case in executeScript.
	private final static NameTable names = new NameTable("get_defaultValue", "set_defaultValue", "get_defaultChecked", "set_defaultChecked", "get_form", "get_accept", "set_accept", "get_accessKey", "set_accessKey", "get_align", "set_align", "get_alt", "set_alt", "get_checked", "set_checked", "get_disabled", "set_disabled", "get_maxLength", "set_maxLength", "get_name", "set_name", "get_readOnly", "set_readOnly", "get_size", "set_size", "get_src", "set_src", "get_tabIndex", "set_tabIndex", "get_type", "set_type", "get_useMap", "set_useMap", "get_value", "set_value", "blur", "focus", "select", "click");

	/**
	 * The names passed to print match the entries of names that have no get_ or set_ prefix. Every
	 * property given 3 has both a get_ and a set_ entry in names. form is the only property given
	 * 1, and it has just get_form.
	 */
	@Override
	public void registerMembers()
	{
		print("blur");
		print("focus");
		print("select");
		print("click");
		setIntProperty("defaultValue", 3);
		setIntProperty("defaultChecked", 3);
		setIntProperty("form", 1);
		setIntProperty("accept", 3);
		setIntProperty("accessKey", 3);
		setIntProperty("align", 3);
		setIntProperty("alt", 3);
		setIntProperty("checked", 3);
		setIntProperty("disabled", 3);
		setIntProperty("maxLength", 3);
		setIntProperty("name", 3);
		setIntProperty("readOnly", 3);
		setIntProperty("size", 3);
		setIntProperty("src", 3);
		setIntProperty("tabIndex", 3);
		setIntProperty("type", 3);
		setIntProperty("useMap", 3);
		setIntProperty("value", 3);
	}

	@Override
	public Token createEngine()
	{
		return ColorPalette2.token;
	}

	/**
	 * The cast of sender.unwrap() throws ClassCastException if sender wraps anything other than an
	 * HtmlInputElement. Setters read only args[0], so extra arguments are ignored and an empty
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected Rgba executeScript(String name, Rgba sender, Rgba[] args)
	{
		HtmlInputElement element = (HtmlInputElement)sender.unwrap();
		// Example: "get_maxLength" sits at index 17 of names, so it reaches case 17 and returns
		// getMaxLength() through wrapNumber.
		switch (ColorPalette2.names.getIndex(name))
		{
			case 0:
				return wrapString(element.getDefaultValue());
			case 1:
				element.setValue(args[0].toString());
			case 38:
			{
				return undefinedValue();
			}
			case 2:
				return wrapBoolean(element.isCheckedAttribute());
			case 3:
				element.setChecked(args[0].toBoolean());
				return undefinedValue();
			// form is read-only: names has no set_form entry, so no case changes it.
			case 4:
				return wrapTyped(element.getForm(), ObjectCasts.typeOf(FormElement2.class));
			case 5:
				return wrapString(element.getAccept());
			case 6:
				element.setAccept(args[0].toString());
				return undefinedValue();
			case 7:
				return wrapString(element.getAccessKey());
			case 8:
				element.setAccessKey(args[0].toString());
				return undefinedValue();
			case 9:
				return wrapString(element.getAlign());
			case 10:
				element.setAlign(args[0].toString());
				return undefinedValue();
			case 11:
				return wrapString(element.getAlt());
			case 12:
				element.setAlt(args[0].toString());
				return undefinedValue();
			case 13:
				return wrapBoolean(element.isChecked());
			case 14:
				element.setCachedChecked(args[0].toBoolean());
				return undefinedValue();
			case 15:
				return wrapBoolean(element.isDisabled());
			case 16:
				element.setDisabled(args[0].toBoolean());
				return undefinedValue();
			// maxLength, size and tabIndex are the numeric properties. They are read through
			// wrapNumber and written from toInt32, while the other properties use strings or
			// booleans.
			case 17:
				return wrapNumber(element.getMaxLength());
			case 18:
				element.setMaxLength(args[0].toInt32());
				return undefinedValue();
			case 19:
				return wrapString(element.getName());
			case 20:
				element.setName(args[0].toString());
				return undefinedValue();
			case 21:
				return wrapBoolean(element.isReadOnly());
			case 22:
				element.setReadOnly(args[0].toBoolean());
				return undefinedValue();
			case 23:
				return wrapNumber(element.getSize());
			case 24:
				element.setSize(args[0].toInt32());
				return undefinedValue();
			case 25:
				return wrapString(element.getSrc());
			case 26:
				element.setSrc(args[0].toString());
				return undefinedValue();
			case 27:
				return wrapNumber(element.getTabIndex());
			case 28:
				element.setTabIndex(args[0].toInt32());
				return undefinedValue();
			case 29:
				return wrapString(element.getType());
			case 30:
				element.setType(args[0].toString());
				return undefinedValue();
			case 31:
				return wrapString(element.getUseMap());
			case 32:
				element.setUseMap(args[0].toString());
				return undefinedValue();
			case 33:
				return wrapString(element.getCachedValue());
			case 34:
				element.setCachedValue(args[0].toString());
				return undefinedValue();
			case 35:
			case 36:
			case 37:
			{
				return undefinedValue();
			}
			// An index with no case throws ScriptException, so a name added to names also needs a
			// case here.
			default:
			{
				throw new ScriptException("unknown function");
			}
		}
	}

	/**
	 * Returns the token of ElementAttributes rather than that of the bound element, which
	 * createEngine supplies.
	 */
	@Override
	protected Token getHost()
	{
		return ObjectCasts.typeOf(ElementAttributes.class);
	}
}
