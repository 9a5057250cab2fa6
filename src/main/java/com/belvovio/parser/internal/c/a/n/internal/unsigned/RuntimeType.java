/*
 * Models a reflected type over a Java class and exposes .NET-style queries for attributes,
 * constructors, fields, methods, events, nested types and members. Subclasses supply the Java
 * class, the attribute bits and the abstract Core lookups. Many public overloads here check their
 * arguments, fill in fixed default flag values and forward to those Core methods. Most is*
 * predicates read masked bit fields from getAttributes, and equality rests on comparing the
 * underlying Java classes. Static helpers resolve type names to Java classes, first directly and
 * then through a name map and an array-name table, and compute numeric type codes.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.runtime.dotnet.internal.binding.BindingFlags;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.AttributeProvider;
import com.belvovio.parser.internal.reflection.members.BooleanTask;
import com.belvovio.parser.internal.reflection.members.ConstructorBase;
import com.belvovio.parser.internal.reflection.members.ConstructorInfo2;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.DefaultBinder;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.EventInfo;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.FieldInfo;
import com.belvovio.parser.internal.reflection.members.FlagArray;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.MemberInfoBase;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.MemberProvider;
import com.belvovio.parser.internal.reflection.members.MethodBase;
import com.belvovio.parser.internal.reflection.members.MethodBinder;
import com.belvovio.parser.internal.reflection.members.RuntimeAssembly;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.reflection.nestedMode;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.util.ElementCaster;
import com.belvovio.parser.internal.core.runtime.dotnet.internal.util.Ref;
import com.belvovio.parser.internal.core.runtime.dotnet.system.collections.Generic.List;
import com.belvovio.parser.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.runtime.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.runtime.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.runtime.dotnet.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.runtime.dotnet.system.exceptions.TypeLoadException;

public abstract class RuntimeType extends MemberInfoBase implements MemberProvider {

  public static Object defaultValue;

  /**
   * Set to '.' in the static initializer at the end of the class; it is not final, so other code
   * can reassign it.
   */
  public static char nameSeparator;

  /**
   * Shared zero-length array created in the static block; getTypeInitializer passes it as the
   * parameter list so the null checks in the constructor lookup pass.
   */
  public static RuntimeType[] emptyTypes;
  /**
   * Assigned in the static block to the type wrapping java.lang.Object; isSerializable compares
   * against it through equals.
   */
  public static final Object objectType;
  public static final Object classType;

  /**
   * Marker types used by checkValueType and isEnum. Static field initializers run in textual
   * order, so these are set before the static block at the end of the class runs.
   */
  private static final RuntimeType voidType = ElementCaster.fromClass(VoidType.class);
  private static final RuntimeType enumType = ElementCaster.fromClass(EnumHelper.class);

  protected RuntimeType() {
  }

  /**
   * Type identity rests on this class: isSameType, equals and computeTypeCode all compare it.
   */
  public abstract Class getJavaClass();

  public abstract RuntimeAssembly getAssembly();

  public abstract String getFullName();

  public abstract String getNamespace();

  /**
   * Public entry for the attribute bits; every bitmask predicate below reads through this method,
   * so overriding it changes all of them at once.
   */
  public int getAttributes() {
    return getAttributeBits();
  }

  protected abstract int getAttributeBits();

  @Override
  public int getSize() {
    // Fixed size reported for every type unless a subclass overrides it.
    return 32;
  }

  @Override
  public RuntimeType getUnderlyingType() {
    // The base type is its own underlying type; isPublicChain relies on a type returning itself to
    // end its walk.
    return this;
  }

  public AttributeProvider getAttributeProvider() {
    return null;
  }

  @Override
  public RuntimeType getReflectedType() {
    return this;
  }

  public String getDisplayName() {
    // Produces "FullName, formatName"; a null assembly would fail here with NullPointerException.
    return StringHelper.format("{0}, {1}", new Object[]{getFullName(), getAssembly().getFormatName()});
  }

  public abstract RuntimeType getBaseType();

  public ConstructorBase getTypeInitializer() {
    // Looks up the type initializer as a parameterless constructor with a fixed flag value and
    // call convention.
    return getConstructorWithCallConv(56, null, 3, emptyTypes, null);
  }

  public boolean hasElementType() {
    // In this base class isByRef and isPointer return false, so the result follows checkArray
    // unless a subclass overrides those two.
    return ((isArray()) || (isByRef()) || (isPointer()));
  }

  public int getGenericParameterCount() {
    throw new NotImplementedException();
  }

  public boolean isPublicChain() {
    int count = 0;
    boolean result;
    // Only a nested-public type walks its enclosing chain; any other type answers from its own
    // visibility bits.
    if (isNestedPublic()) {
      result = true;
      RuntimeType parent = getUnderlyingType();
      // Each step fails on a type that is neither public nor nested public. The walk ends when
      // getUnderlyingType returns null or the same object; with the base getUnderlyingType that
      // happens after the first step, so only this type is checked.
      while (parent != null) {
        if (!(parent.isPublic()) && !(parent.isNestedPublic())) {
          return false;
        }
        RuntimeType next = parent.getUnderlyingType();
        parent = next == parent ? null : next;
      }
    } else {
      result = isPublic();
    }

    return result;
  }

  public boolean isNotPublic() {
    // The low three bits hold a visibility code from 0 to 7, and each predicate below tests one
    // value; for example, bits equal to 2 make isNestedPublic true and every other visibility
    // predicate false.
    return ((getAttributes() & 0x7) == 0);
  }

  public boolean isPublic() {
    return ((getAttributes() & 0x7) == 1);
  }

  public boolean isNestedPublic() {
    return ((getAttributes() & 0x7) == 2);
  }

  public boolean isNestedPrivate() {
    return ((getAttributes() & 0x7) == 3);
  }

  public boolean isNestedFamily() {
    return ((getAttributes() & 0x7) == 4);
  }

  public boolean isNestedAssembly() {
    return ((getAttributes() & 0x7) == 5);
  }

  public boolean isNestedFamANDAssem() {
    return ((getAttributes() & 0x7) == 6);
  }

  public boolean isNestedFamORAssem() {
    return ((getAttributes() & 0x7) == 7);
  }

  public boolean isAutoLayout() {
    // Layout uses bits 0x18: 0 auto, 8 sequential, 16 explicit; the value 24 satisfies none of the
    // three.
    return ((getAttributes() & 0x18) == 0);
  }

  public boolean isSequentialLayout() {
    return ((getAttributes() & 0x18) == 8);
  }

  public boolean isExplicitLayout() {
    return ((getAttributes() & 0x18) == 16);
  }

  public boolean isClass() {
    // A clear interface bit alone is not enough, because value types are excluded, so a type can
    // be neither class nor interface.
    return (((getAttributes() & 0x20) == 0) && (!(isValueType())));
  }

  public boolean isInterface() {
    return ((getAttributes() & 0x20) == 32);
  }

  public boolean isValueType() {
    return checkValueType();
  }

  // A value type derives from one of the two marker types (but is not one of them), or is primitive.
  protected boolean checkValueType() {
    RuntimeType type = this;
    Class typeClazz = type.getJavaClass();
    return ((this != voidType) && (this != enumType) && ((isSubclassOf(voidType)) || (isSubclassOf(enumType)))) || (isPrimitive());
  }

  public boolean isAbstract() {
    // Abstract, sealed, special-name and import are single-bit flags tested for being non-zero
    // rather than for an exact value.
    return ((getAttributes() & 0x80) != 0);
  }

  public boolean isSealed() {
    return ((getAttributes() & 0x100) != 0);
  }

  public boolean isEnum() {
    // Tests the base chain through isSubclassOf, so primitives and other value types outside that
    // chain are not enums.
    return isSubclassOf(enumType);
  }

  public boolean isGenericType() {
    throw new NotImplementedException();
  }

  public boolean isSpecialName() {
    return ((getAttributes() & 0x400) != 0);
  }

  public boolean isImport() {
    return ((getAttributes() & 0x1000) != 0);
  }

  public boolean isSerializable() {
    // The object type counts without any attribute check; every other type needs at least one
    // non-inherited custom attribute of the type wrapped from ObsoleteAttribute.
    if (equals(objectType)) {
      return true;
    }

    return getCustomAttributes(ElementCaster.fromClass(ObsoleteAttribute.class), false).length != 0;
  }

  public boolean isAnsiClass() {
    // String format uses bits 0x30000: 0, 0x10000 and 0x20000 each select one predicate, and
    // 0x30000 matches none of them.
    return ((getAttributes() & 0x30000) == 0);
  }

  public boolean isUnicodeClass() {
    return ((getAttributes() & 0x30000) == 65536);
  }

  public boolean isAutoClass() {
    return ((getAttributes() & 0x30000) == 131072);
  }

  public boolean isArray() {
    return checkArray();
  }

  protected abstract boolean checkArray();

  public boolean isByRef() {
    // The base class reports no by-ref, pointer or generic-parameter types; subclasses override
    // these to opt in.
    return false;
  }

  public boolean isPointer() {
    return false;
  }

  public boolean isGenericParameter() {
    return false;
  }

  public int getGenericPosition() {
    throw new NotImplementedException();
  }

  public boolean isByRefValue() {
    return isByRef();
  }

  public boolean isReferenceType() {
    // Defined as the negation of isValueType, so anything that is not a value type, interfaces
    // included, counts as a reference type.
    return !isValueType();
  }

  public boolean isCOMObject() {
    return false;
  }

  public boolean isPrimitive() {
    return checkPrimitive();
  }

  protected abstract boolean checkPrimitive();

  public boolean isContextful() {
    return false;
  }

  public boolean isMarshalByRef() {
    return checkMarshalByRef();
  }

  protected abstract boolean checkMarshalByRef();

  public boolean isSecurityCritical() {
    throw new NotImplementedException();
  }

  public boolean isSecuritySafeCritical() {
    throw new NotImplementedException();
  }

  @Override
  public abstract RuntimeType getCanonicalType();

  public RuntimeType getElementType() {
    throw new NotSupportedException();
  }

  public RuntimeType getDeclaringType() {
    throw new NotSupportedException();
  }

  public RuntimeType getDeclaringMethod() {
    throw new NotSupportedException();
  }

  public RuntimeType makeArrayType(int rank) {
    throw new NotSupportedException();
  }

  public int getArrayRank() {
    throw new InvalidOperationException("Derived classes must provide an implementation.");
  }

  public ConstructorBase getConstructor(RuntimeType[] types) {
    // Forwards with the fixed flag value 20 and a null binder and modifiers.
    return getConstructor(20, null, types, null);
  }

  public ConstructorBase getConstructor(int bindingAttr, MethodBinder binder, RuntimeType[] types, FlagArray[] modifiers) {
    // Validation checks the array first, then each element; a null element throws with the same
    // parameter name as a null array, and an empty array passes.
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    // Call convention is fixed at 3; getConstructorWithCallConv is the overload that passes
    // another.
    return getConstructorCore(bindingAttr, binder, 3, types, modifiers);
  }

  public ConstructorBase getConstructorWithCallConv(int bindingAttr, MethodBinder binder, int callConv, RuntimeType[] types, FlagArray[] modifiers) {
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    return getConstructorCore(bindingAttr, binder, callConv, types, modifiers);
  }

  protected abstract ConstructorBase getConstructorCore(int bindingAttr, MethodBinder binder, int callConv, RuntimeType[] types, FlagArray[] modifiers);

  public ConstructorBase[] getConstructors() {
    // Uses 20 as the default flag value, the same as getConstructor(RuntimeType[]), whereas most
    // other default lookups here pass 28.
    return getConstructorsCore(20);
  }

  public abstract ConstructorBase[] getConstructorsCore(int bindingAttr);

  public ConstructorInfo2 getConstructorInfo(String name) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    // Only name is checked; null types and modifiers are passed through, so getConstructorInfoCore
    // must accept null for both.
    return getConstructorInfoCore(name, 28, null, 3, null, null);
  }

  @Override
  public ConstructorInfo2 getConstructorInfo(String name, int bindingAttr) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    return getConstructorInfoCore(name, bindingAttr, null, 3, null, null);
  }

  public ConstructorInfo2 getConstructorInfo(String name, RuntimeType[] types) {
    // name is checked before types, so a call with both null reports name.
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    return getConstructorInfoCore(name, 28, null, 3, types, null);
  }

  public ConstructorInfo2 getConstructorInfo(String name, RuntimeType[] types, FlagArray[] modifiers) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    return getConstructorInfoCore(name, 28, null, 3, types, modifiers);
  }

  @Override
  public ConstructorInfo2 getConstructorInfo(String name, int bindingAttr, MethodBinder binder, RuntimeType[] types, FlagArray[] modifiers) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    // Call convention is fixed at 3; getConstructorInfoWithCallConv is the variant that takes it
    // as an argument.
    return getConstructorInfoCore(name, bindingAttr, binder, 3, types, modifiers);
  }

  public ConstructorInfo2 getConstructorInfoWithCallConv(String name, int bindingAttr, MethodBinder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (types == null) {
      throw new ArgumentNullException("types");
    }
    for (int j = 0; j < types.length; j++) {
      if (types[j] == null) {
        throw new ArgumentNullException("types");
      }
    }
    return getConstructorInfoCore(name, bindingAttr, binder, callConvention, types, modifiers);
  }

  protected abstract ConstructorInfo2 getConstructorInfoCore(String name, int bindingAttr, MethodBinder binder, int callConvention, RuntimeType[] types, FlagArray[] modifiers);

  public ConstructorInfo2[] getConstructorInfos() {
    return getConstructorInfosCore(28);
  }

  @Override
  public abstract ConstructorInfo2[] getConstructorInfosCore(int bindingAttr);

  @Override
  public abstract FieldInfo getFieldInfo(String name, int bindingAttr);

  public FieldInfo getFieldInfo(String name) {
    // No null check here; name handling is left to the abstract two-argument overload.
    return getFieldInfo(name, 28);
  }

  public FieldInfo[] getFieldInfos() {
    return getFieldInfosCore(28);
  }

  @Override
  public abstract FieldInfo[] getFieldInfosCore(int bindingAttr);

  public RuntimeType getNestedType(String name) {
    // Passes false for bindForGenericParameter.
    return getNestedType(name, false);
  }

  public abstract RuntimeType getNestedType(String name, boolean bindForGenericParameter);

  public abstract RuntimeType[] getInterfaces();

  public EventInfo getEvent(String name) {
    return getEventCore(name, 28);
  }

  public abstract EventInfo getEventCore(String name, int bindingAttr);

  public EventInfo[] getEvents() {
    return getEventsCore(28);
  }

  public abstract EventInfo[] getEventsCore(int bindingAttr);

  public MethodBase getMethod(String name) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    // Forwards with a null return type, null type-argument array and null modifiers, so
    // getMethodCore must accept null for each.
    return getMethodCore(name, 28, null, null, null, null);
  }

  @Override
  public MethodBase getMethod(String name, int bindingAttr) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    return getMethodCore(name, bindingAttr, null, null, null, null);
  }

  public MethodBase getMethod(String name, RuntimeType returnType) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    // Unlike the three- and four-argument overloads below, this one rejects a null returnType.
    if (returnType == null) {
      throw new ArgumentNullException("returnType");
    }
    return getMethodCore(name, 28, null, returnType, null, null);
  }

  public MethodBase getMethod(String name, RuntimeType[] methodTypeArguments) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    // A null array is reported under the parameter name "types", matching the constructor lookups.
    if (methodTypeArguments == null) {
      throw new ArgumentNullException("types");
    }
    return getMethodCore(name, 28, null, null, methodTypeArguments, null);
  }

  public MethodBase getMethod(String name, RuntimeType returnType, RuntimeType[] methodTypeArguments) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (methodTypeArguments == null) {
      throw new ArgumentNullException("types");
    }
    // returnType may be null here; only name and the array are checked.
    return getMethodCore(name, 28, null, returnType, methodTypeArguments, null);
  }

  public MethodBase getMethod(String name, RuntimeType returnType, RuntimeType[] methodTypeArguments, FlagArray[] modifiers) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (methodTypeArguments == null) {
      throw new ArgumentNullException("types");
    }
    return getMethodCore(name, 28, null, returnType, methodTypeArguments, modifiers);
  }

  @Override
  public MethodBase getMethod(String name, int bindingAttr, MethodBinder binder, RuntimeType returnType, RuntimeType[] genericParams, FlagArray[] modifiers) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (genericParams == null) {
      throw new ArgumentNullException("types");
    }
    return getMethodCore(name, bindingAttr, binder, returnType, genericParams, modifiers);
  }

  protected abstract MethodBase getMethodCore(String name, int bindingAttr, MethodBinder binder, RuntimeType returnType, RuntimeType[] genericParams, FlagArray[] modifiers);

  @Override
  public abstract MethodBase[] getMethodsCore(int bindingAttr);

  public MethodBase[] getMethods() {
    return getMethodsCore(28);
  }

  public RuntimeType[] getNestedTypes() {
    return getNestedTypesCore(28);
  }

  public abstract RuntimeType[] getNestedTypesCore(int bindingAttr);

  public RuntimeType getNestedTypeByName(String name) {
    return getNestedTypeByNameCore(name, 28);
  }

  public abstract RuntimeType getNestedTypeByNameCore(String name, int bindingAttr);

  public MemberInfoBase[] getMember(String name) {
    return getMemberWithFlags(name, 28);
  }

  @Override
  public MemberInfoBase[] getMemberWithFlags(String name, int bindingAttr) {
    // 191 is 0xBF, which sets every member bit that getFilteredMembers tests (0x1, 0x2, 0x4, 0x8,
    // 0x10, 0x80) plus 0x20; the call reaches getMemberCore, which throws unless a subclass
    // overrides it.
    return getMemberCore(name, 191, bindingAttr);
  }

  public MemberInfoBase[] getMemberCore(String name, int memberType, int bindingAttr) {
    throw new NotSupportedException("Derived classes must provide an implementation.");
  }

  public MemberInfoBase[] getMembers() {
    return getMembersCore(28);
  }

  @Override
  public abstract MemberInfoBase[] getMembersCore(int bindingAttr);

  public Object invokeMember(String name, int invokeAttr, MethodBinder binder, Object target, Object[] args) {
    // Both short overloads forward to the abstract eight-argument form, filling modifiers,
    // namedParameters and, in the first, flags with null.
    return invokeMember(name, invokeAttr, binder, target, args, null, null, null);
  }

  public Object invokeMember(String name, int invokeAttr, MethodBinder binder, Object target, Object[] args, BindingFlags flags) {
    return invokeMember(name, invokeAttr, binder, target, args, null, flags, null);
  }

  @Override
  public abstract Object invokeMember(String name, int invokeAttr, MethodBinder binder, Object target, Object[] args, FlagArray[] modifiers, BindingFlags flags, String[] namedParameters);

  public MemberInfoBase[] getMemberInfos() {
    throw new NotImplementedException();
  }

  public RuntimeType[] getGenericParameterConstraints() {
    // Throws in every case; only the message depends on isGenericParameter, which is false in this
    // base class.
    if (!(isGenericParameter())) {
      throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");
    }
    throw new InvalidOperationException();
  }

  public RuntimeType makeGenericType(RuntimeType[] types) {
    throw new NotSupportedException("Derived classes must provide an implementation.");
  }

  public abstract RuntimeType getArrayElementType();

  public RuntimeType[] getGenericTypeArgumentsArray() {
    throw new NotSupportedException("Derived classes must provide an implementation.");
  }

  public RuntimeType getGenericTypeDefinition() {
    throw new NotSupportedException("Derived classes must provide an implementation.");
  }

  public boolean isSubclassOf(RuntimeType type) {
    if (type == null) {
      throw new ArgumentNullException("type");
    }
    // Walks the base-type chain, comparing by Java class, until getBaseType returns null. A type
    // is not on its own chain, so this loop never makes a type a subclass of itself.
    for (RuntimeType parent = getBaseType(); parent != null; parent = parent.getBaseType()) {
      if (parent.isSameType(type)) {
        return true;
      }
    }
    // Fallback when the chain never matched: every type except Object itself counts as a subclass
    // of Object. Example: a type whose chain ends without reaching Object still gets true for the
    // Object type, while Object's own call returns false.
    return ((type.isSameType(ElementCaster.fromClass(Object.class))) && (!(type.isSameType(this))));
  }

  public boolean isInstanceOfType(Object value) {
    // value.getClass() throws NullPointerException for a null value.
    RuntimeType valueType = ElementCaster.fromClass(value.getClass());
    if (isClass()) {
      // For a class, the value's own type and each of its bases are compared, so an exact type
      // match also returns true.
      for (RuntimeType parent = valueType; parent != null; parent = parent.getBaseType()) {
        if (parent.isSameType(this)) {
          return true;
        }
      }
    } else if (isInterface()) {
      // For an interface, a nested-type lookup under this type's name on the value's type decides
      // the result; other types fall through to false.
      return valueType.getNestedType(getName()) != null;
    }
    return false;
  }

  public boolean isAssignableFrom(RuntimeType type) {
    // Checks run in order: null, same type, inheritance, interface lookup, then arrays; the first
    // that holds returns true.
    if (type == null) {
      return false;
    }
    if (type.isSameType(this)) {
      return true;
    }
    if (type.isSubclassOf(this)) {
      return true;
    }
    if ((isInterface()) && (type.getNestedType(getName()) != null)) {
      return true;
    }
    // Reached only when both are arrays; they match when element types are the same type and ranks
    // are equal, and getArrayRank throws unless a subclass overrides it.
    if ((type.isArray()) && (isArray()) && (type.getArrayElementType().isSameType(getArrayElementType())) && (type.getArrayRank() == getArrayRank())) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return StringHelper.format("Name = {0}, FullName = {1}", new Object[]{getName(), getFullName()});
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by underlying Java class through isSameType, so two distinct RuntimeType objects
    // over the same class are equal.
    return ((o instanceof RuntimeType) && (isSameType((RuntimeType) o)));
  }

  public boolean isSameType(RuntimeType type) {
    // A null type throws NullPointerException here from its getJavaClass call.
    return getJavaClass().equals(type.getJavaClass());
  }

  @Override
  public int hashCode() {
    // Defers to the canonical type when it is a different object, so a type and its canonical form
    // hash alike; a canonical type falls back to the inherited hash.
    RuntimeType canonical = getCanonicalType();
    if (canonical != this) {
      return canonical.hashCode();
    }
    return super.hashCode();
  }

  public static RuntimeType getTypeInternal(String typeName, boolean throwOnError, boolean ignoreCase) {
    throw new NotImplementedException();
  }

  public static RuntimeType findType(String typeName, boolean throwOnError) {
    try {
      // The first attempt passes the name unchanged, so an existing Java binary name resolves
      // without any mapping.
      return ElementCaster.fromClass(Class.forName(typeName));
    } catch (ClassNotFoundException e1) {
      try {
        // The second attempt keeps only the text before the first comma, dropping an assembly
        // qualifier, then maps it. Example: "System.Int32, SomeAssembly" becomes "System.Int32"
        // and then "java.lang.Integer".
        String mappedType = mapTypeName(StringHelper.split(typeName, ',')[0]);
        Ref<Class> arrayClass = new Ref<Class>(null);
        Class resolved;
        // Class.forName does not accept source-style array names such as "int[]", so names ending
        // in [] are looked up in the fixed table first and reach Class.forName only when absent
        // from it.
        if (StringHelper.endsWith(mappedType, "[]")) {
          if (!(tryGetPrimitiveArray(mappedType, arrayClass))) {
            resolved = Class.forName(mappedType);
          } else {
            resolved = arrayClass.value;
          }
        } else {
          resolved = Class.forName(mappedType);
        }

        return ElementCaster.fromClass(resolved);
      } catch (ClassNotFoundException e2) {
        // Without throwOnError a failed lookup ends in the null return below.
        if (throwOnError) {
          throw new TypeLoadException(StringHelper.format("Type '{0}' is not found", new Object[]{typeName}));
        }
      }
    }
    return null;
  }

  private static boolean tryGetPrimitiveArray(String typeName, Ref<Class> output) {
    // Accepts exact, case-sensitive names only: primitive and boxed arrays of the eight Java
    // primitive types plus Object[]; any other name leaves output untouched and returns false.
    boolean result = true;
    if (StringHelper.equals(typeName, "byte[]")) {
      output.value = byte[].class;
    } else if (StringHelper.equals(typeName, "Byte[]")) {
      output.value = Byte[].class;
    } else if (StringHelper.equals(typeName, "boolean[]")) {
      output.value = boolean[].class;
    } else if (StringHelper.equals(typeName, "Boolean[]")) {
      output.value = Boolean[].class;
    } else if (StringHelper.equals(typeName, "char[]")) {
      output.value = char[].class;
    } else if (StringHelper.equals(typeName, "Character[]")) {
      output.value = Character[].class;
    } else if (StringHelper.equals(typeName, "short[]")) {
      output.value = short[].class;
    } else if (StringHelper.equals(typeName, "Short[]")) {
      output.value = Short[].class;
    } else if (StringHelper.equals(typeName, "int[]")) {
      output.value = int[].class;
    } else if (StringHelper.equals(typeName, "Integer[]")) {
      output.value = Integer[].class;
    } else if (StringHelper.equals(typeName, "long[]")) {
      output.value = long[].class;
    } else if (StringHelper.equals(typeName, "Long[]")) {
      output.value = Long[].class;
    } else if (StringHelper.equals(typeName, "float[]")) {
      output.value = float[].class;
    } else if (StringHelper.equals(typeName, "Float[]")) {
      output.value = Float[].class;
    } else if (StringHelper.equals(typeName, "double[]")) {
      output.value = double[].class;
    } else if (StringHelper.equals(typeName, "Double[]")) {
      output.value = Double[].class;
    } else if (StringHelper.equals(typeName, "Object[]")) {
      output.value = Object[].class;
    } else {
      result = false;
    }
    return result;
  }

  // Maps .NET system type names to the matching Java class names.
  private static String mapTypeName(String typeName) {
    // Exact names are tested before the prefix rule, so the mapped core types never receive the
    // package prefix; System.Byte and System.SByte both map to java.lang.Byte.
    if (typeName.equals("System.String")) {
      return "java.lang.String";
    }
    if (typeName.equals("System.Boolean")) {
      return "java.lang.Boolean";
    }
    if ((typeName.equals("System.Byte")) || (typeName.equals("System.SByte"))) {
      return "java.lang.Byte";
    }
    if (typeName.equals("System.Char")) {
      return "java.lang.Character";
    }
    if (typeName.equals("System.Double")) {
      return "java.lang.Double";
    }
    if (typeName.equals("System.Single")) {
      return "java.lang.Float";
    }
    if (typeName.equals("System.Int32")) {
      return "java.lang.Integer";
    }
    if (typeName.equals("System.Int64")) {
      return "java.lang.Long";
    }
    if (typeName.equals("System.Int16")) {
      return "java.lang.Short";
    }
    if (typeName.equals("System.Object")) {
      return "java.lang.Object";
    }
    // Any other name starting with "System." is moved under the package prefix; names outside it
    // are returned as given.
    if (typeName.startsWith("System.")) {
      return "com.belvovio.parser.internal.c.a.n.internal.ms." + typeName;
    }
    return typeName;
  }

  public static RuntimeType getType(String typeName) {
    // Passes throwOnError false, so a missing type gives null instead of an exception.
    return findType(typeName, false);
  }

  public static RuntimeType getTypeCore(String typeName, boolean throwOnError, boolean ignoreCase) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeByFullName(String typeName) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeIgnoreCase(String typeName, boolean throwOnError) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeWithAssembly(String typeName, String assemblyName) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeWithAssembly(String typeName, String assemblyName, boolean throwOnError) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeFromHandle(ByteSequence byteSequence) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeFromHandle(ByteSequence byteSequence, boolean throwOnError) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeFromHandle(ByteSequence byteSequence, String typeName) {
    throw new NotImplementedException();
  }

  public static RuntimeType getTypeFromHandle(ByteSequence byteSequence, String typeName, boolean throwOnError) {
    throw new NotImplementedException();
  }

  public static int getTypeCode(RuntimeType type) {
    if (type == null) {
      // A null type yields code 0 rather than an exception.
      return 0;
    }
    return type.computeTypeCode();
  }

  int computeTypeCode() {
    // Each type is matched in boxed and primitive form, except UInt64, displayStyle, Variant and
    // String, which match by class alone; UInt64 is tested before Long. Example: int.class passes
    // the Boolean, Character, Byte and Short tests, fails the Integer test and returns 9, while an
    // unlisted class such as Object returns 1.
    Class clazz = getJavaClass();
    if ((!(clazz.equals(Boolean.class))) && (!(clazz.equals(boolean.class)))) {
      if ((!(clazz.equals(Character.class))) && (!(clazz.equals(char.class)))) {
        if ((!(clazz.equals(Byte.class))) && (!(clazz.equals(byte.class)))) {
          if ((!(clazz.equals(Short.class))) && (!(clazz.equals(short.class)))) {
            if ((!(clazz.equals(Integer.class))) && (!(clazz.equals(int.class)))) {
              if (clazz.equals(UInt64.class)) {
                return 12;
              }
              if ((!(clazz.equals(Long.class))) && (!(clazz.equals(long.class)))) {
                if (clazz.equals(displayStyle.class)) {
                  return 15;
                }
                if ((!(clazz.equals(Double.class))) && (!(clazz.equals(double.class)))) {
                  if ((!(clazz.equals(Float.class))) && (!(clazz.equals(float.class)))) {
                    if (clazz.equals(Variant.class)) {
                      return 16;
                    }
                    if (clazz.equals(String.class)) {
                      return 18;
                    }
                    return 1;
                  }
                  return 13;
                }
                return 14;
              }
              return 11;
            }
            return 9;
          }
          return 7;
        }
        return 6;
      }
      return 4;
    }
    return 3;
  }

  public static RuntimeType[] typesOf(Object[] args) {
    // A null array and a null element both throw; each element's type comes from
    // AnnotationTypes.typeOf rather than from getClass.
    if (args == null) {
      throw new ArgumentNullException("args");
    }
    RuntimeType[] types = new RuntimeType[args.length];
    for (int i = 0; i < types.length; i++) {
      if (null == args[i]) {
        throw new ArgumentNullException();
      }
      types[i] = AnnotationTypes.typeOf(args[i]);
    }
    return types;
  }

  public void setDeclaringType(RuntimeType type) {
    throw new NotSupportedException("Derived classes must provide an implementation.");
  }

  private static MethodBinder binder = null;

  public static MethodBinder getDefaultBinder() {
    // Created on the first call and reused by every later call.
    if (binder == null) {
      binder = new DefaultBinder();
    }

    return binder;
  }

  public RuntimeType[] filterTypes(BooleanTask filter, Object filterValue) {
    if (filter == null) {
      throw new ArgumentNullException("filter");
    }
    // Filters the interfaces only, not nested types or other members.
    RuntimeType[] types = getInterfaces();
    int count = 0;
    RuntimeType[] matched = new RuntimeType[types.length];
    for (int j = 0; j < types.length; j++) {
      if (filter.evaluate(types[j], filterValue)) {
        matched[(count++)] = types[j];
      }
    }
    // When every interface matched, the same array from getInterfaces is returned; otherwise the
    // matches are copied into an exact-size array. Example: 3 interfaces with 2 matches give a new
    // array of length 2.
    if (count == types.length) {
      return types;
    }
    RuntimeType[] result = new RuntimeType[count];
    System.arraycopy(matched, 0, result, 0, count);
    return result;
  }

  public MemberInfoBase[] getFilteredMembers(int memberType, int bindingAttr, nestedMode filter, Object filterValue) {
    int count = 0;
    List list = new List();
    // Members are appended by kind in a fixed order: bit 0x8 constructor infos, 0x1 constructors,
    // 0x4 fields, 0x10 methods, 0x2 events, 0x80 nested types. A null filter accepts every member,
    // and an unset bit skips its Core call entirely.
    if ((memberType & 0x8) != 0) {
      ConstructorInfo2[] constructorInfo = getConstructorInfosCore(bindingAttr);
      for (int j = 0; j < constructorInfo.length; j++) {
        if ((filter == null) || (filter.matches(constructorInfo[j], filterValue))) {
          list.addItem(constructorInfo[j]);
        }
      }
    }
    if ((memberType & 0x1) != 0) {
      ConstructorBase[] constuctors = getConstructorsCore(bindingAttr);
      for (int j = 0; j < constuctors.length; j++) {
        if ((filter == null) || (filter.matches(constuctors[j], filterValue))) {
          list.addItem(constuctors[j]);
        }
      }
    }
    if ((memberType & 0x4) != 0) {
      FieldInfo[] fields = getFieldInfosCore(bindingAttr);
      for (int j = 0; j < fields.length; j++) {
        if ((filter == null) || (filter.matches(fields[j], filterValue))) {
          list.addItem(fields[j]);
        }
      }
    }
    if ((memberType & 0x10) != 0) {
      MethodBase[] methods = getMethodsCore(bindingAttr);
      for (int j = 0; j < methods.length; j++) {
        if ((filter == null) || (filter.matches(methods[j], filterValue))) {
          list.addItem(methods[j]);
        }
      }
    }
    if ((memberType & 0x2) != 0) {
      EventInfo[] events = getEventsCore(bindingAttr);
      for (int j = 0; j < events.length; j++) {
        if ((filter == null) || (filter.matches(events[j], filterValue))) {
          list.addItem(events[j]);
        }
      }
    }
    if ((memberType & 0x80) != 0) {
      RuntimeType[] types = getNestedTypesCore(bindingAttr);
      for (int j = 0; j < types.length; j++) {
        if ((filter == null) || (filter.matches(types[j], filterValue))) {
          list.addItem(types[j]);
        }
      }
    }
    // The result is a new array in insertion order; a mask with none of the tested bits gives an
    // empty array.
    return (MemberInfoBase[]) list.toArray(new MemberInfoBase[0]);
  }

  static {
    // Runs after the voidType and enumType initializers above; objectType and classType are final,
    // so this block is where they must be assigned.
    nameSeparator = '.';
    emptyTypes = new RuntimeType[0];
    objectType = ElementCaster.fromClass(Object.class);
    classType = ElementCaster.fromClass(Class.class);
  }
}
