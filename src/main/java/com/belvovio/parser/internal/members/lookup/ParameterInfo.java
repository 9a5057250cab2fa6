/*
 * Describes one parameter, or the return value, of a Java method or constructor, and builds these
 * descriptions from Java generic types. fillParameters walks the executable's generic parameter
 * types, skips the hidden outer-instance parameter of inner-class constructors, and maps each type
 * to a ParameterInfo through createParameter. Attribute queries go to AnnotationCollector, and
 * getParameterAnnotations2 finds this parameter's index in its member to read the Java
 * annotations.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.system.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ParameterInfo implements ICustomAttributeProvider {
	private Type2 declaringType;
	private MemberInfo2 member;
	private String name;
	/**
	 * Zero-based index among the visible parameters, after any hidden outer-instance parameter is
	 * skipped.
	 */
	private int position;
	/**
	 * Single-bit flags, unlike FieldInfo's three-bit access value; createParameter always passes
	 * 0, so every is* test is false for parameters it builds.
	 */
	private int modifiers;

	protected ParameterInfo() {
	}

	public ParameterInfo(Type2 declaringType, MemberInfo2 member, String name, int position, int modifiers) {
		this.declaringType = declaringType;
		this.member = member;
		this.name = name;
		this.position = position;
		this.modifiers = modifiers;
	}

	public Type2 getDeclaringType() {
		return declaringType;
	}

	public int getModifiers2() {
		return modifiers;
	}

	public boolean isPrivate() {
		return ((getModifiers2() & 1) != 0);
	}

	public boolean isProtected() {
		// Bits are tested one at a time, so a value of 6 makes both isPublic (bit 2) and
		// isProtected (bit 4) true.
		return ((getModifiers2() & 4) != 0);
	}

	public boolean isStatic() {
		return ((getModifiers2() & 0x10) != 0);
	}

	public boolean isPublic() {
		return ((getModifiers2() & 2) != 0);
	}

	public boolean isAssembly() {
		return ((getModifiers2() & 8) != 0);
	}

	public MemberInfo2 getMember() {
		return member;
	}

	public String getName2() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public Object[] getCustomAttributes(boolean inherit) {
		// Passing Object's type selects every annotation on the parameter.
		return AnnotationCollector.getParameterAnnotations3(this, TypeUtils.getType(Object.class));
	}

	public Object[] getCustomAttributes(Type2 attributeType, boolean inherit) {
		if (attributeType == null)
			throw new ArgumentNullException2("attributeType");

		// Only runtime class types are accepted; a null argument or any other Type2 implementation
		// is rejected before collection.
		RuntimeClassType attrType = TypeUtils.tryCast(attributeType.getTypeInfo(), RuntimeClassType.class);

		if (attrType == null)
			throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");

		return AnnotationCollector.getParameterAnnotations3(this, attrType);
	}

	public boolean isDefined(Type2 attributeType, boolean inherit) {
		return AnnotationCollector.hasParameterAnnotations(this, attributeType);
	}

	static ParameterInfo[] getParameters(ExecutableInfo executable, MemberInfo2 member) {
		// The one-slot array only satisfies fillParameters' signature; in parameter mode it is
		// left untouched and the new array is returned.
		ParameterInfo[] return_ = { null };
		return fillParameters(executable, return_, false);
	}

	/**
	 * Works in one of two modes: with fillOnlyReturn true it writes the return parameter into
	 * return_[0] and returns null; otherwise it returns the new parameter array.
	 */
	static ParameterInfo[] fillParameters(ExecutableInfo executable, ParameterInfo[] return_, boolean fillOnlyReturn) {
		Type[] generics = executable.getGenericParameterTypes();
		int delta = 0;

		// skip the implicit outer-instance parameter of inner class constructors
		if (executable instanceof ConstructorInfo) {
			Type2 declType = executable.getDeclaringType();

			// A non-static member class that has a base type gets a hidden first constructor parameter,
			// so delta skips one generic type and positions still start at 0.
			if (declType.hasBaseType() && declType.getNativeClass().isMemberClass())
				if (!Modifier.isStatic(declType.getNativeClass().getModifiers()))
					delta = 1;
		}

		Type returnGeneric = executable.getGenericReturnType();
		// Example: an inner-class constructor whose generic parameter types are [Outer, String,
		// int] gets delta 1, so the result holds 2 entries: String at position 0 and int at
		// position 1.
		ParameterInfo[] result = fillOnlyReturn ? null : new ParameterInfo[delta != 0 ? generics.length - 1 : generics.length];

		if (fillOnlyReturn)
			return_[0] = createParameter(returnGeneric, executable, 0);
		else {
			for (int i = delta != 0 ? 1 : 0, j = 0; i < generics.length; i++, j++)
				result[j] = createParameter(generics[i], executable, j);
		}

		return result;
	}

	/**
	 * The stored name is the Java type name, not the source parameter name; a parameterized type
	 * such as List<String> recurses on its raw type List.
	 */
	static ParameterInfo createParameter(Type generic, ExecutableInfo executable, int position) {
		if (generic instanceof Class<?>) {
			Class<?> itype = (Class<?>) generic;
			return new ParameterInfo(TypeUtils.getType(itype), executable, itype.getName(), position, 0);
		}

		try {
			// Generic arrays become Object[] and type variables become Object, since their element
			// or bound type is not resolved.
			if (generic instanceof GenericArrayType)
				return new ParameterInfo(TypeUtils.getType(Object[].class), executable, Object[].class.getName(), position, 0);
			if (generic instanceof TypeVariable)
				return new ParameterInfo(TypeUtils.getType(Object.class), executable, Object.class.getName(), position, 0);

			// Any other Type, such as a wildcard, fails this cast, and the catch reports it as
			// unsupported.
			return createParameter(((ParameterizedType) generic).getRawType(), executable, position);
		} catch (Exception e) {
			throw new NotImplementedException2(
					"Parameter type is unsupported: " + generic.getClass().getName() + "! " + e.getMessage(), e);
		}
	}

	/**
	 * Finds this parameter's index in its member's parameter list by equals, then reads the Java
	 * annotations at that index; for other member kinds it returns null.
	 */
	public Annotation[] getParameterAnnotations2() {
		Annotation[] a = null;
		MemberInfo2 member = getMember();

		if (member instanceof MethodBase) {
			ParameterInfo[] pars = ((MethodBase) member).getParameterInfos();
			int ind = 0;

			for (ParameterInfo par : pars)
				if (par.equals(this))
					break;
				else
					ind++;

			// If no entry matched, ind equals pars.length and this index throws.
			a = ((MethodBase) member).getMethod().getParameterAnnotations()[ind];
		} else if (member instanceof ConstructorInfo) {
			ParameterInfo[] pars = ((ConstructorInfo) member).getParameterInfos();
			int ind = 0;

			for (ParameterInfo par : pars)
				if (par.equals(this))
					break;
				else
					ind++;

			a = ((ConstructorInfo) member).getConstructor().getParameterAnnotations()[ind];
		}

		return a;
	}

	/**
	 * Runs fillParameters in return-only mode and reads the result from the one-slot array.
	 */
	static ParameterInfo getReturnParameter(ExecutableInfo executable, MemberInfo2 member) {
		ParameterInfo[] return_ = { null };
		fillParameters(executable, return_, true);
		return return_[0];
	}
}
