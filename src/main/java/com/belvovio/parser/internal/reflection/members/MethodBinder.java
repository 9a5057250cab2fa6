package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;

/**
 * Defines a base class for implementing member binding
 */
public abstract class MethodBinder {

	/**
	 * Subclasses choose a member from candidate lists; this base holds no state.
	 */
	protected MethodBinder() {
	}

	/**
	 * When overridden in a derived class, selects a method from the supplied
	 * list of methods based on the supplied binding criteria.
	 */
	public abstract MethodRef invokeMethod(int flags, MethodRef[] info, Object value, BindingFlags parameters);

	/**
	 * When overridden in a derived class, selects a constructor from the
	 * supplied list of constructors based on the supplied binding criteria.
	 */
	public abstract Output invokeConstructor(int bindingAttr, Output[] match, Object[][] values,
						   FlagArray[] modifiers, BindingFlags flags,
						   String[] nameParameters, Object[] locale);

	/**
	 * Reads a field value for the given type, using the binding flags.
	 */
	public abstract Object getFieldValue(Object object, RuntimeType type, BindingFlags bf);

	public abstract void setFieldValue(Object[][] val, Object vals);

	/**
	 * Picks one constructor from match that fits the argument types, or fails according to the
	 * implementation.
	 */
	public abstract Output bindConstructor(int bindingAttr, Output[] match, RuntimeType[] types, FlagArray[] modifiers);

	public abstract MethodBase bindProperty(int _bindingFlags, MethodBase[] _match, RuntimeType _returnType, RuntimeType[] _indexes, FlagArray[] _modifiers);
}
