/*
 * Abstract base for type descriptors that each report an underlying Java class and answer
 * reflection-style questions about it. Most yes/no predicates read one int from computeAttributes
 * and mask out a bit group. Member lookups for constructors, fields, methods, events and nested
 * types check their arguments for null, then pass to protected abstract create methods or abstract
 * getters, using binding value 28 where the caller gives none. Type relations rest on isSameType,
 * which compares underlying Java classes, and on walks along getEnclosingType. Static helpers turn
 * type names into descriptors through Class.forName, retrying after mapping System-style and array
 * names, and map classes to numeric type codes.
 */
package com.belvovio.parser.internal.conversion.System;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.Assembly;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.Binder;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.ConstructorInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.DefaultBinder;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.EventInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.FieldInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.GenericInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.MemberFilter;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.MemberInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.MethodInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.ParameterModifier;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.PropertyInfo;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.Reflectable;
import com.belvovio.parser.internal.c.a.p.internal.memberlookup.TypeFilter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

@SerializableAttribute
public abstract class TypeInfo2 extends MemberInfo implements Reflectable {
	public static Object nullValue = null;
	public static char nameSeparator = (char)'.';
	/**
	 * Shared zero-length array that getDefaultConstructor passes as its parameter types; being
	 * empty, it passes the null-element checks in findConstructor with no loop iterations.
	 */
	public static TypeInfo2[] EMPTY_TYPES = new TypeInfo2[0];
	
	public static final Object objectType = TypeHelper.fromClass(Object.class);
	public static final Object classType = TypeHelper.fromClass(Class.class);
	
    /**
     * Marker descriptors are resolved once, at class initialisation, from ValueType and EnumBase;
     * checkValueType and isEnumType compare against them by identity and through isAssignableFrom.
     */
    private static final TypeInfo2 genericMarkerType = TypeHelper.fromClass(ValueType.class);
	private static final TypeInfo2 enumMarkerType = TypeHelper.fromClass(EnumBase.class);
	
	/**
	 * Stays null until the first getDefaultBinder call creates the instance; no other code in this
	 * class assigns it.
	 */
	private static Binder defaultBinder;
	protected TypeInfo2()
	{
		
	}

	public abstract Class getUnderlyingClass();
	
	public abstract Assembly getAssembly();

	public abstract String getFullName();

	public abstract String getNamespace();

	/**
	 * Nothing is cached, so every visibility, kind and layout predicate below calls
	 * computeAttributes again.
	 */
	public int getAttributes()
	{
		return this.computeAttributes();
	}
	
	/**
	 * Subclasses supply the raw flag word; the predicates mask groups from it: bits 0x7, 0x18,
	 * 0x20, 0x80, 0x100, 0x400, 0x1000 and 0x30000.
	 */
	protected abstract int computeAttributes();

	@Override
	public int getBitSize()
	{
		return 32;
	}

	@Override
	public TypeInfo2 getBaseType()
	{
		return null;
	}

	public GenericInfo getGenericInfo()
	{
		return null;
	}
	
	@Override
	public TypeInfo2 getUnderlyingType()
	{
		return this;
	}
	
	/**
	 * Fills the two placeholders with this type's full name and its assembly's full name, so a
	 * type with full name A in assembly B yields "A, B".
	 */
	public String toDisplayString()
	{
		return StringHelper.format("{0}, {1}", new Object[]{this.getFullName(), this.getAssembly().getFullName()});
	}

	public abstract TypeInfo2 getEnclosingType();
	
	/**
	 * Binding value 56 and call convention 3 with no binder or modifiers; getConstructorByTypes
	 * uses binding 20 instead, so the two can find different constructors.
	 */
	public ConstructorInfo getDefaultConstructor()
	{
		return this.findConstructor(56, null, 3, EMPTY_TYPES, null);
	}
	
	public boolean hasBaseType()
	{
		return this.getBaseType() != null;
	}

	public int getArrayRank()
	{
		throw new NotSupportedException2();
	}

	/**
	 * A nested public type qualifies only if every type up its base chain is public or nested
	 * public. The loop stops only at a null base; the base getBaseType returns null, and
	 * subclasses must end the chain with null too or the loop never terminates.
	 */
	public boolean isDerivedValueType()
	{
		// Se extiende un tipe que es un tipe anidado publico, la base
		// tambien tiene que ser public o nestedtype publico
		if (this.isNestedPublic())
		{
			for (TypeInfo2 t = this.getBaseType(); t != null; t = t.getBaseType())
			{
				if (!t.isPublic() && !t.isNestedPublic())
				{
					return false;
				}
			}

			return true;
		}

		// A type that is not nested public needs no chain walk; the answer is just its own
		// isPublic bit.
		return this.isPublic();
	}

	// The lowest three attribute bits hold the visibility.
	public boolean isNotPublic()
	{
		return (this.getAttributes() & 7) == 0;
	}

	public boolean isPublic()
	{
		return (this.getAttributes() & 7) == 1;
	}

	public boolean isNestedPublic()
	{
		return (this.getAttributes() & 7) == 2;
	}

	public boolean isNestedPrivate()
	{
		return (this.getAttributes() & 7) == 3;
	}

	public boolean isNestedFamily()
	{
		return (this.getAttributes() & 7) == 4;
	}

	public boolean isNestedAssembly()
	{
		return (this.getAttributes() & 7) == 5;
	}

	public boolean isNestedFamAndAssembly()
	{
		return (this.getAttributes() & 7) == 6;
	}

	public boolean isNestedFamOrAssembly()
	{
		return (this.getAttributes() & 7) == 7;
	}

	/**
	 * The two bits under mask 0x18 give the kind: 0 class, 8 interface, 16 struct layout; the
	 * value 24 makes all three predicates false.
	 */
	public boolean isClass()
	{
		return (this.getAttributes() & 0x18) == 0;
	}

	public boolean isInterface()
	{
		return (this.getAttributes() & 0x18) == 8;
	}

	public boolean isStructLayout()
	{
		return (this.getAttributes() & 0x18) == 16;
	}
	
	/**
	 * Requires the 0x20 bit to be clear and also excludes value types, so a value type with a
	 * clear abstract bit is neither concrete nor abstract here.
	 */
	public boolean isConcreteClass()
	{
		return ((this.getAttributes() & 0x20) == 0 && !this.isValueType());
	}

	public boolean isAbstract()
	{
		return (this.getAttributes() & 0x20) == 32;
	}

	public boolean isValueType()
	{
		return this.checkValueType();
	}

	protected boolean checkValueType()
	{
		// Derives from one of the marker types (but is not the marker itself), or is a built-in primitive.
		TypeInfo2 t = this;
		t.getUnderlyingClass();
		// Because isAssignableFrom walks getEnclosingType, a marker counts when it appears in this
		// type's enclosing chain; the two identity tests stop the marker descriptors themselves
		// from qualifying through that path.
		return t != genericMarkerType && t != enumMarkerType && (isAssignableFrom(genericMarkerType) || isAssignableFrom(enumMarkerType)) || this.isBuiltinPrimitive();
	}

	/**
	 * Unlike the masked equality tests above, the single-bit flags here and below are true
	 * whenever their bit is set, whatever the other bits hold.
	 */
	public boolean isSealed()
	{
		
		return (this.getAttributes() & 0x80) != 0;
	}

	public boolean isSpecialName()
	{
		return (this.getAttributes() & 0x100) != 0;
	}
	
	public boolean isEnumType()
	{
		return isAssignableFrom(enumMarkerType);
	}

	public boolean isRuntimeSpecial()
	{
		throw new NotSupportedException2();
	}

	public boolean isImport()
	{
		return (this.getAttributes() & 0x400) != 0;
	}

	public boolean isSerializable()
	{
		return (this.getAttributes() & 0x1000) != 0;
	}
	
	public boolean isMarkedWithAnnotation()
	{
		// The Object descriptor answers true without any attribute lookup; every other type needs
		// at least one SerializableAttribute found by getCustomAttributes with inheritance off.
		if (this.equals(objectType))
			return true;
		
		return getCustomAttributes(TypeHelper.fromClass(SerializableAttribute.class), false).length != 0;
	}

	/**
	 * Mask 0x30000 gives 0 for auto, 0x10000 for ansi and 0x20000 for unicode; 0x30000 makes all
	 * three predicates false.
	 */
	public boolean isAutoLayout()
	{
		return (this.getAttributes() & 0x30000) == 0;
	}

	public boolean isAnsiLayout()
	{
		return (this.getAttributes() & 0x30000) == 65536;
	}

	public boolean isUnicodeLayout()
	{
		return (this.getAttributes() & 0x30000) == 131072;
	}

	public boolean isReferenceType()
	{
		return this.computeReference();
	}
	
	protected abstract boolean computeReference();
	
	public boolean isByRef()
	{
		return false;
	}
	
	public boolean isGenericType()
	{
		return false;
	}

	public boolean isGenericParameter()
	{
		return false;
	}

	public int getGenericParameterPosition()
	{
		throw new NotSupportedException2();
	}

	public boolean isByRefOrPointer()
	{
		return this.isByRef();
	}
	
	public boolean isNotValueType()
	{
		return !this.isValueType();
	}
	
	public boolean isCOMObject()
	{
		return false;
	}

	public boolean isBuiltinPrimitive()
	{
		return this.computeBuiltinPrimitive();
	}
	
	protected abstract boolean computeBuiltinPrimitive();
	
	public boolean isContextual()
	{
		return false;
	}
	
	public boolean isSpecialPrimitive()
	{
		return this.computeSpecialPrimitive();
	}
	
	protected abstract boolean computeSpecialPrimitive();

	public boolean isGenericTypeDefinition()
	{
		throw new NotSupportedException2();
	}
	
	public boolean isConstructedGenericType()
	{
		throw new NotSupportedException2();
	}
	
	@Override
	public abstract TypeInfo2 getCanonicalType();

	public TypeInfo2 getBaseDefinition()
	{
		throw new ObjectDisposedException2();
	}

	public TypeInfo2 getNestedDeclaringType()
	{
		throw new ObjectDisposedException2();
	}

	public TypeInfo2 getRootElement()
	{
		throw new ObjectDisposedException2();
	}

	public TypeInfo2 getArrayElementType(int dimensions)
	{
		throw new ObjectDisposedException2();
	}

	/**
	 * The base throws, so isSubclassOfType can reach its last check only when both types override
	 * this.
	 */
	public int getGenericParamCount()
	{
		throw new ArgumentException2("Derived classes must provide an implementation.");
	}

	/**
	 * Binding 20 with no binder or modifiers; types is checked element by element in
	 * getConstructor.
	 */
	public ConstructorInfo getConstructorByTypes(TypeInfo2[] types)
	{
		return this.getConstructor(20, null, types, null);
	}

	/**
	 * An empty types array passes; any null element fails with the same "types" argument name as a
	 * null array. The call convention sent to createConstructor is fixed at 3; findConstructor
	 * lets the caller choose it.
	 */
	public ConstructorInfo getConstructor(
			int bindingAttr, Binder binder, TypeInfo2[] types,
			ParameterModifier[] modifers)
	{
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createConstructor(bindingAttr, binder, 3, types, modifers);

	}

	/**
	 * Same checks as getConstructor, but the caller's callConvention reaches createConstructor
	 * unchanged.
	 */
	public ConstructorInfo findConstructor(
			int bindingAttr, Binder binder, int callConvention, TypeInfo2[] types, ParameterModifier[] modifers)
	{
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createConstructor(bindingAttr, binder, callConvention, types, modifers);

	}

	protected abstract ConstructorInfo createConstructor(
			int bindingAttr, Binder binder, int callConvention, TypeInfo2[] types,
			ParameterModifier[] modifers);

	public ConstructorInfo[] getConstructorInfos()
	{
		return this.computeConstructors(20);
	}

	public abstract ConstructorInfo[] computeConstructors(int bindingAttr);

	/**
	 * Only name is checked; binding 28, a null binder, 3 in the argCount slot and null types and
	 * modifiers go to createField, so the subclass must accept null types here.
	 */
	public MethodInfo getField(String name)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		return this.createField(name, 28, null, 3, null, null);
	}

	@Override
	public MethodInfo getField(String name, int bindingAttr)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		return this.createField(name, bindingAttr, null, 3, null, null);
	}

	/**
	 * Unlike the name-only overloads, every element of types must be non-null; binding stays at 28
	 * and no binder is passed.
	 */
	public MethodInfo getFieldByTypes(String name, TypeInfo2[] types)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createField(name, 28, null, 3, types, null);
	}

	public MethodInfo getFieldByTypes(String name, TypeInfo2[] types, ParameterModifier[] modifers)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createField(name, 28, null, 3, types, modifers);
	}

	@Override
	public MethodInfo getField(
			String name, int bindingAttr, Binder binder,
			TypeInfo2[] types, ParameterModifier[] modifers)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createField(name, bindingAttr, binder, 3, types, modifers);

	}

	/**
	 * The only field lookup in which the caller chooses the argCount value; the other overloads
	 * send 3.
	 */
	public MethodInfo findField(
			String name, int bindingAttr, Binder binder, int argCount,
			TypeInfo2[] types, ParameterModifier[] modifers)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		for (int s = 0; s < types.length; s++)
		{
			if (types[s] == null)
			{
				throw new ArgumentNullException2("types");
			}
		}

		return this.createField(name, bindingAttr, binder, argCount, types, modifers);

	}

	protected abstract MethodInfo createField(
			String name, int bindingAttr, Binder binder, int argCount,
			TypeInfo2[] types, ParameterModifier[] modifers);

	public MethodInfo[] getFields()
	{
		return this.getFieldInfos(28);
	}

	@Override
	public abstract MethodInfo[] getFieldInfos(int bindingFlags);
	
	@Override
	public abstract EventInfo getEvent(String name, int bindingAttr);

	public EventInfo getEvent(String name)
	{
		return this.getEvent(name, 28);
	}

	public EventInfo[] getEvents()
	{
		return this.getEventInfos(28);
	}

	@Override
	public abstract EventInfo[] getEventInfos(int bindingFlags);
	
	public TypeInfo2 findType(String name)
	{
		return this.findTypeByName(name, false);
	}
	
	public abstract TypeInfo2 findTypeByName(String name, boolean ignoreCase);

	public abstract TypeInfo2[] getInterfaces();

	public FieldInfo getNestedTypeInfo(String name)
	{
		return this.getNestedTypeInfo(name, 28);
	}

	public abstract FieldInfo getNestedTypeInfo(String name, int bindingAttr);

	public FieldInfo[] getNestedTypeInfos()
	{
		return this.getNestedTypeInfos(28);
	}

	public abstract FieldInfo[] getNestedTypeInfos(int bindingAttr);

	/**
	 * Only name is checked; createMethod receives binding 28 and null binder, return type, types
	 * and modifiers.
	 */
	public PropertyInfo getMethod(String name)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		return this.createMethod(name, 28, null, null, null, null);
	}

	@Override
	public PropertyInfo getMethod(String name, int bindingAttr)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		return this.createMethod(name, bindingAttr, null, null, null, null);
	}

	/**
	 * This overload rejects a null returnType; the overloads that also take types pass a null
	 * returnType through.
	 */
	public PropertyInfo getMethod(String name, TypeInfo2 returnType)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (returnType == null)
		{
			throw new ArgumentNullException2("returnType");
		}

		return this.createMethod(name, 28, null, returnType, null, null);
	}

	/**
	 * Only the array is checked; null elements pass through to createMethod, unlike the field and
	 * constructor lookups, which reject them.
	 */
	public PropertyInfo getMethodByTypes(String name, TypeInfo2[] types)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		return this.createMethod(name, 28, null, null, types, null);
	}

	public PropertyInfo getMethod(String name, TypeInfo2 returnType, TypeInfo2[] types)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		return this.createMethod(name, 28, null, returnType, types, null);
	}

	public PropertyInfo getMethod(
			String name, TypeInfo2 returnType, TypeInfo2[] types,
			ParameterModifier[] modifers)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		return this.createMethod(name, 28, null, returnType, types, modifers);
	}

	@Override
	public PropertyInfo getMethod(
			String name, int bindingAttr, Binder binder, TypeInfo2 returnType,
			TypeInfo2[] types, ParameterModifier[] modifers)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}
		if (types == null)
		{
			throw new ArgumentNullException2("types");
		}

		return this.createMethod(name, bindingAttr, binder, returnType, types, modifers);
	}

	protected abstract PropertyInfo createMethod(
			String name, int bindingAttr, Binder binder, TypeInfo2 returnType,
			TypeInfo2[] types, ParameterModifier[] modifers);

	@Override
	public abstract PropertyInfo[] getMethodInfos(int bindingAttr);

	public PropertyInfo[] getMethods()
	{
		return this.getMethodInfos(28);
	}

	public TypeInfo2[] getNestedTypes()
	{
		return this.getNestedTypes(28);
	}

	public abstract TypeInfo2[] getNestedTypes(int bindingAttr);

	/**
	 * Delegates to getNestedType with binding 28, so the result is whatever nested type that
	 * lookup finds under name.
	 */
	public TypeInfo2 getEventHandlers(String name)
	{
		return this.getNestedType(name, 28);
	}

	public abstract TypeInfo2 getNestedType(String name, int bindingAttr);
	
	public MemberInfo[] getMembersByName(String name)
	{
		return this.getMembersByName(name, 28);
	}
	
	/**
	 * 191 is 0xBF, which sets bits 0x01, 0x02, 0x04, 0x08, 0x10, 0x20 and 0x80; the result comes
	 * from findMembers, which the base does not implement.
	 */
	@Override
	public MemberInfo[] getMembersByName(String name, int bindingAttr)
	{
		MemberInfo[] m = this.findMembers(name, 191, bindingAttr);
		return m;
	}
	
	
	/**
	 * Subclasses must override this for any name-based member query to work.
	 */
	public MemberInfo[] findMembers(
			String name, int memberType, int bindingAttr)
	{
		throw new ObjectDisposedException2("Derived classes must provide an implementation.");
	}

	public MemberInfo[] getMembers()
	{
		return this.getMembersByName(28);
	}

	@Override
	public abstract MemberInfo[] getMembersByName(int bindingAttr);

	/**
	 * The shorter overloads fill the missing modifiers, culture and named parameters with null
	 * before reaching the abstract overload.
	 */
	public Object invokeMember(
			String name, int invokeAttr, Binder binder, Object target,
			Object[] args)
	{
		return this.invokeMember(name, invokeAttr, binder, target, args, null, null, null);
	}

	public Object invokeMember(
			String name, int invokeAttr, Binder binder, Object target,
			Object[] args, Culture culture)
	{
		return this.invokeMember(name, invokeAttr, binder, target, args, null, culture, null);
	}

	@Override
	public abstract Object invokeMember(
			String name, int invokeAttr, Binder binder, Object target,
			Object[] args, ParameterModifier[] modifers, Culture culture,
			String[] namedParameters);

	public MemberInfo[] getMemberTypes()
	{
		throw new NotSupportedException2();
	}

	/**
	 * Throws in every case: with the message when this is not a generic parameter, otherwise with
	 * no message.
	 */
	public TypeInfo2[] getGenericParameterConstraints()
	{
		if (!this.isGenericParameter())
		{
			throw new ArgumentException2("Method may only be called on a Type for which Type.IsGenericParameter is true.");
		}

		throw new ArgumentException2();
	}

	public TypeInfo2 makeGenericType(TypeInfo2[] typeArguments)
	{
		throw new ObjectDisposedException2("Derived classes must provide an implementation.");
	}

	public abstract TypeInfo2 getElementType();

	public TypeInfo2[] getGenericArguments()
	{
		throw new ObjectDisposedException2("Derived classes must provide an implementation.");
	}

	public TypeInfo2 getUnderlyingSystemType()
	{
		throw new ObjectDisposedException2("Derived classes must provide an implementation.");
	}

	/**
	 * A null type is rejected before any walk. The walk starts at this type's enclosing type, not
	 * at this type, and stops at the first null. If no enclosing type matches, the result is true
	 * only when type is the Object descriptor and this is not Object. Example: for a type T nested
	 * in Outer, isAssignableFrom(Outer) is true; T.isAssignableFrom(T) falls through to the Object
	 * test and returns false.
	 */
	public boolean isAssignableFrom(TypeInfo2 type)
	{
		if (type == null)
		{
			throw new ArgumentNullException2("type");
		}
		TypeInfo2 t = this.getEnclosingType();
		while (t != null)
		{
			if (t.isSameType(type))
				return true;

			t = t.getEnclosingType();
		}

		// El padre de todos es object
		return type.isSameType(TypeHelper.fromClass(Object.class)) && !type.isSameType(this);
	}
	
	/**
	 * A null o throws NullPointerException from getClass. Concrete classes walk o's type and its
	 * enclosing chain looking for this type; abstract ones ask o's type to find a type by this
	 * type's simple name; any other type, including a value type with a clear abstract bit,
	 * returns false.
	 */
	public boolean isInstance(Object o)
	{
		TypeInfo2 t = TypeHelper.fromClass(o.getClass());
		if (isConcreteClass())
		{
			while (t != null)
			{
				if (t.isSameType(this))
					return true;
				t = t.getEnclosingType();
			}
		}
		else if (isAbstract())
		{
			return t.findType(getName()) != null;
		}
		return false;
	}
	
	/**
	 * Checks run cheapest first and the first match returns true: same type,
	 * type.isAssignableFrom(this), a name lookup when this is abstract, then an element-type and
	 * generic-count match when both are reference types.
	 */
	public boolean isSubclassOfType(TypeInfo2 type) {
		if (type == null)
			return false;
		if (type.isSameType(this))
			return true;
		if (type.isAssignableFrom(this))
			return true;
		if (this.isAbstract() && type.findType(getName()) != null)
			return true;
		if (type.isReferenceType() && this.isReferenceType())
		{
			// Element types are compared with isSameType on the result of getElementType, so both
			// types must return a non-null element type for this line to complete.
			if (type.getElementType().isSameType(this.getElementType()) && type.getGenericParamCount() == this.getGenericParamCount())
				return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("Name = {0}, FullName = {1}", new Object[]{this.getName(), this.getFullName()});
	}

	/**
	 * Equality follows isSameType, so two distinct descriptor objects for the same Java class are
	 * equal; a non-TypeInfo2 argument gives false.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof TypeInfo2 && this.isSameType((TypeInfo2)o);
	}

	/**
	 * Compares underlying Java classes with equals; a null argument throws NullPointerException.
	 */
	public boolean isSameType(TypeInfo2 type)
	{
		return this.getUnderlyingClass().equals(type.getUnderlyingClass());
	}

	/**
	 * Defers to the canonical type when it differs from this; otherwise it uses the inherited
	 * hashCode of MemberInfo.
	 */
	@Override
	public int hashCode() {
		TypeInfo2 t = this.getCanonicalType();
		if(t != this)
			return t.hashCode();
		return super.hashCode();
	}
	
	////// Typefactory
	
	public static TypeInfo2 resolveType(String name, boolean throwOnError, boolean ignoreCase)
	{
		// Each of the static lookups around here throws NotSupportedException2; among them, only
		// getTypeByName and the one-argument parseType resolve names.
		throw new NotSupportedException2();
	}

	
	/**
	 * Tries Class.forName on the raw name first; only a ClassNotFoundException leads to the
	 * fallback, which keeps the first comma-separated piece, maps System names and handles array
	 * names. Example: "System.Int32, Lib" fails the first try, is cut to "System.Int32", maps to
	 * "java.lang.Integer" and resolves to Integer. "int[]" fails Class.forName and is then taken
	 * from the array table.
	 */
	public static TypeInfo2 getTypeByName(String name, boolean throwOnError)
	{
		try
		{
			return TypeHelper.fromClass(Class.forName(name));
		}
		catch (ClassNotFoundException e)
		{
			try {
				Class type;
				
				/*
				 * Se asume que el o que pasa es que se intentan obtener clases primitivas
				 * o clases que invocan tipos .net al estilo .net 
				 * */
				String typeName = StringHelper.split(name, ',')[0];
				// Mapping runs before the array test, so "System.Int32[]" takes the internal ms
				// prefix and then goes to Class.forName rather than to int[].
				typeName = TypeInfo2.mapSystemTypeName(typeName);
				
				MutableValue<Class> cc = new MutableValue<>(null);
				// Names ending in "[]" use the fixed table first; names outside the table are
				// retried with Class.forName as they stand.
				if (StringHelper.endsWith(typeName, "[]"))
				{
					if(!TypeInfo2.mapArrayTypeName(typeName, cc))
						type = Class.forName(typeName);
					else
						type = cc.value;
				}
				else
					type = Class.forName(typeName);
                
				return TypeHelper.fromClass(type);
			} catch (ClassNotFoundException e1) {
				// When throwOnError is false, the failure falls through and the method returns
				// null; the message carries the name exactly as the caller passed it.
				if (throwOnError)
					throw new TypeLoadException(StringHelper.format("Type '{0}' is not found", new Object[]{name}));
			}
		}

		return null;
	}
	
	/**
	 * Exact-match table of primitive and boxed array names plus Object[]. On a match it stores the
	 * class in cc and returns true; otherwise it returns false and leaves cc unchanged, so the
	 * caller sees the null it set.
	 */
	private static boolean mapArrayTypeName(String name, MutableValue<Class> cc) {
		boolean ret = true;
		if (StringHelper.areEqual(name, "byte[]"))
			cc.value = byte[].class;
		else if (StringHelper.areEqual(name, "Byte[]"))
			cc.value = Byte[].class;
		else if (StringHelper.areEqual(name, "boolean[]"))
			cc.value = boolean[].class;
		else if (StringHelper.areEqual(name, "Boolean[]"))
			cc.value = Boolean[].class;
		else if (StringHelper.areEqual(name, "char[]"))
			cc.value = char[].class;
		else if (StringHelper.areEqual(name, "Character[]"))
			cc.value = Character[].class;
		else if (StringHelper.areEqual(name, "short[]"))
			cc.value = short[].class;
		else if (StringHelper.areEqual(name, "Short[]"))
			cc.value = Short[].class;
		else if (StringHelper.areEqual(name, "int[]"))
			cc.value = int[].class;
		else if (StringHelper.areEqual(name, "Integer[]"))
			cc.value = Integer[].class;
		else if (StringHelper.areEqual(name, "long[]"))
			cc.value = long[].class;
		else if (StringHelper.areEqual(name, "Long[]"))
			cc.value = Long[].class;
		else if (StringHelper.areEqual(name, "float[]"))
			cc.value = float[].class;
		else if (StringHelper.areEqual(name, "Float[]"))
			cc.value = Float[].class;
		else if (StringHelper.areEqual(name, "double[]"))
			cc.value = double[].class;
		else if (StringHelper.areEqual(name, "Double[]"))
			cc.value = Double[].class;
		else if (StringHelper.areEqual(name, "Object[]"))
			cc.value = Object[].class;
		else
			ret = false;
		
		return ret;
	}
	
	/**
	 * Names outside the System namespace come back unchanged; for example "java.util.List" passes
	 * through as it is and is then looked up directly.
	 */
	private static String mapSystemTypeName(String name) {
		if(name.equals("System.String"))
			return "java.lang.String";
		if(name.equals("System.Boolean"))
			return "java.lang.Boolean";
		// SByte and Byte both map to java.lang.Byte. Any other "System." name not listed here is
		// looked up under the internal ms package with its full name kept, so "System.Text.Foo"
		// becomes "com.belvovio.parser.internal.c.a.p.internal.ms.System.Text.Foo".
		if(name.equals("System.Byte") || name.equals("System.SByte"))
			return "java.lang.Byte";
		else if(name.equals("System.Char"))
			return "java.lang.Character";
		else if(name.equals("System.Double"))
			return "java.lang.Double";
		else if(name.equals("System.Single"))
			return "java.lang.Float";
		else if(name.equals("System.Int32"))
			return "java.lang.Integer";
		else if(name.equals("System.Int64"))
			return "java.lang.Long";
		else if(name.equals("System.Int16"))
			return "java.lang.Short";
		else if(name.equals("System.Object"))
			return "java.lang.Object";
		else if(name.startsWith("System."))
			return "com.belvovio.parser.internal.c.a.p.internal.ms." + name;
		
		return name;
	}
	
	/**
	 * Returns null instead of throwing when the name cannot be resolved, since it passes
	 * throwOnError as false.
	 */
	public static TypeInfo2 parseType(String name)
	{
		return TypeInfo2.getTypeByName(name, false);
	}
	
	public static TypeInfo2 resolveTypeOrNull(String name, boolean throwOnError, boolean ignoreCase)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 parseTypeStrict(String name)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 parseType(String name, boolean throwOnError)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getTypeInAssembly(String name, String assemblyName)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getTypeInAssembly(String name, String assemblyName, boolean throwOnError)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getType(ByteArrayUtil typeHandle)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getType(ByteArrayUtil typeHandle, boolean throwOnError)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getType(ByteArrayUtil typeHandle, String assemblyResolver)
	{
		throw new NotSupportedException2();
	}

	public static TypeInfo2 getType(ByteArrayUtil typeHandle, String assemblyResolver, boolean throwOnError)
	{
		throw new NotSupportedException2();
	}

	public static int getTypeCodeOf(TypeInfo2 type)
	{
		if (type == null)
			return 0;
		// A null type gives 0, which keeps it apart from the 1 that computeTypeCode returns for an
		// unlisted class.
		return type.computeTypeCode();
	}
	
	// Numeric type code of the underlying class; 1 for any other object type.
	int computeTypeCode()
	{
		// Boxed and primitive forms share a code, so Integer.class and int.class both give 9;
		// String gives 18, and any unlisted class such as java.util.Date falls through to 1.
		Class c = this.getUnderlyingClass();
		if(c.equals(Boolean.class) || c.equals(boolean.class))
			return 3;
		else if(c.equals(Character.class) || c.equals(char.class))
			return 4;
		else if(c.equals(Byte.class) || c.equals(byte.class))
			return 6;
		else if(c.equals(Short.class) || c.equals(short.class))
			return 7;
		else if(c.equals(Integer.class) || c.equals(int.class))
			return 9;
		else if(c.equals(UnsignedLong.class))
			return 12;
		else if(c.equals(Long.class) || c.equals(long.class))
			return 11;
		else if(c.equals(Decimal.class))
			return 15;
		else if(c.equals(Double.class) || c.equals(double.class))
			return 14;
		else if(c.equals(Float.class) || c.equals(float.class))
			return 13;
		else if(c.equals(DateTime2.class))
			return 16;
		else if(c.equals(String.class))
			return 18;
	
		return 1;
	}
	
	/**
	 * An empty array gives an empty result. A null element aborts the whole conversion with no
	 * parameter name, so no partial array is returned.
	 */
	public static TypeInfo2[] toTypeArray(Object[] args)
	{
		if (args == null)
		{
			throw new ArgumentNullException2("args");
		}

		TypeInfo2[] parameterTypes = new TypeInfo2[args.length];

		for (int s = 0; s < parameterTypes.length; s++)
		{
			if (args[s] == null)
			{
				throw new ArgumentNullException2();
			}
	        
			parameterTypes[s] = ObjectHelper.getType(args[s]);
		}

		return parameterTypes;
	}

	public void setBaseType(TypeInfo2 baseType)
	{
		throw new ObjectDisposedException2("Derived classes must provide an implementation.");
	}
	
	/**
	 * The same DefaultBinder instance is returned on every call after the first.
	 */
	public static Binder getDefaultBinder()
	{
		if(defaultBinder == null)
			defaultBinder = new DefaultBinder();
		return defaultBinder;
	}
	
	/**
	 * Filters the interfaces from getInterfaces, not the members. Example: 3 interfaces of which 2
	 * are accepted fill the first two slots of r and are copied into a new array of length 2.
	 */
	public TypeInfo2[] filterMembers(TypeFilter filter, Object filterCriteria) {
		if(filter==null)
		{
			throw new ArgumentNullException2("filter");
		}
		TypeInfo2[] l = getInterfaces();
		int n = 0;
		TypeInfo2[] r = new TypeInfo2[l.length];
		for (int i = 0; i < l.length; i++) {
			if (filter.accept(l[i], filterCriteria))
				r[n++] = l[i];
		}
		
		// When all interfaces are accepted, including the case where there are none, the array
		// from getInterfaces is returned as it is, not a copy.
		if (n == l.length)
			return l;
		
		l = new TypeInfo2[n];
		System.arraycopy(r, 0, l, 0, n);
		return l;
	}
	
    /**
     * Each memberType bit selects one source: 0x08 getFieldInfos, 0x01 computeConstructors, 0x04
     * getEventInfos, 0x10 getMethodInfos, 0x02 getNestedTypeInfos, 0x80 getNestedTypes. Other
     * bits, such as 0x20, add nothing. Example: memberType 0x18 collects the field entries and
     * then the method entries.
     */
    public MemberInfo[] getMembers(int memberType, int bindingAttr, MemberFilter filter, Object filterCriteria)
    {
        GenericList<MemberInfo> members = new GenericList<MemberInfo>();
        
        // Bit 0x08 reads getFieldInfos, whose entries are typed MethodInfo; the filter sees each
        // entry in the order the getter returns them.
        if ((memberType & 8) != 0)
        {
            MethodInfo[] fields= this.getFieldInfos(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if ((filter == null) || filter.accept(fields[i], filterCriteria))
                {
                    members.addItem(fields[i]);
                }
            }
        }
        if ((memberType & 1) != 0)
        {
            ConstructorInfo[] fields = this.computeConstructors(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if ((filter == null) || filter.accept(fields[i], filterCriteria))
                {
                    members.addItem(fields[i]);
                }
            }
        }
        if ((memberType & 4) != 0)
        {
            EventInfo[] fields= this.getEventInfos(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if ((filter == null) || filter.accept(fields[i], filterCriteria))
                {
                    members.addItem(fields[i]);
                }
            }
        }
        if ((memberType & 0x10) != 0)
        {
            PropertyInfo[] fields = this.getMethodInfos(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if ((filter == null) || filter.accept(fields[i], filterCriteria))
                {
                    members.addItem(fields[i]);
                }
            }
        }
        // Bit 0x02 reads getNestedTypeInfos, whose entries are typed FieldInfo, while bit 0x80
        // below reads getNestedTypes; the two are separate sources.
        if((memberType & 2) != 0)
        {
            FieldInfo[] fields = this.getNestedTypeInfos(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if ((filter == null) || filter.accept(fields[i], filterCriteria))
                {
                    members.addItem(fields[i]);
                }
            }
        }
        
        if((memberType & 0x80) != 0)
        {
          TypeInfo2[] fields = this.getNestedTypes(bindingAttr);
          for (int i = 0; i < fields.length; i++)
          {
              if ((filter == null) || filter.accept(fields[i], filterCriteria))
              {
                  members.addItem(fields[i]);
              }
          }
        }
        
        // Types are collected in a fixed order: fields, then constructors, events, methods, nested
        // type infos, then nested types. A null filter accepts every member. Every group, including
        // the nested type infos (bit 2), is read with bindingAttr.
        return (MemberInfo[])members.toArray(new MemberInfo[0]);
    }
}
