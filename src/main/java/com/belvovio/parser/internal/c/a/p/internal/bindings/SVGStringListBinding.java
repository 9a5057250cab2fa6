/*
 * Binds an SVGStringList to script with two counts and seven methods that clear, initialize, read,
 * insert, replace, remove and append string items. The counts are registered with a getter and a
 * null setter. clear goes through a ValueSetter that receives the argument array, and the other
 * six go through MethodInvokers that return a ScriptValue. Each private method takes its arguments
 * from the array by position, casting strings directly and converting indexes to long, then wraps
 * the list's result with toScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

public class SVGStringListBinding extends ElementBinding2<SVGStringList> {
	public SVGStringListBinding(HtmlContext htmlContext) {
		super(htmlContext);
	}

	@Override
	public String getClassName() {
		return "SVGStringList";
	}

	@Override
	protected void registerProperties(PropertyRegistry propertyRegistry) {
		// length and numberOfItems read separate accessors on the list. Each result is boxed as a
		// Long before conversion.
		propertyRegistry.register("length", 1, new ValueGetter<SVGStringList, ScriptValue>() {
			@Override
			public ScriptValue get(SVGStringList target) {
				return getLength(target);
			}
		}, null);
		propertyRegistry.register("numberOfItems", 1, new ValueGetter<SVGStringList, ScriptValue>() {
			@Override
			public ScriptValue get(SVGStringList target) {
				return getNumberOfItems(target);
			}
		}, null);
		// clear is registered through a ValueSetter, so the script call returns no value. The
		// argument array is passed in but clear never reads it.
		propertyRegistry.register("clear", new ValueSetter<SVGStringList, ScriptValue[]>() {
			@Override
			public void set(SVGStringList target, ScriptValue[] parameters) {
				clear(target, parameters);
			}});
		propertyRegistry.register("initialize", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return initialize(target, parameters);
			}});
		propertyRegistry.register("getItem", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return getItem(target, parameters);
			}});
		propertyRegistry.register("insertItemBefore", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return insertItemBefore(target, parameters);
			}});
		propertyRegistry.register("replaceItem", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return replaceItem(target, parameters);
			}});
		propertyRegistry.register("removeItem", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return removeItem(target, parameters);
			}});
		propertyRegistry.register("appendItem", new MethodInvoker<SVGStringList, ScriptValue[], ScriptValue>() {
			@Override
			public ScriptValue invoke(SVGStringList target, ScriptValue[] parameters) {
				return appendItem(target, parameters);
			}});
	}

	private ScriptValue getLength(SVGStringList target) {
	    return toScriptValue(TypeHelper.<Long>wrap(target.getLength()));
	}

	private ScriptValue getNumberOfItems(SVGStringList target) {
	    return toScriptValue(TypeHelper.<Long>wrap(target.getNumberOfItems()));
	}

	private void clear(SVGStringList target, ScriptValue[] parameters) {
	    target.clear();
	}

	/**
	 * params[0] is read without a length check, so a call with no arguments throws
	 * ArrayIndexOutOfBoundsException. A non-String value throws ClassCastException at the cast.
	 * These methods read getValue, while SVGRectBinding reads getJavaValue.
	 */
	private ScriptValue initialize(SVGStringList target, ScriptValue[] params) {
        return toScriptValue((Object) target.initialize((String) params[0].getValue()));
	}

	private ScriptValue getItem(SVGStringList target, ScriptValue[] params) {
        // The index passes through Convert.changeType to the long type, then TypeHelper.convert
        // gives the primitive; for example, a script number 1 becomes 1L before getItem is called.
        return toScriptValue((Object) target.getItem(TypeHelper.convert(Convert.changeType(params[0].getValue(), TypeHelper.typeOf(long.class)), long.class)));
	}

	private ScriptValue insertItemBefore(SVGStringList target, ScriptValue[] params) {
        // Arguments follow the list method's order: params[0] is the new string and params[1] is
        // the index. Both must be present, or indexing the array throws.
        return toScriptValue((Object) target.insertItemBefore((String) params[0].getValue(), TypeHelper.convert(Convert.changeType(params[1].getValue(), TypeHelper.typeOf(long.class)), long.class)));
	}

	private ScriptValue replaceItem(SVGStringList target, ScriptValue[] params) {
        // Uses the same argument order and index conversion as insertItemBefore.
        return toScriptValue((Object) target.replaceItem((String) params[0].getValue(), TypeHelper.convert(Convert.changeType(params[1].getValue(), TypeHelper.typeOf(long.class)), long.class)));
	}

	private ScriptValue removeItem(SVGStringList target, ScriptValue[] params) {
        // The index is converted exactly as in getItem. Whatever removeItem returns is wrapped for
        // script.
        return toScriptValue((Object) target.removeItem(TypeHelper.convert(Convert.changeType(params[0].getValue(), TypeHelper.typeOf(long.class)), long.class)));
	}

	private ScriptValue appendItem(SVGStringList target, ScriptValue[] params) {
        // Only params[0] is used, cast straight to String, and no index is involved.
        return toScriptValue((Object) target.appendItem((String) params[0].getValue()));
	}
}
