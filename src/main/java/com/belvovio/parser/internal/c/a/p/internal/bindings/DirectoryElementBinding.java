/*
 * Exposes a directory element's compact flag to scripts, in the same shape as the other boolean
 * binding here. The registry stores a getter and setter pair, and each delegates to a private
 * method that converts between ScriptValue and a Java boolean before touching the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDirectoryElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class DirectoryElementBinding extends ElementBinding2 <HTMLDirectoryElement> {
	public DirectoryElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLDirectoryElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	// The second callback routes writes from script; read-only properties elsewhere in these
	// bindings pass null in this slot instead.
	registry.register("compact", 3, new ValueGetter<HTMLDirectoryElement, ScriptValue>() { @Override public ScriptValue get(HTMLDirectoryElement element) { return DirectoryElementBinding.this.getCompact(element); } }, new ValueSetter<HTMLDirectoryElement, ScriptValue>() { @Override public void set(HTMLDirectoryElement element, ScriptValue value) { DirectoryElementBinding.this.setCompact(element, value); } });
	}

	private ScriptValue getCompact(HTMLDirectoryElement element) {
		boolean compact = element.getCompact();
		// Boxing the flag lets TypeHelper.toValue and wrap build the ScriptValue; the element is
		// only read here, never changed.
		return this.wrap(TypeHelper.toValue(Boolean.valueOf(compact)));

	}
	
	private void setCompact(HTMLDirectoryElement element, ScriptValue value) {
		// value.getValue() unwraps the script value, Convert2.changeType coerces it toward
		// boolean, TypeHelper.convertTo narrows the result to Boolean, and booleanValue unboxes it
		// for the element.
		boolean compact = TypeHelper.convertTo(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
		element.setCompact(compact);

	}
	
}
