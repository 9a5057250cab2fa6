/*
 * Bridges script property access to a wrapped HtmlAppletElement for eleven attributes, each
 * readable and writable. defineMembers declares every attribute with mode 3. executeScript maps
 * the accessor name to its index in functionNames and calls the matching getter or setter on the
 * unwrapped object. Most attributes travel as strings, but hspace and vspace are wrapped as
 * numbers and set through toInt.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAppletElement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class ObjectElement extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(HtmlAppletElement.class);
		/**
		 * Each attribute takes two adjacent slots: the getter at 2i and the setter at 2i+1 for the
		 * i-th pair counted from zero. hspace is pair 6, so get_hspace is 12 and set_hspace is 13,
		 * matching the cases below.
		 */
		private final static NameTable functionNames = new NameTable(
			"get_align", "set_align"
			,"get_alt", "set_alt"
			,"get_archive", "set_archive"
			,"get_code", "set_code"
			,"get_codeBase", "set_codeBase"
			,"get_height", "set_height"
			,"get_hspace", "set_hspace"
			,"get_name", "set_name"
			,"get_object", "set_object"
			,"get_vspace", "set_vspace"
			,"get_width", "set_width"
			);

	@Override
	public void defineMembers() 
	{
		// 3: getter and setter
		setIntProperty("align", 3);		
		setIntProperty("alt", 3);		
		setIntProperty("archive", 3);		
		setIntProperty("code", 3);		
		setIntProperty("codeBase", 3);		
		setIntProperty("height", 3);		
		setIntProperty("hspace", 3);		
		setIntProperty("name", 3);		
		setIntProperty("object", 3);		
		setIntProperty("vspace", 3);		
		setIntProperty("width", 3);		
	}
	
	@Override
	public RuntimeType createEngine()
	{
		return classRef;
	}

	@Override
	protected ScriptValue executeScript(String name, ScriptValue thisObj,
			ScriptValue[] args) 
	{
		// The cast requires the wrapped value to be an HtmlAppletElement; any other type throws
		// ClassCastException before dispatch.
		HtmlAppletElement obj = (HtmlAppletElement)thisObj.unwrap();

		switch (functionNames.indexOf(name))
		{
			case 0:
				return wrapString(obj.getAlign());
			case 1:
				// Every setter reads only args[0] and returns undefinedValue, so extra arguments
				// are ignored.
				obj.setAlign(args[0].toString());
				return undefinedValue();
			case 2:
				return wrapString(obj.getAlt());
			case 3:
				obj.setAlt(args[0].toString());
				return undefinedValue();
			case 4:
				return wrapString(obj.getArchive());
			case 5:
				obj.setArchive(args[0].toString());
				return undefinedValue();
			case 6:
				return wrapString(obj.getCode());
			case 7:
				obj.setCode(args[0].toString());
				return undefinedValue();
			case 8:
				return wrapString(obj.getCodebase());
			case 9:
				obj.setCodebase(args[0].toString());
				return undefinedValue();
			case 10:
				return wrapString(obj.getHeight());
			case 11:
				obj.setHeight(args[0].toString());
				return undefinedValue();
			case 12:
				// hspace and vspace are numeric, so scripts get a number back and the setters
				// convert their argument with toInt.
				return wrapNumber(obj.getHspace());
			case 13:
				obj.setHspace(args[0].toInt());
				return undefinedValue();
			case 14:
				return wrapString(obj.getName19());
			case 15:
				obj.setName13(args[0].toString());
				return undefinedValue();
			case 16:
				return wrapString(obj.getObject());
			case 17:
				obj.setObject(args[0].toString());
				return undefinedValue();
			case 18:
				return wrapNumber(obj.getVspace());
			case 19:
				obj.setVspace(args[0].toInt());
				return undefinedValue();
			case 20:
				return wrapString(obj.getWidth());
			case 21:
				obj.setWidth(args[0].toString());
				return undefinedValue();
			default:
				// Any index with no case, including one outside 0 to 21, ends here with a
				// ScriptException.
				throw new ScriptException("unknown function");
		}
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
