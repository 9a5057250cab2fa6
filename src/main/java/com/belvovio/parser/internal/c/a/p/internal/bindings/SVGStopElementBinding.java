/*
 * Exposes the offset of an SVG stop element to script under the class name SVGStopElement, naming
 * SVGElement as its superclass. The only property, offset, has a getter and no setter. The getter
 * casts the element's offset to DOMObject and wraps it with this binding's HtmlContext. When the
 * cast gives null, it returns Java null instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGStopElement;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class SVGStopElementBinding extends ElementBinding2<SVGStopElement> {
	public SVGStopElementBinding(HtmlContext htmlContext) {
		super(htmlContext);
	}

	@Override
	public String getClassName() {
		return "SVGStopElement";
	}

	@Override
	public String getSuperClassName() {
		return "SVGElement";
	}

	@Override
	protected void registerProperties(PropertyRegistry propertyRegistry) {
		// Registered like the rect element properties: flag 1, a getter delegate, and null in
		// place of a setter.
		propertyRegistry.register("offset", 1, new ValueGetter<SVGStopElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGStopElement target) {
				return getOffset(target);
			}
		}, null);
	}

	/**
	 * If the cast yields null, no wrapper is built and script receives Java null. Otherwise the
	 * wrapper is made fresh on each read.
	 */
	private ScriptValue getOffset(SVGStopElement target) {
	    DOMObject obj = TypeHelper.cast(target.getOffset(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}
}
