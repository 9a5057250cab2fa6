/*
 * Exposes the clear attribute of a wrapped HtmlBrElement to scripts through one getter name and
 * one setter name. defineMembers declares the property. executeScript finds the called accessor
 * name's position in functionNames and forwards it to getClear or setClear.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBrElement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class BreakElement extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(HtmlBrElement.class);
		/**
		 * These positions are the case labels in executeScript: get_clear is 0 and set_clear is 1,
		 * so reordering the names breaks dispatch.
		 */
		private final static NameTable functionNames = new NameTable(
			"get_clear", "set_clear"
			);

	@Override
	public void defineMembers() 
	{
		// 3: getter and setter
		setIntProperty("clear", 3);		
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
		HtmlBrElement obj = (HtmlBrElement)thisObj.unwrap();

		switch (functionNames.indexOf(name))
		{
			case 0:
				return wrapString(obj.getClear());
			case 1:
				// Only the first argument is read, converted to text, so a call with no arguments
				// throws ArrayIndexOutOfBoundsException.
				obj.setClear(args[0].toString());
				return undefinedValue();
			default:
				throw new ScriptException("unknown function");
		}
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
