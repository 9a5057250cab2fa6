/*
 * Exposes the geometry of an SVG rect element to script under the class name SVGRectElement,
 * naming SVGGeometryElement as its superclass. Six properties, x, y, width, height, rx and ry, are
 * registered, each with a getter only. Each getter reads the element's attribute object and casts
 * it to DOMObject. When that cast gives a non-null result, the getter wraps it with this binding's
 * HtmlContext, so script receives a wrapped DOM object rather than a plain number.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRectElement;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

public class SVGRectElementBinding extends ElementBinding2<SVGRectElement> {
	public SVGRectElementBinding(HtmlContext htmlContext) {
		super(htmlContext);
	}

	@Override
	public String getClassName() {
		return "SVGRectElement";
	}

	@Override
	public String getSuperClassName() {
		return "SVGGeometryElement";
	}

	@Override
	protected void registerProperties(PropertyRegistry propertyRegistry) {
		// Passing null as the setter registers no write path for this property. The same holds for
		// all six properties here, which are registered with flag 1.
		propertyRegistry.register("x", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getX(target);
			}
		}, null);
		propertyRegistry.register("y", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getY(target);
			}
		}, null);
		propertyRegistry.register("width", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getWidth(target);
			}
		}, null);
		propertyRegistry.register("height", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getHeight(target);
			}
		}, null);
		propertyRegistry.register("rx", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getRx(target);
			}
		}, null);
		propertyRegistry.register("ry", 1, new ValueGetter<SVGRectElement, ScriptValue>() {
			@Override
			public ScriptValue get(SVGRectElement target) {
				return getRy(target);
			}
		}, null);
	}

	/**
	 * When TypeHelper.cast gives null, the getter returns Java null instead of a wrapped script
	 * value, so callers must accept null. The other five getters follow the same pattern.
	 */
	private ScriptValue getX(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getX(), DOMObject.class);
	    // A new wrap is made on every read, using the HtmlContext held by the base binding.
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}

	private ScriptValue getY(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getY(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}

	private ScriptValue getWidth(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getWidth(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}

	private ScriptValue getHeight(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getHeight(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}

	private ScriptValue getRx(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getRx(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}

	private ScriptValue getRy(SVGRectElement target) {
	    DOMObject obj = TypeHelper.cast(target.getRy(), DOMObject.class);
	    return obj != null ? DOMObjectWrapper.wrap(obj, this.getHtmlContext()).toScriptValue() : null;
	}
}
