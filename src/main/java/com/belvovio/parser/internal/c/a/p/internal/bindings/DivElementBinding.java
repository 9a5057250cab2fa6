/*
 * Exposes a div element's align attribute to scripts as a read-write string. registerProperties
 * installs callbacks that delegate to getAlign and setAlign, which move the value between the
 * element and a ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDivElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class DivElementBinding extends ElementBinding2 <HTMLDivElement> {
	public DivElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLDivElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	registry.register("align", 3, new ValueGetter<HTMLDivElement, ScriptValue>() { @Override public ScriptValue get(HTMLDivElement element) { return DivElementBinding.this.getAlign(element); } }, new ValueSetter<HTMLDivElement, ScriptValue>() { @Override public void set(HTMLDivElement element, ScriptValue value) { DivElementBinding.this.setAlign(element, value); } });
	}

	private ScriptValue getAlign(HTMLDivElement element) {
		String align = element.getAlign();
		// The string is passed to wrap as a plain Object, with no TypeHelper conversion step of
		// the kind the boolean getters use.
		return this.wrap((Object) align);

	}
	
	private void setAlign(HTMLDivElement element, ScriptValue value) {
		// Unlike the boolean setters, there is no TypeHelper.convertTo step: the result of
		// Convert2.changeType toward String is cast directly and handed to the element.
		String align = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setAlign(align);

	}
	
}
