/*
 * Exposes a data-list element's options collection to scripts as a read-only property. The
 * registry gets only a getter, with null in the setter slot, and that getter wraps the element's
 * options as a DOM object.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDataListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class DataListElementBinding extends ElementBinding2 <HTMLDataListElement> {
	public DataListElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLDataListElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	registry.register("options", 1, new ValueGetter<HTMLDataListElement, ScriptValue>() { @Override public ScriptValue get(HTMLDataListElement element) { return DataListElementBinding.this.getOptions(element); } }, null);
	}

	private ScriptValue getOptions(HTMLDataListElement element) {
		DOMObject object = TypeHelper.cast(element.getOptions(), DOMObject.class);
		// When the cast result is null, the getter returns Java null rather than a wrapped
		// ScriptValue. Otherwise DOMObjectWrapper wraps the object with this binding's context and
		// hands back its script value.
		return object != null ? DOMObjectWrapper.create(object, getContext()).getScriptValue() : null;
	}
	
}
