/*
 * Exposes an SVGRect's four float fields, x, y, width and height, to script as properties that can
 * be read and written. registerProperties ties each name to a pair of anonymous getter and setter
 * delegates. Each delegate only forwards to a private method of this class, so all value
 * conversion lives in those private methods. Reads box the float and hand it to toScriptValue;
 * writes take the script value's Java value, coerce it to float and store it on the target.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

public class SVGRectBinding extends ElementBinding2<SVGRect> {
	public SVGRectBinding(HtmlContext htmlContext) {
		super(htmlContext);
	}

	@Override
	public String getClassName() {
		return "SVGRect";
	}

	@Override
	protected void registerProperties(PropertyRegistry propertyRegistry) {
		// Each of the four properties is registered with both a getter and a setter delegate and
		// the flag 3, while the element bindings pass flag 1 and a null setter.
		propertyRegistry.register("x", 3, new ValueGetter<SVGRect, ScriptValue>() {
				@Override
				public ScriptValue get(SVGRect target) {
					return getX(target);
				}
			}, new ValueSetter<SVGRect, ScriptValue>() {
				@Override
				public void set(SVGRect target, ScriptValue value) {
					setX(target, value);
				}
			});
		propertyRegistry.register("y", 3, new ValueGetter<SVGRect, ScriptValue>() {
				@Override
				public ScriptValue get(SVGRect target) {
					return getY(target);
				}
			}, new ValueSetter<SVGRect, ScriptValue>() {
				@Override
				public void set(SVGRect target, ScriptValue value) {
					setY(target, value);
				}
			});
		propertyRegistry.register("width", 3, new ValueGetter<SVGRect, ScriptValue>() {
				@Override
				public ScriptValue get(SVGRect target) {
					return getWidth(target);
				}
			}, new ValueSetter<SVGRect, ScriptValue>() {
				@Override
				public void set(SVGRect target, ScriptValue value) {
					setWidth(target, value);
				}
			});
		propertyRegistry.register("height", 3, new ValueGetter<SVGRect, ScriptValue>() {
				@Override
				public ScriptValue get(SVGRect target) {
					return getHeight(target);
				}
			}, new ValueSetter<SVGRect, ScriptValue>() {
				@Override
				public void set(SVGRect target, ScriptValue value) {
					setHeight(target, value);
				}
			});
	}

	/**
	 * TypeHelper.wrap boxes the primitive float as a Float, so toScriptValue receives an object;
	 * for example, an x of 2.5f reaches script as the number 2.5.
	 */
	private ScriptValue getX(SVGRect target) {
	    return toScriptValue(TypeHelper.<Float>wrap(target.getX()));
	}

	/**
	 * Conversion runs in two steps: Convert.changeType turns the script value's Java value into
	 * the float type, then TypeHelper.convert yields the primitive passed to setX. setY, setWidth
	 * and setHeight repeat the same chain, so a change to how script values become floats must be
	 * made in all four.
	 */
	private void setX(SVGRect target, ScriptValue value) {
	    target.setX(TypeHelper.convert(Convert.changeType(value.getJavaValue(), TypeHelper.typeOf(float.class)), float.class));
	}

	private ScriptValue getY(SVGRect target) {
	    return toScriptValue(TypeHelper.<Float>wrap(target.getY()));
	}

	private void setY(SVGRect target, ScriptValue value) {
	    target.setY(TypeHelper.convert(Convert.changeType(value.getJavaValue(), TypeHelper.typeOf(float.class)), float.class));
	}

	private ScriptValue getWidth(SVGRect target) {
	    return toScriptValue(TypeHelper.<Float>wrap(target.getWidth()));
	}

	private void setWidth(SVGRect target, ScriptValue value) {
	    target.setWidth(TypeHelper.convert(Convert.changeType(value.getJavaValue(), TypeHelper.typeOf(float.class)), float.class));
	}

	private ScriptValue getHeight(SVGRect target) {
	    return toScriptValue(TypeHelper.<Float>wrap(target.getHeight()));
	}

	private void setHeight(SVGRect target, ScriptValue value) {
	    target.setHeight(TypeHelper.convert(Convert.changeType(value.getJavaValue(), TypeHelper.typeOf(float.class)), float.class));
	}
}
