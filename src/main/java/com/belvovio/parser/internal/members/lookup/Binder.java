/*
 * Defines the contract for binders, which pick one constructor or method from candidate arrays by
 * binding flags, argument types and per-parameter BoolArray modifier masks. Binders also create
 * field and method bindings from supplied values, convert values to a target Type2 for a culture,
 * and reorder argument arrays. The class holds no state; FieldInfo.setValue(obj, value) passes
 * Type2.getDefaultBinder() into the full setValue overload.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public abstract class Binder {
	protected Binder() {
	}

	public abstract ConstructorBase selectConstructor(int bindingAttr, ConstructorBase[] match, Type2 parent, Type2[] types, BoolArray[] modifiers);

	public abstract ExecutableInfo selectMethod(int bindingAttr, ExecutableInfo[] match, Type2[] types, BoolArray[] modifiers);

	public abstract FieldInfo createField(int bindingAttr, FieldInfo[] match, Object value, CultureInfo2 culture);

	public abstract ExecutableInfo createMethod(int bindingAttr, ExecutableInfo[] match, Object[][] values, BoolArray[] modifiers, CultureInfo2 culture,
			String[] names, Object[] invokeAttr);

	public abstract Object changeType(Object value, Type2 parent, CultureInfo2 culture);

	public abstract void reorder(Object[][] args, Object param1);
}
