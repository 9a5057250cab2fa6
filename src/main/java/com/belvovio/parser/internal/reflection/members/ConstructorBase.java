/*
 * Base for constructor wrappers. Subclasses supply the underlying Constructor and invokeWith,
 * invoke forwards to invokeWith with default options, and the static wrap builds a ConstructorInfo
 * whose access flags come from the constructor's public and static modifiers.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.ported.runtime.net.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.NotImplementedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * Class to obtain information about constructor
 */
public abstract class ConstructorBase extends Output {

	protected ConstructorBase() {
	}
	public static String constructorName = ".ctor";
	public static String staticConstructorName = ".cctor";

	/**
	 * Gets underlying constructor.
	 */
	public abstract Constructor getConstructor();

	@Override
	public int getArgumentCount() {
		// Reports 1 whatever the wrapped constructor's real parameter count is.
		return 1;
	}

	@Override
	public RuntimeType getReturnType() {
		throw new NotImplementedException();
	}

	/**
	 * Invokes constructor.
	 *
	 * @param parameters - Parameters.
	 * @return {@code Object} - Result.
	 */
	public Object invoke(Object[] parameters) {
		// Passes invocation attributes 0 with no binder and no culture, leaving the subclass to
		// decide what those defaults mean.
		return invokeWith(0, null, parameters, null);
	}

	public abstract Object invokeWith(int invokeAttr, MethodBinder binder, Object[] parameters,
			BindingFlags culture);

	/**
	 * Wrap constructor as Constructor.
	 *
	 * @param constructor - Member to wrap.
	 */
	public static ConstructorBase wrap(Constructor constructor) {
		int modifiers = constructor.getModifiers();
		boolean isPublic = Modifier.isPublic(modifiers);
		boolean isStatic = Modifier.isStatic(modifiers);
		// The inherited flag is false because a Java constructor belongs only to the class that
		// declares it.
		int flags = AttributeType.toAccessFlags(isPublic, false, isStatic);
		return new ConstructorInfo(constructor, flags);
	}
}
