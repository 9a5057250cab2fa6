/*
 * Exposes a label element to scripts as a class reported as HTMLLabelElement, with HTMLElement as
 * its parent. It defines three properties: a read-only form reference and the String-valued
 * accessKey and htmlFor. Each registered delegate forwards to a private method. Values go out
 * through toJsValue or a DOM wrapper and come in through Convert.changeType to String.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.Action;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Func;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLabelElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.lang.Operators;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyCollection;
import com.belvovio.parser.internal.c.a.p.internal.values.JsValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DomObjectWrappers;

public class LabelElementBinding extends ElementBinding2<HTMLLabelElement>
{
	public LabelElementBinding(HtmlContext documentContext)
	{
		super(documentContext);
	}

	@Override
	public String getClassName()
	{
		return "HTMLLabelElement";
	}

	@Override
	public String getParentClassName()
	{
		return "HTMLElement";
	}
	
	@Override
	protected void defineProperties(PropertyCollection instance)
	{
		// no setter: "form" is read-only
		instance.define("form", 1, new Func<HTMLLabelElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLLabelElement instance)
			{
				return getForm(instance);
			}
		}, null);
		
		instance.define("accessKey", 3, new Func<HTMLLabelElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLLabelElement instance)
			{
				return getAccessKey(instance);
			}
		}, new Action<HTMLLabelElement, JsValue>()
		{
			@Override
			public void invoke(HTMLLabelElement instance, JsValue value)
			{
				setAccessKey(instance, value);
			}
		});
		
		// The script name htmlFor is wired to the element's getFor and setFor methods.
		instance.define("htmlFor", 3, new Func<HTMLLabelElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLLabelElement instance)
			{
				return getHtmlFor(instance);
			}
		}, new Action<HTMLLabelElement, JsValue>()
		{
			@Override
			public void invoke(HTMLLabelElement instance, JsValue value)
			{
				setHtmlFor(instance, value);
			}
		});
	}
	
	private JsValue getForm(HTMLLabelElement instance)
	{
		// Operators.as is asked for the element's form as a DOMObject. A null result leads the
		// next line to return Java null instead of a wrapper.
		DOMObject form = Operators.as(instance.getForm(), DOMObject.class);
		// A non-null form is wrapped by DomObjectWrappers for the engine obtained from getEngine,
		// and that wrapper's JsValue is returned.
		return form != null ? DomObjectWrappers.getWrapper(form, getEngine()).getJsValue() : null;
	}

	private JsValue getAccessKey(HTMLLabelElement instance)
	{
		return toJsValue((Object) instance.getAccessKey());
	}
	
	private void setAccessKey(HTMLLabelElement instance, JsValue value)
	{
		// The incoming value goes through toObject and Convert.changeType to String before it is
		// stored as the access key; setHtmlFor converts the same way.
		instance.setAccessKey((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getHtmlFor(HTMLLabelElement instance)
	{
		return toJsValue((Object) instance.getFor());
	}
	
	private void setHtmlFor(HTMLLabelElement instance, JsValue value)
	{
		instance.setFor((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
}
