/*
 * Exposes an HTML form element to scripts through two read-only properties (elements, length), six
 * read-write string properties and two callable methods, submit and reset. registerProperties
 * fills the registry with callbacks that each delegate to a private accessor on this binding.
 * Getters turn element data into ScriptValue instances, and setters coerce the incoming
 * ScriptValue to String before writing. elements is the one property that yields a DOM object,
 * wrapped through DOMObjectWrapper with this binding's context, while length is a boxed int.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class FormElementBinding extends ElementBinding2 <HTMLFormElement> {
	public FormElementBinding(HtmlContext context) {
		super(context);
	}

	@Override
	public String getClassName() { return "HTMLFormElement"; }
	@Override
	public String getSuperClassName() { return "HTMLElement"; }

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
	// elements and length pass null as the setter, so neither one registers a write callback.
	registry.register("elements", 1, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getElements(element); } }, null);
registry.register("length", 1, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getLength(element); } }, null);
// The six string properties from here through target share one pattern: the getter wraps the
// element's string, and the setter coerces with Convert2.changeType and casts to String.
registry.register("name", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getName(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setName(element, value); } });
registry.register("acceptCharset", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getAcceptCharset(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setAcceptCharset(element, value); } });
registry.register("action", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getAction(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setAction(element, value); } });
registry.register("enctype", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getEnctype(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setEnctype(element, value); } });
registry.register("method", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getMethod(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setMethod(element, value); } });
registry.register("target", 3, new ValueGetter<HTMLFormElement, ScriptValue>() { @Override public ScriptValue get(HTMLFormElement element) { return FormElementBinding.this.getTarget(element); } }, new ValueSetter<HTMLFormElement, ScriptValue>() { @Override public void set(HTMLFormElement element, ScriptValue value) { FormElementBinding.this.setTarget(element, value); } });
// Methods are registered with a ValueSetter over a ScriptValue array, so set is void and this
// binding produces no return value for submit or reset.
registry.registerMethod("submit", new ValueSetter<HTMLFormElement, ScriptValue[]>() { @Override public void set(HTMLFormElement element, ScriptValue[] args) { FormElementBinding.this.submit(element, args); } });
registry.registerMethod("reset", new ValueSetter<HTMLFormElement, ScriptValue[]>() { @Override public void set(HTMLFormElement element, ScriptValue[] args) { FormElementBinding.this.reset(element, args); } });
	}

	private ScriptValue getElements(HTMLFormElement element) {
		DOMObject object = TypeHelper.cast(element.getElements(), DOMObject.class);
		// A null cast result gives the script side Java null instead of a wrapper. Otherwise the
		// collection is wrapped with this binding's context before its ScriptValue is returned.
		return object != null ? DOMObjectWrapper.create(object, getContext()).getScriptValue() : null;
	}
	
	private ScriptValue getLength(HTMLFormElement element) {
		int length = element.getLength();
		// The int is boxed with Integer.valueOf before TypeHelper.toValue, the same way the
		// boolean bindings box their flags. For example, a getLength of 4 becomes Integer 4 and
		// then a wrapped script value.
		return this.wrap(TypeHelper.toValue(Integer.valueOf(length)));

	}
	
	private ScriptValue getName(HTMLFormElement element) {
		String name = element.getName();
		return this.wrap((Object) name);

	}
	
	private void setName(HTMLFormElement element, ScriptValue value) {
		// A name set from script replaces the element's name through setName with whatever string
		// Convert2.changeType yields.
		String name = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setName(name);

	}
	
	private ScriptValue getAcceptCharset(HTMLFormElement element) {
		String acceptCharset = element.getAcceptCharset();
		return this.wrap((Object) acceptCharset);

	}
	
	private void setAcceptCharset(HTMLFormElement element, ScriptValue value) {
		String acceptCharset = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setAcceptCharset(acceptCharset);

	}
	
	private ScriptValue getAction(HTMLFormElement element) {
		String action = element.getAction();
		return this.wrap((Object) action);

	}
	
	private void setAction(HTMLFormElement element, ScriptValue value) {
		String action = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setAction(action);

	}
	
	private ScriptValue getEnctype(HTMLFormElement element) {
		String enctype = element.getEnctype();
		return this.wrap((Object) enctype);

	}
	
	private void setEnctype(HTMLFormElement element, ScriptValue value) {
		String enctype = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setEnctype(enctype);

	}
	
	private ScriptValue getMethod(HTMLFormElement element) {
		String method = element.getMethod();
		return this.wrap((Object) method);

	}
	
	private void setMethod(HTMLFormElement element, ScriptValue value) {
		String method = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setMethod(method);

	}
	
	private ScriptValue getTarget(HTMLFormElement element) {
		// target, like method and enctype, is returned exactly as the element reports it, with no
		// normalisation in this binding.
		String target = element.getTarget();
		return this.wrap((Object) target);

	}
	
	private void setTarget(HTMLFormElement element, ScriptValue value) {
		String target = (String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class));
		element.setTarget(target);

	}
	
	private void submit(HTMLFormElement element, ScriptValue[] args) {
		// The call only forwards to element.submit; what submitting does is up to the element.
		element.submit();
	}
	
	private void reset(HTMLFormElement element, ScriptValue[] args) {
		// Forwards to element.reset in the same way that submit forwards to element.submit.
		element.reset();
	}
	
}
