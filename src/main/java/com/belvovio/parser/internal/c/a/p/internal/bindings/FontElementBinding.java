/*
 * Exposes a font element's three string attributes, color, face and size, to scripts as read-write
 * properties. registerProperties gives the registry one getter and setter callback pair per name.
 * Each callback calls the matching private accessor on this binding, which either reads the
 * element's string and wraps it, or coerces the incoming ScriptValue to String and writes it to
 * the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class FontElementBinding extends ElementBinding2 <HTMLFontElement> {
	public FontElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLFontElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	// Each registration pairs a name with callbacks bound to the enclosing binding through
	// FontElementBinding.this, because inside an anonymous class a bare this refers to the
	// callback itself.
	registry.register("color", 3, new ValueGetter<HTMLFontElement, ScriptValue>() { @Override public ScriptValue get(HTMLFontElement element) { return FontElementBinding.this.getColor(element); } }, new ValueSetter<HTMLFontElement, ScriptValue>() { @Override public void set(HTMLFontElement element, ScriptValue value) { FontElementBinding.this.setColor(element, value); } });
registry.register("face", 3, new ValueGetter<HTMLFontElement, ScriptValue>() { @Override public ScriptValue get(HTMLFontElement element) { return FontElementBinding.this.getFace(element); } }, new ValueSetter<HTMLFontElement, ScriptValue>() { @Override public void set(HTMLFontElement element, ScriptValue value) { FontElementBinding.this.setFace(element, value); } });
// size is handled as a string like the other two, so a number set from script goes through
// Convert2.changeType toward String rather than being kept as a number.
registry.register("size", 3, new ValueGetter<HTMLFontElement, ScriptValue>() { @Override public ScriptValue get(HTMLFontElement element) { return FontElementBinding.this.getSize(element); } }, new ValueSetter<HTMLFontElement, ScriptValue>() { @Override public void set(HTMLFontElement element, ScriptValue value) { FontElementBinding.this.setSize(element, value); } });
	}

	private ScriptValue getColor(HTMLFontElement element) {
		String color = element.getColor();
		// The element's string goes to wrap unchanged, so whatever getColor returns, null
		// included, is what wrap receives.
		return this.wrap((Object) color);

	}
	
	private void setColor(HTMLFontElement element, ScriptValue value) {
		// The raw value from value.getValue() is coerced toward String by Convert2.changeType and
		// then cast. For the cast to succeed, changeType must return a String or null.
		String color = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setColor(color);

	}
	
	private ScriptValue getFace(HTMLFontElement element) {
		String face = element.getFace();
		return this.wrap((Object) face);

	}
	
	private void setFace(HTMLFontElement element, ScriptValue value) {
		String face = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setFace(face);

	}
	
	private ScriptValue getSize(HTMLFontElement element) {
		String size = element.getSize();
		return this.wrap((Object) size);

	}
	
	private void setSize(HTMLFontElement element, ScriptValue value) {
		String size = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setSize(size);

	}
	
}
