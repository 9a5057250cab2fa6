/*
 * Abstract base for constructor members, which decodes attribute bits and reports its member kind
 * through getArity. Subclasses supply attributes, method and constructor lookups, parameters and
 * the full invoke overloads. The no-argument accessors delegate to their boolean variants with
 * nonPublic set to false. The short invoke overloads, getDefaultValue and getRawValue always throw
 * a fresh exception from notImplemented.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public abstract class ConstructorBase extends MemberInfo2 {

	public abstract int getAttributes();

	public abstract boolean isVirtual();

	public abstract boolean isAbstract();

	public boolean isSpecialName() {
		// Tests bit 0x200, the same bit ParameterAttributes2 names SPECIAL_NAME and
		// FieldInfo.isSpecialName tests.
		return ((getAttributes() & 0x200) != 0);
	}

	@Override
	public int getArity() {
		// Kind code for constructors; FieldInfo returns 4 and MethodBase returns 8, so each of
		// these member kinds gets its own value.
		return 16;
	}

	public abstract Type2 getReturnType();

	protected ConstructorBase() {
	}

	public MethodBase[] getMethods() {
		return getMethodsOf(false);
	}

	public abstract MethodBase[] getMethodsOf(boolean nonPublic);

	public MethodBase getMethod() {
		return getMethodOf(false);
	}

	public abstract MethodBase getMethodOf(boolean nonPublic);

	public abstract ParameterInfo[] getParameters();

	public MethodBase getConstructor() {
		return getConstructorOf(false);
	}

	public abstract MethodBase getConstructorOf(boolean nonPublic);

	public Object invoke(Object obj, Object[] parameters) {
		throw notImplemented();
	}

	public abstract Object invoke(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture);

	public abstract void invoke(Object obj, Object handle, int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture);

	public abstract void invoke(ExecutableInfo.MethodInvoker method, Object target, Object obj, int invokeAttr, Binder binder, Object[] parameters,
			CultureInfo2 culture);

	public void invoke(Object obj, Object handle, Object[] parameters) {
		throw notImplemented();
	}

	/**
	 * Only builds the exception; each caller throws what it returns.
	 */
	static NotImplementedException2 notImplemented() {
		return new NotImplementedException2();
	}

	public Object getDefaultValue() {
		throw notImplemented();
	}

	public Object getRawValue() {
		throw notImplemented();
	}
}
