/*
 * Describes a type as a wrapper around a native Java Class, for callers that query kinds, members
 * and relationships. Subclasses supply the attribute bits, the native class and the core member
 * lookups. The public overloads here check their arguments and forward to a small set of protected
 * or abstract lookup methods, filling in fixed flag values and nulls. The kind, layout and
 * visibility queries decode bit fields of getAttributes. Equality, subclass and assignability
 * tests compare native classes along getSuperClass chains. Static helpers resolve type names to
 * classes through Class.forName and keep one shared default binder.
 */
package com.belvovio.parser.internal.common.platform.core.internal.lang;

import com.belvovio.parser.internal.common.platform.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TypeLoadException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;
import com.belvovio.parser.internal.common.platform.core.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.members.lookup.AsyncPredicate;
import com.belvovio.parser.internal.members.lookup.Binder;
import com.belvovio.parser.internal.members.lookup.BoolArray;
import com.belvovio.parser.internal.members.lookup.ConstructorBase;
import com.belvovio.parser.internal.members.lookup.ConstructorInfo;
import com.belvovio.parser.internal.common.platform.core.internal.reflection.DefaultBinder;
import com.belvovio.parser.internal.members.lookup.EventBinding;
import com.belvovio.parser.internal.members.lookup.ExecutableInfo;
import com.belvovio.parser.internal.members.lookup.FieldInfo;
import com.belvovio.parser.internal.members.lookup.MemberFactory;
import com.belvovio.parser.internal.members.lookup.MemberInfo2;
import com.belvovio.parser.internal.members.lookup.MethodBase;
import com.belvovio.parser.internal.members.lookup.MethodMember;
import com.belvovio.parser.internal.members.lookup.RuntimeEnvironment;

/**
 * The class carries the same Marker annotation that isReferenceRoot looks up through
 * getCustomAttributes.
 */
@Marker
public abstract class Type2 extends MemberInfo2 implements MemberFactory
{
    public static Object defaultValue;
    public static char nameSeparator = '.';
    /**
     * Shared zero-length array. getTypeInitializer passes it as the parameter list, which gets
     * past the null check in findConstructorWithCount.
     */
    public static Type2[] emptyTypes = new Type2[0];
    /**
     * Declared as Object but holds the result of TypeUtils.fromClass, so isReferenceRoot can
     * compare against it with equals; isInstanceOf declares a local of the same name that hides
     * this field.
     */
    public static final Object objectType = TypeUtils.fromClass(Object.class); 
    public static final Object classType = TypeUtils.fromClass(Class.class); 

    /**
     * Roots for the value-type and enum tests. The roots themselves are excluded, so only strict
     * subclasses count.
     */
    private static final Type2 valueTypeRoot;
    private static final Type2 enumTypeRoot;
    /**
     * Null until the first getDefaultBinder call, which creates it and then keeps returning the
     * same instance.
     */
    private static Binder defaultBinder;
    
    /**
     * Runs after the objectType and classType initializers above, in textual order, and fills the
     * two roots before any instance method can read them.
     */
    static
    {
        valueTypeRoot = TypeUtils.fromClass(ValueCloneable.class);
        enumTypeRoot = TypeUtils.fromClass(EnumBase.class);
    }

    protected Type2()
    {
    }

    public abstract Class getNativeClass();

    public abstract RuntimeEnvironment getAssembly();

    public abstract String getName();

    public abstract String getFullName();

    /**
     * Calls computeAttributes on every call with no caching, so each kind, layout and visibility
     * query below recomputes the bits.
     */
    public int getAttributes()
    {
        return computeAttributes();
    }
    
    protected abstract int computeAttributes();

    @Override
    public int getArity()
    {
        return 32;
    }

    @Override
    public Type2 getBaseType()
    {
        return null;
    }

    public ExecutableInfo getEnclosingMethod()
    {
        return null;
    }

    @Override
    public Type2 getReflectedType()
    {
        return this;
    }

    public String getDisplayName()
    {
        // Joins the simple name and the assembly's platform with a comma, for example "Foo, "
        // followed by whatever getPlatform returns.
        return StringUtils.format("{0}, {1}", new Object[] {getName(), getAssembly().getPlatform()});
    }

    public abstract Type2 getSuperClass();

    public ConstructorInfo getTypeInitializer()
    {
        // Asks for a constructor with an empty parameter list, binding flags 56 and calling
        // convention 3; findConstructorImpl decides the result.
        return findConstructorWithCount(56, null, 3, emptyTypes, null);
    }

    public boolean hasBaseType()
    {
        return getBaseType() != null;
    }
    
    public int getGenericArgCount()
    {
        throw new NotImplementedException2();
    }

    /**
     * Returns true for a primitive-kind type, and for a structure-kind type whose whole
     * getBaseType chain holds only primitive or structure kinds. Any other kind gives the
     * isKindPrimitive result, which is false.
     */
    public boolean isCompositeClass()
    {
        if (isKindStructure())
        {
            Type2 baseBalueType = getBaseType();
            // getBaseType returns null in this class, so without an override the chain is empty
            // and a structure qualifies.
            while (baseBalueType != null)
            {
                if (!baseBalueType.isKindPrimitive() && !baseBalueType.isKindStructure())
                {
                    return false;
                }
                baseBalueType = baseBalueType.getBaseType();
            }
            return true;
        }
        return isKindPrimitive();
    }

    /**
     * The low three bits of the attributes (mask 7) hold a kind code from 0 to 7, and each isKind
     * method tests one value. For attributes 34 (binary 100010), 34 & 7 is 2, so only
     * isKindStructure is true.
     */
    public boolean isKindUnspecified()
    {
        return (getAttributes() & 7) == 0;
    }

    public boolean isKindPrimitive()
    {
        return (getAttributes() & 7) == 1;
    }

    public boolean isKindStructure()
    {
        return (getAttributes() & 7) == 2;
    }

    public boolean isKindInterface()
    {
        return (getAttributes() & 7) == 3;
    }

    public boolean isKindClass()
    {
        return (getAttributes() & 7) == 4;
    }

    public boolean isKindDelegate()
    {
        return (getAttributes() & 7) == 5;
    }

    public boolean isKindArray()
    {
        return (getAttributes() & 7) == 6;
    }

    public boolean isKindPointer()
    {
        return (getAttributes() & 7) == 7;
    }

    /**
     * Bits 3 and 4 (mask 24) hold the layout code. A value of 24 matches none of auto (0),
     * sequential (8) or explicit (16).
     */
    public boolean isAutoLayout()
    {
        return (getAttributes() & 24) == 0;
    }

    public boolean isSequentialLayout()
    {
        return (getAttributes() & 24) == 8;
    }

    public boolean isExplicitLayout()
    {
        return (getAttributes() & 24) == 16;
    }

    /**
     * True only when bit 32 is clear and the type is not a value type. A value type without bit 32
     * is therefore neither public nor not-public, and isInstanceOf returns false for it.
     */
    public boolean isNotPublic()
    {
        return (getAttributes() & 32) == 0 && !isValueType();
    }

    /**
     * Tests bit 32 alone, with no value-type check, unlike isNotPublic.
     */
    public boolean isPublic()
    {
        return (getAttributes() & 32) == 32;
    }

    public boolean isValueType()
    {
        return isValueTypeCore();
    }

    protected boolean isValueTypeCore()
    {
        Type2 thisType = this;
        thisType.getNativeClass();
        // True for a strict subclass of either root, or for any marshal-by-ref type whatever its
        // superclasses are.
        return (thisType != valueTypeRoot) && (thisType != enumTypeRoot) && (isSubclassOf(valueTypeRoot) || isSubclassOf(enumTypeRoot)) || isMarshalByRef();
    }

    public boolean isSpecialName()
    {
        return (getAttributes() & 128) != 0;
    }

    public boolean isImport()
    {
        return (getAttributes() & 256) != 0;
    }

    /**
     * No exclusion of the root here, but isSubclassOf starts at the superclass, so the enum root
     * itself gives false unless its chain leads back to itself.
     */
    public boolean isEnum()
    {
        return isSubclassOf(enumTypeRoot);
    }

    public boolean isUnmanaged()
    {
        throw new NotImplementedException2();
    }

    public boolean isSerializable()
    {
        return (getAttributes() & 1024) != 0;
    }

    public boolean hasSecurity()
    {
        return (getAttributes() & 4096) != 0;
    }

    public boolean isReferenceRoot()
    {
        // The equals override compares native classes, so this matches any Type2 wrapping
        // Object.class.
        if (equals(objectType))
            return true;
        Type2 type = TypeUtils.fromClass(Marker.class);
        // Any entry returned for the Marker type makes this a reference root.
        return getCustomAttributes(type, false).length != 0;
    }

    /**
     * Bits 16 and 17 (196608 = 65536 + 131072) hold the class code: 0 is ansi, 65536 unicode,
     * 131072 auto, and 196608 matches none of them.
     */
    public boolean isAnsiClass()
    {
        return (getAttributes() & 196608) == 0;
    }

    public boolean isUnicodeClass()
    {
        return (getAttributes() & 196608) == 65536;
    }

    public boolean isAutoClass()
    {
        return (getAttributes() & 196608) == 131072;
    }

    public boolean hasElementType()
    {
        return computeHasElementType();
    }
    
    protected abstract boolean computeHasElementType();

    public boolean isByRef()
    {
        return false;
    }

    public boolean isPointer()
    {
        return false;
    }

    public boolean isGenericParameter()
    {
        return false;
    }
    
    public int getGenericParamPosition()
    {
        throw new NotImplementedException2();
    }    

    public boolean isByRefType()
    {
        return isByRef();
    }

    public boolean isReferenceType()
    {
        return !isValueType();
    }

    public boolean isCOMObject()
    {
        return false;
    }

    public boolean isMarshalByRef()
    {
        return computeMarshalByRef();
    }
    
    protected abstract boolean computeMarshalByRef();

    public boolean isNestedFamily()
    {
        return false;
    }

    public boolean isContextful()
    {
        return computeContextful();
    }
    
    protected abstract boolean computeContextful();

    public boolean isGenericTypeInstance()
    {
        throw new NotImplementedException2();
    }

    public boolean isConstructedGeneric()
    {
        throw new NotImplementedException2();
    }

    public abstract Type2 getTypeInfo();

    public Type2 getArrayType()
    {
        throw new NotSupportedException2();
    }

    public Type2 getPointerType()
    {
        throw new NotSupportedException2();
    }

    public Type2 getByRefType()
    {
        throw new NotSupportedException2();
    }

    public Type2 makeArrayType(int rank)
    {
        throw new NotSupportedException2();
    }

    public int getArrayRank()
    {
        throw new InvalidOperationException2("Derived classes must provide an implementation.");
    }

    /**
     * Uses the fixed binding flags 20 and leaves the binder and modifiers null.
     */
    public ConstructorInfo findConstructor(Type2[] types)
    {
        return findConstructor(20, null, types, null);
    }

    /**
     * A null array, or a null at any position, throws ArgumentNullException2 naming "types" before
     * any lookup. An empty array is allowed and passes through.
     */
    public ConstructorInfo findConstructor(int bindingAttr, Binder binder, Type2[] types, BoolArray[] modifiers)
    {
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findConstructorImpl(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Same checks as findConstructor, but the caller chooses the calling convention instead of the
     * fixed 3.
     */
    public ConstructorInfo findConstructorWithCount(int bindingAttr, Binder binder, int callingConvention, Type2[] types, BoolArray[] modifiers)
    {
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findConstructorImpl(bindingAttr, binder, callingConvention, types, modifiers);
    }
    
    protected abstract ConstructorInfo findConstructorImpl(int bindingAttr,
            Binder binder,
            int callingConvention,
            Type2[] types,
            BoolArray[] modifiers);

    /**
     * Uses the same flags 20 as the single-argument findConstructor.
     */
    public ConstructorInfo[] getConstructorList()
    {
        return getConstructors2(20);
    }

    public abstract ConstructorInfo[] getConstructors2(int bindingAttr);

    /**
     * Goes through findMethodCore with flags 28 and null types and modifiers. findMethodCore
     * therefore receives a null parameter list from this path and from getMethod(String, int),
     * while the overloads that take types reject null.
     */
    public MethodBase findField(String name)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        
        return findMethodCore(name, 28, null, 3, null, null);
    }

    public MethodBase getMethod(String name, int bindingAttr)
    {
        if (name == null)
            throw new ArgumentNullException2("name");

        return findMethodCore(name, bindingAttr, null, 3, null, null);
    }

    /**
     * Every element is checked here, so findMethodCore never sees a null entry inside a non-null
     * types array from the public overloads.
     */
    public MethodBase findMethodWithParams(String name, Type2[] types)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findMethodCore(name, 28, null, 3, types, null);
    }

    public MethodBase findMethodWithParamsEx(String name, Type2[] types, BoolArray[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findMethodCore(name, 28, null, 3, types, modifiers);
    }

    public MethodBase createMethod(String name, int bindingAttr, Binder binder, Type2[] types, BoolArray[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findMethodCore(name, bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * The only public entry that passes a caller-chosen calling convention to findMethodCore; the
     * others fix it at 3.
     */
    public MethodBase findMethodImpl(String name, int bindingAttr, Binder binder, int callingConvention, Type2[] types, BoolArray[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");
        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException2("types");

        return findMethodCore(name, bindingAttr, binder, callingConvention, types, modifiers);
    }
    
    protected abstract MethodBase findMethodCore(String name, int bindingAttr, Binder binder, int callingConvention, Type2[] types,
            BoolArray[] modifiers);

    /**
     * Shortcut that fixes the flags at 28, the default used by the other parameterless lookups in
     * this class.
     */
    public MethodBase[] getFields()
    {
        return getMethods(28);
    }

    public abstract MethodBase[] getMethods(int bindingAttr);

    public abstract FieldInfo getField(String name, int bindingAttr);

    /**
     * Fixes the flags at 28; the abstract getField(String, int) decides what a missing name
     * returns.
     */
    public FieldInfo getProperty(String name)
    {
        return getField(name, 28);
    }

    public FieldInfo[] getProperties()
    {
        return getFields(28);
    }

    public abstract FieldInfo[] getFields(int bindingAttr);

    public Type2 findType(String filterCriteria)
    {
        return findTypeByName(filterCriteria, false);
    }
    
    public abstract Type2 findTypeByName(String filterCriteria, boolean ignoreCase);
    
    public abstract Type2[] getNestedTypes();

    /**
     * Forwards to getFieldWithFlags with flags 28.
     */
    public MethodMember getField(String name)
    {
        return getFieldWithFlags(name, 28);
    }

    public abstract MethodMember getFieldWithFlags(String name, int bindingAttr);
    
    public MethodMember[] getFieldList()
    {
        return getFieldsImpl(28);
    }
    
    public abstract MethodMember[] getFieldsImpl(int bindingAttr);

    /**
     * Only the name is checked. getMethodImpl receives null for binder, return type, types and
     * modifiers.
     */
    public ConstructorBase getMethod(String name)
    {
        if (name == null)
            throw new ArgumentNullException2("name");

        return getMethodImpl(name, 28, null, null, null, null);
    }

    public ConstructorBase getConstructor(String name, int bindingAttr)
    {
        if (name == null)
            throw new ArgumentNullException2("name");

        return getMethodImpl(name, bindingAttr, null, null, null, null);
    }

    /**
     * This overload rejects a null return type, while getMethodWithSignature and the ones after it
     * pass a null return type through.
     */
    public ConstructorBase getMethodReturning(String name, Type2 returnType)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (returnType == null)
            throw new ArgumentNullException2("returnType");

        return getMethodImpl(name, 28, null, returnType, null, null);
    }

    /**
     * Unlike the find overloads, the getMethodImpl family checks only that the array is not null,
     * not its elements, so a null entry reaches getMethodImpl.
     */
    public ConstructorBase getMethodWithParams(String name, Type2[] types)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");

        return getMethodImpl(name, 28, null, null, types, null);
    }

    public ConstructorBase getMethodWithSignature(String name, Type2 returnType, Type2[] types)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");

        return getMethodImpl(name, 28, null, returnType, types, null);
    }

    public ConstructorBase getMethodWithSignatureEx(String name, Type2 returnType, Type2[] types, BoolArray[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");

        return getMethodImpl(name, 28, null, returnType, types, modifiers);
    }

    public ConstructorBase createConstructor(String name, int bindingAttr, Binder binder, Type2 returnType,
            Type2[] types, BoolArray[] modifiers)
    {
        if (name == null)
            throw new ArgumentNullException2("name");
        if (types == null)
            throw new ArgumentNullException2("types");

        return getMethodImpl(name, bindingAttr, binder, returnType, types, modifiers);
    }

    protected abstract ConstructorBase getMethodImpl(String name, int bindingAttr, Binder binder,
            Type2 returnType, Type2[] types, BoolArray[] modifiers);

    public abstract ConstructorBase[] getConstructors(int bindingAttr);
    
    /**
     * Returns getConstructors(28), so the result is a ConstructorBase array like the other
     * getMethodImpl-based lookups.
     */
    public ConstructorBase[] getMethods()
    {
        return getConstructors(28);
    }

    /**
     * Forwards to getInterfacesByKind with flags 28.
     */
    public Type2[] getInterfaces()
    {
        return getInterfacesByKind(28);
    }

    public abstract Type2[] getInterfacesByKind(int bindingAttr);

    /**
     * No null check on name here; getInterfaceWithFlags receives it as given.
     */
    public Type2 getInterface(String name)
    {
        return getInterfaceWithFlags(name, 28);
    }

    public abstract Type2 getInterfaceWithFlags(String name, int bindingAttr);
    
    public MemberInfo2[] getMembers(String name)
    {
        return getMembers(name, 28);
    }
    
    /**
     * Passes member-type mask 191 to getMembersImpl. In this class getMembersImpl throws
     * NotSupportedException2, so both getMembers overloads throw unless a subclass overrides it.
     */
    public MemberInfo2[] getMembers(String name, int bindingAttr)
    {
        return getMembersImpl(name, 191, bindingAttr);
    }
    
    public MemberInfo2[] getMembersImpl(String name, int checkMemberTypes, int bindingAttr)
    {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }
    
    public MemberInfo2[] getAllMembers()
    {
        return getMembersOf(28);
    }

    public abstract MemberInfo2[] getMembersOf(int bindingAttr);

    /**
     * Forwards with null modifiers, culture and named parameters.
     */
    public Object invokeMember(String name,
            int invokeAttr, 
            Binder binder,
            Object target,
            Object[] args)
    {
        return invokeMember(name, invokeAttr, binder, target, args, null, null, null);
    }

    /**
     * Same as the five-argument overload, but the caller's culture is passed on.
     */
    public Object invokeMemberWithBinding(String name, int invokeAttr,
            Binder binder,
            Object target,
            Object[] args,
            CultureInfo2 culture)
    {
        return invokeMember(name, invokeAttr, binder, target, args, null, culture, null);
    }

    public abstract Object invokeMember(String name, 
            int invokeAttr,
            Binder binder,
            Object target,
            Object[] args,
            BoolArray[] modifiers,
            CultureInfo2 culture,
            String[] namedParameters);

    public MemberInfo2[] getEvents()
    {
        throw new NotImplementedException2();
    }

    public Type2[] getGenericParameters()
    {
        // Throws in both branches; the message only says whether isGenericParameter was false.
        if (!isGenericParameter())
        {
            throw new InvalidOperationException2("Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException2();
    }

    public Type2 makeGenericType(Type2[] typeArguments)
    {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public abstract Type2 getElementType();

    public Type2[] getGenericArguments()
    {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public Type2 getGenericTypeDefinition()
    {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    /**
     * Walks from the superclass upward, so a type is never its own subclass through the loop. When
     * the chain ends without a match, Object still counts as a superclass of every type except
     * Object itself. A null type throws ArgumentNullException2.
     */
    public boolean isSubclassOf(Type2 type)
    {
        if (type == null)
            throw new ArgumentNullException2("type");

        Type2 baseType = getSuperClass();
        while (baseType != null)
        {
            if (baseType.isSameClass(type))
            {
                return true;
            }
            baseType = baseType.getSuperClass();
        }
        return type.isSameClass(TypeUtils.fromClass(Object.class)) && !type.isSameClass(this);
    }

    /**
     * obj must be non-null, since getClass is called first. For a not-public type the object's own
     * class and each superclass is compared with this. For a public type, success depends on
     * finding this type's qualified name through findType on the object's type. Any other type
     * gives false.
     */
    public boolean isInstanceOf(Object obj)
    {
        Type2 objectType = TypeUtils.fromClass(obj.getClass());
        Type2 thisType;
        if (isNotPublic())
        {
            thisType = objectType;
            while (thisType != null)
            {
                if (thisType.isSameClass(this))
                {
                    return true;
                }
                thisType = thisType.getSuperClass();
            }
        }
        else if (isPublic())
        {
            return objectType.findType(getQualifiedName()) != null;
        }
        return false;
    }

    /**
     * Checks in order: a null argument gives false, then the same class, a subclass, a public type
     * found by qualified name on the argument, and finally two element-bearing types with the same
     * element class. That last step calls getArrayRank on both sides, which throws
     * InvalidOperationException2 unless a subclass overrides it.
     */
    public boolean isAssignableFrom(Type2 type)
    {
        if (type == null)
        {
            return false;
        }
        if (type.isSameClass(this))
        {
            return true;
        }
        if (type.isSubclassOf(this))
        {
            return true;
        }
        if (isPublic() && type.findType(getQualifiedName()) != null)
        {
            return true;
        }
        if (type.hasElementType() && hasElementType() 
                && type.getElementType().isSameClass(getElementType())
                && type.getArrayRank() == getArrayRank())
            return true;
        return false;
    }
    
    @Override
    public String toString()
    {
        return getName();
    }
    
    /**
     * Two Type2 objects are equal when their native classes are equal, whatever subclass wraps
     * them.
     */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof Type2 && isSameClass((Type2)other);
    }

    /**
     * other must be non-null; its getNativeClass is called directly.
     */
    public boolean isSameClass(Type2 other)
    {
        return getNativeClass().equals(other.getNativeClass());
    }

    public static boolean isNotSameType(Type2 left, Type2 right)
    {
        return !isSameType(left, right);
    }

    /**
     * Two nulls are equal through the reference check. One null gives false before isSameClass is
     * reached, so this is the null-tolerant form of isSameClass.
     */
    public static boolean isSameType(Type2 left, Type2 right)
    {
        if (left == right)
            return true;
        if (left == null || right == null || !left.isSameClass(right))
            return false;
        return true;
    }
    
    @Override
    public int hashCode()
    {        
        // When getTypeInfo returns another object, its hash is used. Only when it returns this
        // object does the inherited hashCode apply.
        Type2 otherType = getTypeInfo();
        if (otherType != this)
            return otherType.hashCode();
        return super.hashCode();
    }

    public static Type2 parseType(String typeName, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException2();
    }

    /**
     * Tries Class.forName on the whole string first. On failure it takes the first piece of
     * splitting the string at commas, maps it through mapSystemTypeName, and resolves names ending
     * in "[]" through the fixed array table before falling back to Class.forName.
     */
    public static Type2 resolveTypeName(String typeName, boolean throwOnError)
    {
        try
        {
            @SuppressWarnings("rawtypes")
            Class type = Class.forName(typeName);
            return TypeUtils.fromClass(type);
        }
        catch (ClassNotFoundException e)
        {
            // falls back to mapping the name below
        }
        
        try
        {
            // For "System.Int32, X" the first piece is "System.Int32", which maps to
            // "java.lang.Integer" and resolves to Integer.class.
            String javaTypeName = mapSystemTypeName(StringUtils.split(typeName, ',')[0]);
            
            @SuppressWarnings("rawtypes")
            Holder<Class> arrayType = new Holder<Class>(null);
            @SuppressWarnings("rawtypes")
            Class type;
            // "int[]" is not a name Class.forName accepts, so the table supplies int[].class. A
            // "[]" name missing from the table still goes to Class.forName and usually ends in the
            // catch below.
            if (StringUtils.endsWith(javaTypeName, "[]"))
            {
                if (!assignArrayType(javaTypeName, arrayType))
                    type = Class.forName(javaTypeName);
                else type = arrayType.value;
            }
            else type = Class.forName(javaTypeName);
            
            return TypeUtils.fromClass(type);
        }
        catch (ClassNotFoundException e2)
        {
            // A name that fails both attempts gives null, or TypeLoadException2 with the original
            // string when throwOnError is set.
            if (throwOnError)
                throw new TypeLoadException2(StringUtils.format("Type '{0}' is not found", new Object[] {typeName}));
            return null;
        }
    }
    
    /**
     * Matches exactly, case-sensitively, one of 17 one-dimensional names: eight primitive arrays,
     * their boxed forms, and Object[]. On a match it stores the class in the holder and returns
     * true; otherwise the holder keeps null and it returns false. "int[][]" is not listed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean assignArrayType(String typeName, Holder<Class> arrayType)
    {
        boolean result = true;
        if (StringUtils.areEqual(typeName, "byte[]"))
        {
            arrayType.value = byte[].class;
        }
        else if (StringUtils.areEqual(typeName, "Byte[]"))
        {
            arrayType.value = Byte[].class;
        }
        else if (StringUtils.areEqual(typeName, "boolean[]"))
        {
            arrayType.value = boolean[].class;
        }
        else if (StringUtils.areEqual(typeName, "Boolean[]"))
        {
            arrayType.value = Boolean[].class;
        }
        else if (StringUtils.areEqual(typeName, "char[]"))
        {
            arrayType.value = char[].class;
        }
        else if (StringUtils.areEqual(typeName, "Character[]"))
        {
            arrayType.value = Character[].class;
        }
        else if (StringUtils.areEqual(typeName, "short[]"))
        {
            arrayType.value = short[].class;
        }
        else if (StringUtils.areEqual(typeName, "Short[]"))
        {
            arrayType.value = Short[].class;
        }
        else if (StringUtils.areEqual(typeName, "int[]"))
        {
            arrayType.value = int[].class;
        }
        else if (StringUtils.areEqual(typeName, "Integer[]"))
        {
            arrayType.value = Integer[].class;
        }
        else if (StringUtils.areEqual(typeName, "long[]"))
        {
            arrayType.value = long[].class;
        }
        else if (StringUtils.areEqual(typeName, "Long[]"))
        {
            arrayType.value = Long[].class;
        }
        else if (StringUtils.areEqual(typeName, "float[]"))
        {
            arrayType.value = float[].class;
        }
        else if (StringUtils.areEqual(typeName, "Float[]"))
        {
            arrayType.value = Float[].class;
        }
        else if (StringUtils.areEqual(typeName, "double[]"))
        {
            arrayType.value = double[].class;
        }
        else if (StringUtils.areEqual(typeName, "Double[]"))
        {
            arrayType.value = Double[].class;
        }
        else if (StringUtils.areEqual(typeName, "Object[]"))
        {
            arrayType.value = Object[].class;
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    // Maps .NET "System." type names to the matching Java class names.
    private static String mapSystemTypeName(String typeName)
    {
        // Exact matches are checked before the prefix rule below. Both System.Byte and
        // System.SByte become java.lang.Byte.
        if (typeName.equals("System.String"))
        {
            return "java.lang.String";
        }
        else if (typeName.equals("System.Boolean"))
        {
            return "java.lang.Boolean";
        }
        else if (typeName.equals("System.Byte") || typeName.equals("System.SByte"))
        {
            return "java.lang.Byte";
        }
        else if (typeName.equals("System.Char"))
        {
            return "java.lang.Character";
        }
        else if (typeName.equals("System.Double"))
        {
            return "java.lang.Double";
        }
        else if (typeName.equals("System.Single"))
        {
            return "java.lang.Float";
        }
        else if (typeName.equals("System.Int32"))
        {
            return "java.lang.Integer";
        }
        else if (typeName.equals("System.Int64"))
        {
            return "java.lang.Long";
        }
        else if (typeName.equals("System.Int16"))
        {
            return "java.lang.Short";
        }
        else if (typeName.equals("System.Object"))
        {
            return "java.lang.Object";
        }
        else if (typeName.startsWith("System."))
        {
            return "com.belvovio.parser.internal.c.a.b.internal.ms." + typeName;
        }
        return typeName;
    }    

    /**
     * Calls resolveTypeName with throwOnError false, so a name that cannot be resolved gives null
     * instead of an exception.
     */
    public static Type2 getTypeByName(String typeName)
    {
        return resolveTypeName(typeName, false);
    }

    public static Type2 resolveTypeNameWithFlags(String typeName, boolean throwOnError, boolean ignoreCase)
    {
        throw new NotImplementedException2();
    }

    public static Type2 parseTypeName(String typeName)
    {
        throw new NotImplementedException2();
    }

    public static Type2 parseTypeNameOrNull(String typeName, boolean throwOnError)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromAssembly(String typeName, String assemblyFile)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromAssemblyEx(String typeName, String assemblyFile, boolean throwOnError)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromHandle(TypeHandle handle)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromHandleFlag(TypeHandle handle, boolean ignoreCase)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromHandleNamed(TypeHandle handle, String assemblyFile)
    {
        throw new NotImplementedException2();
    }

    public static Type2 getTypeFromHandleNamedFlag(TypeHandle handle, String assemblyFile, boolean ignoreCase)
    {
        throw new NotImplementedException2();
    }

    /**
     * A null type gives 0, a value getTypeCode never returns, so callers can tell a null from an
     * unknown type (1).
     */
    public static int getTypeCodeOf(Type2 type)
    {
        if (type == null)
        {
            return 0;
        }
        return type.getTypeCode();
    }
    
    // Numeric code of the primitive, string and date types; 1 for any other type.
    int getTypeCode()
    {
        @SuppressWarnings("rawtypes")
        Class nativeType = getNativeClass();
        // The boxed class and the primitive class give the same code, so both Integer.class and
        // int.class give 9. UnsignedLongType, DecimalValue, DateTime2 and String each match a
        // single class.
        if (nativeType.equals(Boolean.class) || nativeType.equals(Boolean.TYPE))
        {
            return 3;
        }
        else if (nativeType.equals(Character.class) || nativeType.equals(Character.TYPE))
        {
            return 4;
        }
        else if (nativeType.equals(Byte.class) || nativeType.equals(Byte.TYPE))
        {
            return 6;
        }
        else if (nativeType.equals(Short.class) || nativeType.equals(Short.TYPE))
        {
            return 7;
        }
        else if (nativeType.equals(Integer.class) || nativeType.equals(Integer.TYPE))
        {
            return 9;
        }
        else if (nativeType.equals(UnsignedLongType.class))
        {
            return 12;
        }
        else if (nativeType.equals(Long.class) || nativeType.equals(Long.TYPE))
        {
            return 11;
        }
        else if (nativeType.equals(DecimalValue.class))
        {
            return 15;
        }
        else if (nativeType.equals(Double.class) || nativeType.equals(Double.TYPE))
        {
            return 14;
        }
        else if (nativeType.equals(Float.class) || nativeType.equals(Float.TYPE))
        {
            return 13;
        }
        else if (nativeType.equals(DateTime2.class))
        {
            return 16;
        }
        else if (nativeType.equals(String.class))
        {
            return 18;
        }
        return 1; 
    }

    /**
     * A null array throws ArgumentNullException2 naming "args", and a null element throws one
     * without a name. An empty array gives an empty result. Each type comes from
     * ObjectTypes.getType on the element.
     */
    public static Type2[] toTypes(Object[] args)
    {
        if (args == null)
            throw new ArgumentNullException2("args");

        Type2[] array = new Type2[args.length];
        for (int i = 0; i < array.length; i++)
        {
            if (args[i] == null)
            {
                throw new ArgumentNullException2();
            }
            array[i] = ObjectTypes.getType(args[i]);
        }
        
        return array;
    }

    public void setBaseType(Type2 baseType)
    {
        throw new NotSupportedException2("Derived classes must provide an implementation.");
    }

    public static Binder getDefaultBinder()
    {
        if (defaultBinder == null)
            defaultBinder = new DefaultBinder();
        return defaultBinder;
    }

    /**
     * Keeps the nested types for which filter.evaluate returns true. When every one passes, the
     * same array that getNestedTypes returned is handed back. Otherwise the matches are copied in
     * order into a new array of exact length; for example 3 nested types with 2 passing give a new
     * array of 2.
     */
    public Type2[] getFilteredTypes(EventBinding filter, Object filterCriteria)
    {
        if (filter == null)
            throw new ArgumentNullException2("filter");

        Type2[] baseTypes = getNestedTypes();
        int count = 0;
        Type2[] typesResult = new Type2[baseTypes.length];
        for (int i = 0; i < baseTypes.length; i++)
        {
            if (filter.evaluate(baseTypes[i], filterCriteria))
            {
                typesResult[count++] = baseTypes[i];
            }
        }
        
        if (count == baseTypes.length)
            return baseTypes;
        Type2[] result = new Type2[count];
        System.arraycopy(typesResult, 0, result, 0, count);
        return result;
    }

    /**
     * Each bit of memberType adds one group: 8 for getMethods, 1 for getConstructors2, 4 for
     * getFields(int), 16 for getConstructors, 2 for getFieldsImpl and 128 for getInterfacesByKind.
     * Groups are appended in that order, and a null filter accepts every member. For example,
     * memberType 9 gives the methods followed by the ConstructorInfo entries.
     */
    public MemberInfo2[] getFilteredMembers(int memberType, int bindingAttr, AsyncPredicate filter, Object filterCriteria)
    {
        int count = 0;
        ObjectList memberList = new ObjectList();
        if ((memberType & 8) != 0)
        {
            MethodBase[] methods = getMethods(bindingAttr);
            for (int i = 0; i < methods.length; i++)
            {
                if (filter == null || filter.test(methods[i], filterCriteria))
                    memberList.add(methods[i]);
            }
        }
        if ((memberType & 1) != 0)
        {
            ConstructorInfo[] ctors = getConstructors2(bindingAttr);
            for (int i = 0; i < ctors.length; i++)
            {
                if (filter == null || filter.test(ctors[i], filterCriteria))
                    memberList.add(ctors[i]);
            }
        }
        if ((memberType & 4) != 0)
        {
            FieldInfo[] fields = getFields(bindingAttr);
            for (int i = 0; i < fields.length; i++)
            {
                if (filter == null || filter.test(fields[i], filterCriteria))
                    memberList.add(fields[i]);
            }
        }
        if ((memberType & 16) != 0)
        {
            ConstructorBase[] ctors = getConstructors(bindingAttr);
            for (int i = 0; i < ctors.length; i++)
            {
                if (filter == null || filter.test(ctors[i], filterCriteria))
                    memberList.add(ctors[i]);
            }
        }
        if ((memberType & 2) != 0)
        {
            MethodMember[] metodkaFields = getFieldsImpl(bindingAttr);
            for (int i = 0; i < metodkaFields.length; i++)
            {
                if (filter == null || filter.test(metodkaFields[i], filterCriteria))
                    memberList.add(metodkaFields[i]);
            }
        }
        if ((memberType & 128) != 0)
        {
            Type2[] interfaces = getInterfacesByKind(bindingAttr);
            for (int i = 0; i < interfaces.length; i++)
            {
                if (filter == null || filter.test(interfaces[i], filterCriteria))
                    memberList.add(interfaces[i]);
            }
        }
        // Copies the collected members into a MemberInfo2 array in the order they were added.
        return (MemberInfo2[])memberList.toArray(new MemberInfo2[0]);
    }
}
