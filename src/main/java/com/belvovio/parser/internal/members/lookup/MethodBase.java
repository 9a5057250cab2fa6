/*
 * Abstract method member built on ExecutableInfo. It reports kind code 8 and marks itself
 * non-generic. Generic, base-definition and return-parameter queries throw NotSupportedException2
 * unless a subclass overrides them. The static of factory wraps a Java Method in a
 * ReflectedMethod.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.ObjectExtensions;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class MethodBase extends ExecutableInfo {

	public abstract MethodBase getDefinition();

	protected MethodBase() {
	}

	public abstract Method getMethod();

	@Override
	public int getArity() {
		return 8;
	}

	/**
	 * Returns null here; a subclass must override to report a reflected type.
	 */
	public Type2 getReflectedType() {
		return null;
	}

	public abstract ICustomAttributeProvider getAttributeProvider();

	public MethodBase getBaseDefinition() {
		throw new NotSupportedException2();
	}

	public MethodBase withTypeArguments(Type2... typeArguments) {
		// The message carries this object's runtime type name, which shows the subclass that lacks
		// support.
		throw new NotSupportedException2(ObjectExtensions.getType(this).toString());
	}

	@Override
	public Type2[] getGenericArguments() {
		throw new NotSupportedException2();
	}

	@Override
	public boolean isGenericType() {
		return false;
	}

	@Override
	public boolean isConstructedGeneric() {
		return false;
	}

	@Override
	public boolean isGenericDefinition() {
		return false;
	}

	public ParameterInfo getReturnParameter() {
		throw new NotSupportedException2();
	}

	/**
	 * Only the public and static modifiers feed the attribute int; any other Java modifiers are
	 * dropped.
	 */
	public static MethodBase of(Method method) {
		int modifiers = method.getModifiers();
		int attributes = RuntimeClassType.attributesOf(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
		return new ReflectedMethod(method, attributes);
	}
}
