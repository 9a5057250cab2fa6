/*
 * Exposes a wrapped html2 TextAreaElement to scripts as eleven properties and three functions.
 * defineMembers passes blur, focus and select to print, declares form and type read-only and
 * declares the rest read-write. executeScript then dispatches on the called name's index in
 * functionNames. Getters return at once, while setters and the three functions break to a shared
 * undefinedValue return.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class TextAreaElement extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement.class);
		/**
		 * Single get_ entries shift the numbering: get_form is 2, so accessKey starts at 3,
		 * get_type is 17, the value pair is 18 and 19, and blur, focus and select take 20 to 22.
		 */
		private final static NameTable functionNames = new NameTable(
			"get_defaultValue", "set_defaultValue"
			,"get_form" 
			,"get_accessKey", "set_accessKey"
			,"get_cols", "set_cols"
			,"get_disabled", "set_disabled"
			,"get_name", "set_name"
			,"get_readOnly", "set_readOnly"
			,"get_rows", "set_rows"
			,"get_tabIndex", "set_tabIndex"
			,"get_type" 
			,"get_value", "set_value"
			,"blur", "focus", "select"
			);

	@Override
	public void defineMembers() 
	{
		print("blur");
		print("focus");
		print("select");
		// 1: getter only, 3: getter and setter
		setIntProperty("defaultValue", 3);
		setIntProperty("form", 1);
		setIntProperty("accessKey", 3);
		setIntProperty("cols", 3);
		setIntProperty("disabled", 3);
		setIntProperty("name", 3);
		setIntProperty("readOnly", 3);
		setIntProperty("rows", 3);
		setIntProperty("tabIndex", 3);
		setIntProperty("type", 1);
		setIntProperty("value", 3);		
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
		// The host class shares this class's simple name, so it is referenced fully qualified; a
		// value of another type makes the cast throw ClassCastException.
		com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement obj = (com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement)thisObj.unwrap();
		switch (functionNames.indexOf(name))
		{
			case 0:
				return wrapString(obj.getValue6());
			case 1:
				obj.setValue(args[0].toString());
				break;
			case 2:
				// The form comes back wrapped with the FormElement2 runtime type.
				return wrapTyped(obj.getForm(), ObjectCasts.typeOf(FormElement2.class));
			case 3:
				return wrapString(obj.getAccessKey());
			case 4:
				obj.setAccessKey(args[0].toString());
				break;
			case 5:
				// cols, rows and tabIndex are numeric: their getters wrap numbers and their
				// setters convert with toInt.
				return wrapNumber(obj.getCols());
			case 6:
				obj.setCols(args[0].toInt());
				break;
			case 7:
				// disabled and readOnly are written through toBoolean and read with is-methods.
				return wrapBoolean(obj.isDisabled());
			case 8:
				obj.setDisabled(args[0].toBoolean());
				break;
			case 9:
				return wrapString(obj.getName9());
			case 10:
				obj.setName3(args[0].toString());
				break;
			case 11:
				return wrapBoolean(obj.isReadOnly());
			case 12:
				obj.setReadOnly(args[0].toBoolean());
				break;
			case 13:
				return wrapNumber(obj.getRows());
			case 14:
				obj.setRows(args[0].toInt());
				break;
			case 15:
				return wrapNumber(obj.getTabIndex());
			case 16:
				obj.setTabIndex(args[0].toInt());
				break;
			case 17:
				return wrapString(obj.getTagName());
			case 18:
				return wrapString(obj.getDefaultValue());
			case 19:
				obj.setDefaultValue(args[0].toString());
				break;
			case 20:
			case 21:
			case 22:
				// blur, focus and select do nothing
				break;		
			default:
				// Any index without a case throws, so the final return runs only after a setter or
				// one of the three functions.
				throw new ScriptException("unknown function");
		}

		return undefinedValue();
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
