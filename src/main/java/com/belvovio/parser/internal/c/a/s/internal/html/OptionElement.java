/*
 * Lets scripts read and change the state of a wrapped HtmlOptionElement. defineMembers marks form,
 * text and index as read-only (mode 1) and the other five properties as read-write. executeScript
 * dispatches on the position of the accessor name in functionNames. Setters break out of the
 * switch and share the final undefinedValue return, while getters return at once.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOptionElement;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;

public class OptionElement extends ScriptEngineHost
{
	private final static RuntimeType classRef = ObjectCasts.typeOf(HtmlOptionElement.class);
		/**
		 * Read-only members have a single get_ entry, which shifts later indices: get_form is 0,
		 * so the defaultSelected pair is 1 and 2, get_text is 3, get_index is 4 and the disabled
		 * pair starts at 5.
		 */
		private final static NameTable functionNames = new NameTable(
			"get_form" 
			,"get_defaultSelected", "set_defaultSelected"
			,"get_text" 
			,"get_index" 
			,"get_disabled", "set_disabled"
			,"get_label", "set_label"
			,"get_selected", "set_selected"
			,"get_value", "set_value"
			);

	@Override
	public void defineMembers() 
	{
		// 1: getter only, 3: getter and setter
		setIntProperty("form", 1);
		setIntProperty("defaultSelected", 3);
		setIntProperty("text", 1);
		setIntProperty("index", 1);
		setIntProperty("disabled", 3);
		setIntProperty("label", 3);
		setIntProperty("selected", 3);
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
		HtmlOptionElement obj = (HtmlOptionElement)thisObj.unwrap();
		switch (functionNames.indexOf(name))
		{
			case 0:
				// The form is returned wrapped together with the FormElement2 runtime type rather
				// than as a plain value.
				return wrapTyped(obj.getForm(), ObjectCasts.typeOf(FormElement2.class));
			case 1:
				return wrapBoolean(obj.isSelected());
			case 2:
				obj.setSelected(args[0].toBoolean());
				break;
			case 3:
				return wrapString(obj.getText4());
			case 4:
				return wrapNumber(obj.getIndex());
			case 5:
				return wrapBoolean(obj.isDisabled());
			case 6:
				obj.setDisabled(args[0].toBoolean());
				break;
			case 7:
				return wrapString(obj.getLabel());
			case 8:
				obj.setLabel(args[0].toString());
				break;
			case 9:
				return wrapBoolean(obj.isDefaultSelected());
			case 10:
				obj.setDefaultSelected(args[0].toBoolean());
				break;
			case 11:
				return wrapString(obj.getValue13());
			case 12:
				obj.setValue(args[0].toString());
				break;
			default:
				// Indices outside 0 to 12 throw, so the shared return below is reached only after
				// a setter.
				throw new ScriptException("unknown function");
		}

		return undefinedValue();
	}

	@Override
	protected RuntimeType getHost() {
		return ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes.class);
	}
}
