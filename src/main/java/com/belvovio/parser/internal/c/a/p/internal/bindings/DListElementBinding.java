/*
 * Exposes a definition-list element's compact flag to scripts. registerProperties hands the
 * registry a getter and setter callback, which route reads through getCompact and writes through
 * setCompact on the element passed in. Values cross the boundary as ScriptValue, so each direction
 * converts between that wrapper and a Java boolean.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class DListElementBinding extends ElementBinding2 <HTMLDListElement> {
	public DListElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLDListElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	// The anonymous callbacks name DListElementBinding.this because a bare this inside them would
	// mean the callback object, not the binding that owns the private accessors.
	registry.register("compact", 3, new ValueGetter<HTMLDListElement, ScriptValue>() { @Override public ScriptValue get(HTMLDListElement element) { return DListElementBinding.this.getCompact(element); } }, new ValueSetter<HTMLDListElement, ScriptValue>() { @Override public void set(HTMLDListElement element, ScriptValue value) { DListElementBinding.this.setCompact(element, value); } });
	}

	private ScriptValue getCompact(HTMLDListElement element) {
		boolean compact = element.getCompact();
		// The primitive flag is boxed with Boolean.valueOf before TypeHelper.toValue and wrap turn
		// it into the returned ScriptValue.
		return this.wrap(TypeHelper.toValue(Boolean.valueOf(compact)));

	}
	
	private void setCompact(HTMLDListElement element, ScriptValue value) {
		// Two conversion steps run in turn: Convert2.changeType coerces the raw script value
		// toward the boolean type, then TypeHelper.convertTo yields a Boolean that is unboxed, so
		// a script true ends as setCompact(true).
		boolean compact = TypeHelper.convertTo(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
		element.setCompact(compact);

	}
	
}
