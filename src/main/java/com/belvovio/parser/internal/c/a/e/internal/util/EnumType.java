/*
 * Describes a type for reflection-style queries on top of the Java Class returned by
 * getSystemType. Kind checks read bit fields from computeAttributes, while inheritance checks walk
 * the getBaseType chain and compare types by their system class. Lookup methods for constructors,
 * methods and events validate their arguments, fill in fixed defaults and delegate to abstract
 * Impl methods that subclasses supply. Static helpers map a type to a numeric type code and hand
 * out a shared default binder.
 */
package com.belvovio.parser.internal.c.a.e.internal.util;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.reflection.AssemblyInfo;
import com.belvovio.parser.internal.c.a.e.internal.reflection.Binder;
import com.belvovio.parser.internal.c.a.e.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.c.a.e.internal.reflection.CustomAttribute;
import com.belvovio.parser.internal.c.a.e.internal.reflection.FieldBase;
import com.belvovio.parser.internal.c.a.e.internal.reflection.MemberBase;
import com.belvovio.parser.internal.c.a.e.internal.reflection.MemberInfo;
import com.belvovio.parser.internal.c.a.e.internal.reflection.MethodResolver;
import com.belvovio.parser.internal.c.a.e.internal.reflection.PropertyBase;
import com.belvovio.parser.internal.shared.dotnet.core.system.DateTime;
import com.belvovio.parser.internal.shared.dotnet.core.system.ValueType;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shared.dotnet.core.system.exceptions.NotSupportedException;

public abstract class EnumType extends MemberInfo {
    public static char nameSeparator = '.';
    /**
     * Descriptors for ValueType and Enum, resolved once at class load; checkComplex and isEnum
     * test ancestry against them.
     */
    private static final EnumType valueTypeDescriptor = TypeHelper.getType(ValueType.class);
    private static final EnumType enumType = TypeHelper.getType(com.belvovio.parser.internal.shared.dotnet.core.system.Enum.class);
    private static Binder defaultBinder;
    abstract public Class getSystemType();

    public static EnumType[] emptyTypes = new EnumType[0];

    abstract public AssemblyInfo getAssembly();

    abstract public String getFullName();

    abstract public String getName();

    public int getAttributes() {
        // Attributes are recomputed on every call, so each is-method below runs computeAttributes
        // again.
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    protected EnumType() {
    }

    /**
     * Reports this member as a type.
     */
    @Override
    public int getMemberType() {
        return 32;
    }

    @Override
    public EnumType getElementType() {
        // Returning this makes hasElementType true for every type unless a subclass overrides this
        // to return null.
        return this;
    }

    @Override
    public EnumType getReflectedType() {
        return this;
    }

    public abstract EnumType getBaseType();

    public boolean hasElementType() {
        return (getElementType() != null);
    }

    public boolean isClass() {
        // The low three bits of the attributes hold a kind code: 1 for class, 2 for interface, 5
        // for array. For example attributes 0x21 give kind 1, so isClass is true, and isValueType
        // is true as well because bit 0x20 is set.
        return ((getAttributes() & 7) == 1);
    }

    public boolean isInterface() {
        return ((getAttributes() & 7) == 2);
    }

    public boolean isArray() {
        return ((getAttributes() & 7) == 5);
    }

    public boolean isReferenceType() {
        // Bit 0x20 being clear is not enough, since a type that checkComplex reports as complex is
        // excluded too; such a type is neither a reference type nor a value type.
        return (((getAttributes() & 0x20) == 0) && !isComplex());
    }

    public boolean isValueType() {
        return ((getAttributes() & 0x20) == 32);
    }

    public boolean isComplex() {
        return checkComplex();
    }

    protected boolean checkComplex() {
        EnumType curType = this;
        curType.getSystemType();
        // Strict descendants of ValueType or Enum are complex; the two descriptors themselves are
        // excluded here and fall through to checkCompound, as does every other type.
        if (curType != valueTypeDescriptor && curType != enumType
                && (isSubclassOf(valueTypeDescriptor) || isSubclassOf(enumType)))
            return true;

        return isCompound();
    }

    public boolean isAbstract() {
        return ((getAttributes() & 0x80) != 0);
    }

    public boolean isEnum() {
        return isSubclassOf(enumType);
    }

    public boolean isGeneric() {
        return checkGeneric();
    }

    protected abstract boolean checkGeneric();

    public boolean isByRef() {
        return false;
    }

    public boolean isPointer() {
        return false;
    }

    public boolean isNullable() {
        return false;
    }

    public boolean isSimple() {
        return !isComplex();
    }

    public boolean isComObject() {
        return false;
    }

    public boolean isCompound() {
        return checkCompound();
    }

    protected abstract boolean checkCompound();

    public boolean isGenericDefinition() {
        return checkGenericDefinition();
    }

    protected abstract boolean checkGenericDefinition();

    public abstract EnumType getUnderlyingType();

    public int getSize() {
        // Subclasses that report sizes must override this; isAssignableTo calls it for generic
        // pairs, so reaching it there throws.
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    public MemberBase getConstructor(EnumType[] types) {
        // Uses the fixed binding flags 20 and no binder or modifiers; the null checks on types
        // happen in the overload below.
        return getConstructor(20, (Binder) null,
                types, (CustomAttribute[]) null);
    }

    public MemberBase getConstructor(int bindingAttr, Binder binder, EnumType[] types, CustomAttribute[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");

        // An empty array passes, but any null element is rejected with the same parameter name as
        // a null array.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        // The calling convention is always passed as 3 by this overload.
        return getConstructorImpl(bindingAttr, binder, 3, types, modifiers);
    }

    protected abstract MemberBase getConstructorImpl(int bindingAttr, Binder binder, int callingConvention, EnumType[] types, CustomAttribute[] modifiers);

    public ConstructorInfo getMethod(String name) {
        if (name == null)
            throw new ArgumentNullException("name");

        // types is passed as null rather than an empty array, so getMethodImpl receives no
        // parameter list from this overload, unlike the two below, which reject a null types.
        return getMethodImpl(name, 28, (Binder) null, 3,
                (EnumType[]) null, (CustomAttribute[]) null);
    }

    public ConstructorInfo getMethod(String name, EnumType[] types) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return getMethodImpl(name, 28, (Binder) null, 3,
                types, (CustomAttribute[]) null);
    }

    public ConstructorInfo getMethod(String name, int bindingAttr, Binder binder, EnumType[] types, CustomAttribute[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");

        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null)
                throw new ArgumentNullException("types");
        }

        return getMethodImpl(name, bindingAttr, binder, 3, types, modifiers);
    }

    protected abstract ConstructorInfo getMethodImpl(String name, int bindingAttr, Binder binder, int callingConvention, EnumType[] types, CustomAttribute[] modifiers);

    public ConstructorInfo[] getMethods() {
        return getMethods(28);
    }

    public abstract ConstructorInfo[] getMethods(int bindingAttr);

    public abstract FieldBase getField(String name, int bindingAttr);

    public FieldBase[] getFields() {
        return getFields(28);
    }

    public abstract FieldBase[] getFields(int bindingAttr);

    public EnumType getNestedType(String name) {
        return getNestedType(name, false);
    }

    public abstract EnumType getNestedType(String name, boolean ignoreCase);

    public abstract EnumType[] getNestedTypes();

    public PropertyBase getEvent(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException("name");

        // Only name is checked; binder, return type, parameter types and modifiers all go to
        // getEventImpl as null.
        return getEventImpl(name, bindingAttr, (Binder) null, (EnumType) null, (EnumType[]) null,
                (CustomAttribute[]) null);
    }

    protected abstract PropertyBase getEventImpl(String name, int bindingAttr, Binder binder, EnumType returnType, EnumType[] types, CustomAttribute[] modifiers);

    public abstract PropertyBase[] getEvents(int bindingAttr);

    public abstract EnumType getDeclaringType();

    public EnumType[] getInterfaces() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public EnumType getGenericTypeDefinition() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public boolean isSubclassOf(EnumType base) {
        if (base == null)
            throw new ArgumentNullException("type");

        // The walk starts at the base type, so this loop never counts a type as its own subclass;
        // it stops when getBaseType returns null.
        for (EnumType baseType = this.getBaseType(); baseType != null; baseType = baseType.getBaseType()) {
            if (baseType.isSameType(base))
                return true;
        }

        // Object is treated as the base of every other type even when the chain does not reach it;
        // for Object itself the result is false.
        if (base.isSameType(TypeHelper.getType(Object.class)) && !base.isSameType(this))
            return true;

        return false;
    }

    public boolean isInstanceOfType(Object o) {
        // A null o fails here with NullPointerException from getClass. For reference types the
        // walk starts at o's own type, so an exact match counts.
        EnumType otherType = TypeHelper.getType(o.getClass());

        if (isReferenceType()) {
            for (EnumType baseType = otherType; baseType != null; baseType = baseType.getBaseType()) {
                if (baseType.isSameType(this))
                    return true;
            }
        } else if (isValueType()) {
            // For value types the match is made by asking o's type for a nested type carrying this
            // type's member name.
            if (otherType.getNestedType(getMemberName()) != null)
                return true;
        }

        return false;
    }

    public boolean isAssignableTo(EnumType otherType) {
        if (otherType == null)
            return false;

        // Checks return on the first match, in this order: same type, otherType deriving from
        // this, a nested-name match for value types, then the generic comparison.
        if (otherType.isSameType(this))
            return true;

        if (otherType.isSubclassOf(this))
            return true;

        if (isValueType() && otherType.getNestedType(getMemberName()) != null)
            return true;

        // Both getDeclaringType results must be non-null here or a NullPointerException follows,
        // and getSize must be overridden or this throws.
        if (otherType.isGeneric() && isGeneric() &&
                otherType.getDeclaringType().isSameType(getDeclaringType()) &&
                otherType.getSize() == getSize()) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by system class, so two distinct descriptors for the same Class are equal.
        if (o instanceof EnumType)
            return isSameType((EnumType) o);
        return false;
    }

    public boolean isSameType(EnumType o) {
        // o must be non-null; a null argument throws NullPointerException when its system type is
        // read.
        return getSystemType().equals(o.getSystemType());
    }

    @Override
    public int hashCode() {
        // When getUnderlyingType returns another descriptor, the hash is that descriptor's, which
        // may delegate further; otherwise the inherited hash is used.
        EnumType underlyingType = getUnderlyingType();
        if (underlyingType != this)
            return underlyingType.hashCode();
        return super.hashCode();
    }

    public static int getTypeCode(EnumType type) {
        // A null type maps to 0, distinct from the 1 that computeTypeCode returns for any unlisted
        // class.
        if (type == null)
            return 0;

        return type.computeTypeCode();
    }

    /**
     * Maps the system type to its numeric type code.
     */
    int computeTypeCode() {
        Class type = getSystemType();
        // Boxed and primitive classes map to the same code, so both Integer.class and int.class
        // give 9; UInt64, DecimalHelper, DateTime and String have no primitive twin.
        if (type.equals(Boolean.class) || type.equals(boolean.class))
            return 3;

        if (type.equals(Character.class) || type.equals(char.class))
            return 4;

        if (type.equals(Byte.class) || type.equals(byte.class))
            return 6;

        if (type.equals(Short.class) || type.equals(short.class))
            return 7;

        if (type.equals(Integer.class) || type.equals(int.class))
            return 9;

        if (type.equals(UInt64.class))
            return 12;

        if (type.equals(Long.class) || type.equals(long.class))
            return 11;

        if (type.equals(DecimalHelper.class))
            return 15;

        if (type.equals(Double.class) || type.equals(double.class))
            return 14;

        if (type.equals(Float.class) || type.equals(float.class))
            return 13;

        if (type.equals(DateTime.class))
            return 16;

        if (type.equals(String.class))
            return 18;

        return 1;
    }

    public static Binder getDefaultBinder() {
        // Created lazily on the first call, then returned from the static field on later calls.
        if (defaultBinder == null)
            defaultBinder = new MethodResolver();
        return defaultBinder;
    }

    /**
     * Descriptors for Object and Class, exposed with the static type Object.
     */
    public static final Object objectType = TypeHelper.getType(Object.class);
    public static final Object typeType = TypeHelper.getType(Class.class);
}
