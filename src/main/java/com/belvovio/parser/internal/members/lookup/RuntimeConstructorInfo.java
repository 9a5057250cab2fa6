/*
 * Wraps a Java Constructor as a constructor member: it computes the access flags once, builds the
 * parameter descriptions lazily and invokes the constructor through reflection. Both invoke
 * overloads check the argument count, validate the arguments with TypeMatcher, create the
 * instance, and copy the checked arguments back into the caller's array. Attribute queries use
 * AnnotationCollector on this wrapper, and getAnnotations reads the Java constructor directly.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TargetException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TargetInvocationException2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.exceptions.TargetParameterCountException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.util.TypeMatcher;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

final class RuntimeConstructorInfo extends ConstructorInfo {
	private final Constructor constructor;
	/**
	 * Stored as given and only returned by getPosition.
	 */
	private final int position;
	/**
	 * Cache filled on the first getParameterInfoCache call and reused after that.
	 */
	private ParameterInfo[] parameters;
	/**
	 * Computed once in the constructor from the Java modifiers.
	 */
	private int flags;

	RuntimeConstructorInfo(Constructor constructor, int position) {
		this.constructor = constructor;
		this.position = position;

		this.flags = computeModifiers();
	}

	/**
	 * Maps Java access to the three-bit access value: public gives 6, private 1, protected 4,
	 * package-private 0. Bit 0x1000 is always added, so a public constructor yields 0x1006.
	 */
	private int computeModifiers() {
		int cmod = constructor.getModifiers();
		int flags = 0;

		if (Modifier.isPublic(cmod))
			flags |= 6;

		if (Modifier.isPrivate(cmod))
			flags |= 1;

		if (Modifier.isProtected(cmod))
			flags |= 4;

		return flags | 0x1000;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String getName() {
		return isStatic() ? STATIC_CONSTRUCTOR_NAME : CONSTRUCTOR_NAME;
	}

	@Override
	public Constructor getConstructor() {
		return constructor;
	}

	@Override
	public Type2 getDeclaringType() {
		return TypeUtils.getType(constructor.getDeclaringClass());
	}

	@Override
	public Object invoke(Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture) {
		if (obj != null)
			throw new TargetException2();

		int parameterCount = constructor.getParameterTypes().length;
		int argumentCount = parameters != null ? parameters.length : 0;

		if (parameterCount != argumentCount)
			throw new TargetParameterCountException2("parameters do not match signature");

		if (argumentCount <= 0)
			return newInstance(null);

		Object[] checkedParameters = checkArguments(parameters, binder, invokeAttr, culture, constructor);
		Object ret = newInstance(checkedParameters);

		System.arraycopy(checkedParameters, 0, parameters, 0, argumentCount);

		return ret;
	}

	@Override
	public Object invoke(ExecutableInfo.MethodInvoker method, Object obj, int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture) {
		throw new NotImplementedException2();
	}

	@Override
	public Object invoke(int invokeAttr, Binder binder, Object[] parameters, CultureInfo2 culture) {
		int parameterCount = constructor.getParameterTypes().length;
		int argumentCount = parameters != null ? parameters.length : 0;

		if (parameterCount != argumentCount)
			throw new TargetParameterCountException2("parameters do not match signature");

		if (argumentCount <= 0)
			return newInstance(parameters);

		Object[] checkedParameters = checkArguments(parameters, binder, invokeAttr, culture, constructor);
		Object ret = newInstance(checkedParameters);

		System.arraycopy(checkedParameters, 0, parameters, 0, argumentCount);

		return ret;
	}

	/**
	 * Validity depends only on TypeMatcher.matchesArgs, and the same array is returned unchanged;
	 * a mismatch throws ArgumentException2 with no message.
	 */
	private Object[] checkArguments(Object[] parameters, Binder binder, int invokeAttr, CultureInfo2 culture, Constructor targetMethod) {
		if (!TypeMatcher.matchesArgs(targetMethod, parameters))
			throw new ArgumentException2();

		return parameters;
	}

	private Object newInstance(Object[] parameters) {
		// Calling setAccessible first lets non-public constructors run. Any exception, including
		// one the constructor itself throws, is wrapped in TargetInvocationException2.
		try {
			constructor.setAccessible(true);
			return constructor.newInstance(parameters);
		} catch (Exception e) {
			throw new TargetInvocationException2(e);
		}
	}

	@Override
	public MemberInfo getReturnType() {
		return null;
	}

	@Override
	public int getModifiers() {
		return flags;
	}

	@Override
	Type[] getGenericParameterTypes() {
		return constructor.getGenericParameterTypes();
	}

	@Override
	Type getGenericReturnType() {
		return null;
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit) {
		// Passing Object's type selects every annotation.
		return AnnotationCollector.collectDeclaredAnnotations(this, TypeUtils.getType(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
		if (attributeType == null)
			throw new ArgumentNullException2("attributeType");

		RuntimeClassType attrType = TypeUtils.tryCast(attributeType.getTypeInfo(), RuntimeClassType.class);

		if (attrType == null)
			throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

		return AnnotationCollector.collectDeclaredAnnotations(this, attrType);
	}

	@Override
	ParameterInfo[] getParameterInfoCache() {
		if (parameters == null)
			parameters = ParameterInfo.getParameters(this, this);

		return parameters;
	}

	@Override
	public ParameterInfo[] getParameterInfos() {
		ParameterInfo[] parameters = getParameterInfoCache();

		if (parameters.length == 0)
			return parameters;

		ParameterInfo[] ret = new ParameterInfo[parameters.length];
		ArrayUtils.copy(parameters, 0, ret, 0, parameters.length);

		return ret;
	}

	@Override
	public Annotation[] getAnnotations() {
		return constructor.getAnnotations();
	}

	@Override
	public boolean isDefined(Type2 attributeType, boolean inherit) {
		return AnnotationCollector.hasDeclaredAnnotations(this, attributeType);
	}
}
