/*
 * Abstract base for a runtime type descriptor that wraps a Java class object and answers
 * reflection-style questions about it. Most boolean tests decode bits of the integer from
 * computeAttributes. Member lookups check their arguments, then pass them to a few abstract
 * factories (createConstructor, createMethod, createProperty) and flag-based getters that
 * subclasses implement. Equality and isSameRuntimeType compare the wrapped class objects, and the
 * chain from getBaseType drives isAssignableFrom, isValueTypeCore, isEnum and the instance checks.
 * Static helpers load a type from a name string, retrying with mapped System.-prefixed names and
 * array spellings, and map classes to small integer type codes.
 */
package com.belvovio.parser.internal.primitives;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.TypeLoadException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.Assembly;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.Binder;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.EventInfo;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.ICustomAttributeProvider;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.MemberFilter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.MemberInfo;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.MethodBase;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.MethodInfo;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.PieceEntry;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.PropertyInfo;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.TypeFilter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.pageNameMap;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.reflection.currentStyleClass;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.globalization.Culture;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.util.Ref;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.util.TypeUtils;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.SerializableAttribute;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.collections.Generic.List;

@SerializableAttribute
public abstract class ObjectWriter extends MemberInfo implements ICustomAttributeProvider {
    public static Object sentinelObject;
    public static char nameSeparator = '.';
    /**
     * Shared zero-length array that getDefaultConstructor passes, so the non-null types check in
     * findConstructorByCallConv succeeds with no parameter types; because it is public and
     * non-final, reassigning it changes what getDefaultConstructor asks for.
     */
    public static ObjectWriter[] emptyTypes = new ObjectWriter[0];
    public final static Object objectType = TypeUtils.fromClass(Object.class);
    public final static Object classType = TypeUtils.fromClass(Class.class);

    /**
     * Resolved once when the class loads; isValueTypeCore compares against these by identity and
     * both isValueTypeCore and isEnum search base chains for them through isAssignableFrom.
     */
    private final static ObjectWriter valueTypeBase = TypeUtils.fromClass(ValueType.class);
    private final static ObjectWriter enumBase = TypeUtils.fromClass(
            com.belvovio.parser.internal.compat.dotnet.runtime.system.Enum.class);
    /**
     * Created on the first getDefaultBinder call and returned on every later call.
     */
    private static Binder defaultBinder;

    protected ObjectWriter() {
    }

    /**
     * Supplies the class object that equals, isSameRuntimeType, isValueTypeCore and getTypeCode
     * all read, so it must not return null.
     */
    public abstract Class getClassObject();

    public abstract Assembly getAssembly();

    public abstract String getFullName();

    public abstract String getName();

    /**
     * Calls computeAttributes on every call with no caching, so each bit test below recomputes the
     * flag word.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    /**
     * Returns the flag word decoded below: low three bits give the kind, bits 3 and 4 the
     * sub-kind, bits 16 and 17 the layout, and 32, 128, 256, 1024 and 4096 are single-bit flags.
     */
    protected abstract int computeAttributes();

    @Override
    public int getTypeKind() {
        return 32;
    }

    /**
     * Returning this marks the end of an underlying-type chain: isCompositeType stops walking when
     * a type returns itself, and hasUnderlyingType is true here because the result is non-null.
     */
    @Override
    public ObjectWriter getUnderlyingType() {
        return this;
    }

    public MethodBase getDeclaringMethod() {
        return null;
    }

    @Override
    public ObjectWriter getDefinitionType() {
        return this;
    }

    /**
     * Joins the full name and the assembly's full name with ", ", so full name "A.B" in assembly
     * "Lib" gives "A.B, Lib"; getAssembly must not return null.
     */
    public String getAssemblyQualifiedName() {
        return StringUtils.format("{0}, {1}", new Object[]{getFullName(), getAssembly().getFullName()});
    }

    public abstract ObjectWriter getBaseType();

    /**
     * Delegates with the empty type array, so validation passes and createConstructor is asked for
     * a parameterless match with binding value 56 and call convention 3.
     */
    public ConstructorInfo getDefaultConstructor() {
        return findConstructorByCallConv(56, null, 3, emptyTypes, null);
    }

    public boolean hasUnderlyingType() {
        return getUnderlyingType() != null;
    }

    public int getArity() {
        throw new NotImplementedException();
    }

    /**
     * Kind one alone qualifies; kind two qualifies only if every link of the underlying-type chain
     * is kind one or kind two, and any other kind gives false through isKindOne. With the default
     * getUnderlyingType returning this, a kind-two type checks only itself and returns true.
     */
    public boolean isCompositeType() {
        boolean currentType = false;
        if (isKindTwo()) {

            ObjectWriter underlyingType = getUnderlyingType();
            while (underlyingType != null) {
                if (!underlyingType.isKindOne() && !underlyingType.isKindTwo()) {
                    return currentType;
                }
                ObjectWriter nextType = underlyingType.getUnderlyingType();
                // A type whose underlying type is itself, or null, ends the walk; without the self
                // check the default getUnderlyingType would loop forever.
                underlyingType = nextType == underlyingType ? null : nextType;
            }
            return true;
        }
        return isKindOne();
    }

    /**
     * The low three bits (mask 7) hold a kind number from 0 to 7, so exactly one of isKindZero
     * through isKindSeven is true for any attribute value.
     */
    public boolean isKindZero() {
        return ((getAttributes() & 7) == 0);
    }

    public boolean isKindOne() {
        return ((getAttributes() & 7) == 1);
    }

    public boolean isKindTwo() {
        return ((getAttributes() & 7) == 2);
    }

    public boolean isKindThree() {
        return ((getAttributes() & 7) == 3);
    }

    public boolean isKindFour() {
        return ((getAttributes() & 7) == 4);
    }

    public boolean isKindFive() {
        return ((getAttributes() & 7) == 5);
    }

    public boolean isKindSix() {
        return ((getAttributes() & 7) == 6);
    }

    public boolean isKindSeven() {
        return ((getAttributes() & 7) == 7);
    }

    /**
     * Mask 24 covers bits 3 and 4; values 0, 8 and 16 are tested, while 24 (both bits set) matches
     * none of the three sub-kind checks.
     */
    public boolean isSubKindZero() {
        return ((getAttributes() & 24) == 0);
    }

    public boolean isSubKindOne() {
        return ((getAttributes() & 24) == 8);
    }

    public boolean isSubKindTwo() {
        return ((getAttributes() & 24) == 16);
    }

    /**
     * Bit 32 clear is not enough: value types are excluded too, so a primitive with bit 32 clear
     * is not a managed class; isInstanceOfObject uses this to choose its base-chain walk.
     */
    public boolean isManagedClass() {
        return (getAttributes() & 32) == 0 && !isValueType();
    }

    public boolean isComObject() {
        return (getAttributes() & 32) == 32;
    }

    public boolean isValueType() {
        return isValueTypeCore();
    }

    /**
     * By precedence the test is (not one of the two bases AND either base found in this type's
     * base chain via isAssignableFrom) OR isPrimitive, so a type deriving from the value or enum
     * base counts, the bases themselves do not, and every primitive counts.
     */
    protected boolean isValueTypeCore() {
        ObjectWriter currentType = this;
        Class cls = currentType.getClassObject();
        if (currentType != valueTypeBase
                && currentType != enumBase
                && (this.isAssignableFrom(valueTypeBase) || this.isAssignableFrom(enumBase))
                || this.isPrimitive()) {

            return true;
        }
        return false;
    }

    public boolean isFlag80Set() {
        return (getAttributes() & 128) != 0;
    }

    public boolean isRuntimeSpecialName() {
        return (getAttributes() & 256) != 0;
    }

    /**
     * True when enumBase appears in this type's base chain, so enumBase itself is not reported as
     * an enum.
     */
    public boolean isEnum() {
        return this.isAssignableFrom(enumBase);

    }

    public boolean isNestedClass() {
        throw new NotImplementedException();
    }

    public boolean isAbstract() {
        return (getAttributes() & 1024) != 0;
    }

    public boolean isSealed() {
        return (getAttributes() & 4096) != 0;
    }

    /**
     * The object type is accepted outright; any other type must carry SerializableAttribute
     * itself, since inherited attributes are not searched (inherit is false).
     */
    public boolean isSerializable() {
        if (this.equals(objectType)) {
            return true;
        }
        return getCustomAttributes(TypeUtils.fromClass(SerializableAttribute.class), false).length != 0;
    }

    /**
     * Mask 196608 covers bits 16 and 17: 0 means auto, 65536 (bit 16) sequential, 131072 (bit 17)
     * explicit, and both bits set matches none of the three.
     */
    public boolean hasLayoutAuto() {
        return (getAttributes() & 196608) == 0;
    }

    public boolean hasLayoutSequential() {
        return (getAttributes() & 196608) == 65536;
    }

    public boolean hasLayoutExplicit() {
        return (getAttributes() & 196608) == 131072;
    }

    public boolean isGenericType() {
        return isGenericTypeImpl();
    }

    protected abstract boolean isGenericTypeImpl();

    public boolean isByRefType() {
        return false;
    }

    public boolean isPointerType() {
        return false;
    }

    public boolean isGenericParameter() {
        return false;
    }

    public int getGenericParameterPosition() {
        throw new NotImplementedException();
    }

    /**
     * Tied to isByRefType, so it is false here and changes only if a subclass overrides either
     * method.
     */
    public boolean isByRefLike() {
        return this.isByRefType();
    }

    public boolean isNotValueType() {
        return !isValueType();
    }

    public boolean isComType() {
        return false;
    }

    /**
     * isValueTypeCore treats any type for which this returns true as a value type, whatever its
     * base chain.
     */
    public boolean isPrimitive() {
        return isPrimitiveImpl();
    }

    protected abstract boolean isPrimitiveImpl();

    public boolean isMarshalByRef() {
        return false;
    }

    public boolean isMarshalable() {
        return isMarshalableImpl();
    }

    protected abstract boolean isMarshalableImpl();

    public boolean isOpenGeneric() {
        throw new NotImplementedException();
    }

    public boolean isBoxed() {
        throw new NotImplementedException();
    }

    @Override
    public abstract ObjectWriter getElementType();

    public ObjectWriter getDeclaringType() {
        throw new NotSupportedException();
    }

    public ObjectWriter getReflectedType() {
        throw new NotSupportedException();
    }

    public ObjectWriter getEnclosingType() {
        throw new NotSupportedException();
    }

    public ObjectWriter getGenericArgument(int index) {
        throw new NotSupportedException();
    }

    /**
     * Always throws here; isCompatibleWith calls getRank on both types in its generic branch, so
     * subclasses that reach that branch must override it.
     */
    public int getRank() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    /**
     * Uses binding value 20 and, through findConstructor, call convention 3; a null array or null
     * element throws ArgumentNullException("types").
     */
    public ConstructorInfo getConstructor(ObjectWriter[] types) {
        return findConstructor(20, null, types, null);
    }

    /**
     * Checks the array and each element before delegating, so createConstructor never gets a null
     * array or null entry from this path; an empty array asks for a parameterless constructor and
     * the call convention is fixed at 3.
     */
    public ConstructorInfo findConstructor(int bindingAttr, Binder binder, ObjectWriter[] types, PieceEntry[] modifiers) {
        if (types == null) {
            throw new ArgumentNullException("types");
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createConstructor(bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Same checks as findConstructor, but the caller's call convention is passed through unchanged
     * instead of 3.
     */
    public ConstructorInfo findConstructorByCallConv(int bindingAttr, Binder binder, int callConvention,
                                                     ObjectWriter[] types, PieceEntry[] modifiers) {
        if (types == null) {
            throw new ArgumentNullException("types");
        }

        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createConstructor(bindingAttr, binder, callConvention, types, modifiers);
    }

    /**
     * Every constructor lookup above ends here with a non-null types array whose entries are all
     * non-null; subclasses do the actual matching.
     */
    protected abstract ConstructorInfo createConstructor(int bindignAttr, Binder binder, int callConvention,
                                                         ObjectWriter[] types, PieceEntry[] modifiers);

    public ConstructorInfo[] getConstructors() {
        return getConstructorsByFlags(20);
    }

    public abstract ConstructorInfo[] getConstructorsByFlags(int bindingAttr);

    /**
     * Passes null types and modifiers, so no element check runs and createMethod implementations
     * must accept a null types array from this path.
     */
    public MethodInfo getMethod(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createMethod(name, 28, null, 3, null, null);
    }

    @Override
    public MethodInfo getMethodWithFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createMethod(name, bindingAttr, null, 3, null, null);
    }

    /**
     * Unlike getMethod, a supplied types array is checked element by element, so a null entry
     * throws ArgumentNullException("types") before any lookup.
     */
    public MethodInfo getMethodWithParams(String name, ObjectWriter[] types) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, 28, null, 3, types, null);
    }

    public MethodInfo getMethodWithParamsAndModifiers(String name, ObjectWriter[] types,
                                                      PieceEntry[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, 28, null, 3, types, modifiers);
    }

    @Override
    public MethodInfo getMethodWithBinder(String name, int bindingAttr, Binder binder, ObjectWriter[] types,
                                          PieceEntry[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, bindingAttr, binder, 3, types, modifiers);
    }

    /**
     * Differs from getMethodWithBinder only in letting the caller choose the call convention
     * instead of the fixed 3.
     */
    public MethodInfo findMethod(String name, int bindingAttr, Binder binder, int callConvention, ObjectWriter[] types,
                                 PieceEntry[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        return createMethod(name, bindingAttr, binder, callConvention, types, modifiers);
    }

    /**
     * All method lookups end here with a non-null name; types is either null (getMethod,
     * getMethodWithFlags) or an array with no null entries.
     */
    protected abstract MethodInfo createMethod(String name, int bindingAttr, Binder binder, int callConvention,
                                               ObjectWriter[] types, PieceEntry[] modifiers);

    public MethodInfo[] getMethods() {
        return getMethodsByFlags(28);
    }


    @Override
    public abstract MethodInfo[] getMethodsByFlags(int bindingAttr);

    @Override
    public abstract currentStyleClass getFieldInfoWithFlags(String name, int bindingFlags);

    /**
     * Shorthand for getFieldInfoWithFlags with binding 28; unlike the method and property lookups,
     * name is not checked for null here.
     */
    public currentStyleClass getFieldInfo(String name) {
        return getFieldInfoWithFlags(name, 28);
    }

    public currentStyleClass[] getFields() {
        return getFieldsByFlags(28);
    }

    @Override
    public abstract currentStyleClass[] getFieldsByFlags(int bindingAttr);

    public ObjectWriter getNestedType(String name) {
        return findNestedType(name, false);
    }

    public abstract ObjectWriter findNestedType(String name, boolean ignoreCase);

    public abstract ObjectWriter[] getInterfaces();

    public EventInfo getEvent(String name) {
        return getEventWithFlags(name, 28);
    }

    public abstract EventInfo getEventWithFlags(String name, int bindingAttr);

    public EventInfo[] getEvents() {
        return getEventsByFlags(28);
    }

    public abstract EventInfo[] getEventsByFlags(int bindingAttr);

    public ObjectWriter getInterface(String name) {
        return getInterfaceWithFlags(name, 28);
    }

    public abstract ObjectWriter getInterfaceWithFlags(String name, int bindingAttr);

    public MemberInfo[] getMembersByName(String name) {
        return getMembersByNameAndFlags(name, 28);
    }

    @Override
    public MemberInfo[] getMembersByNameAndFlags(String name, int bindingAttr) {
        // Passes member-type value 191 to findMembersByName, which throws NotSupportedException in
        // this class, so this method and getMembersByName fail unless a subclass overrides one of
        // them.
        return findMembersByName(name, 191, bindingAttr);
    }

    public MemberInfo[] findMembersByName(String name, int memberType, int bindingAttr) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public MemberInfo[] getMembers() {
        return getMembersByFlags(28);
    }

    @Override
    public abstract MemberInfo[] getMembersByFlags(int bindingAttr);

    /**
     * Property lookups check name and, where they take one, that the types array is non-null, but
     * unlike the method lookups they do not scan its elements; here return type and types are both
     * null.
     */
    public PropertyInfo getProperty(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createProperty(name, 28, null, null, null,
                null);
    }

    @Override
    public PropertyInfo getPropertyWithFlags(String name, int bindingAttr) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        return createProperty(name, bindingAttr, null, null, null, null);
    }

    /**
     * Only this overload rejects a null returnType; the types array stays null.
     */
    public PropertyInfo getPropertyWithReturnType(String name, ObjectWriter returnType) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (returnType == null) {
            throw new ArgumentNullException("returnType");
        }
        return createProperty(name, 28, null, returnType,
                null, null);
    }

    public PropertyInfo getPropertyWithParams(String name, ObjectWriter[] types) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null, null, types,
                null);
    }

    /**
     * returnType may be null here; only name and types are checked.
     */
    public PropertyInfo getPropertyWithReturnTypeAndParams(String name, ObjectWriter returnType, ObjectWriter[] types) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null, returnType,
                types, null);
    }

    public PropertyInfo getPropertyWithModifiers(String name, ObjectWriter returnType, ObjectWriter[] types,
                                                 PieceEntry[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, 28, null, returnType,
                types, modifiers);
    }

    @Override
    public PropertyInfo getPropertyWithBinder(String name, int bindingAttr, Binder binder, ObjectWriter returnType,
                                              ObjectWriter[] types, PieceEntry[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (types == null) {
            throw new ArgumentNullException("types");
        }
        return createProperty(name, bindingAttr, binder, returnType, types, modifiers);
    }

    /**
     * All property lookups end here with a non-null name; returnType, types and modifiers may each
     * be null depending on the overload.
     */
    protected abstract PropertyInfo createProperty(String name, int bindingAttr, Binder binder, ObjectWriter returnType,
                                                   ObjectWriter[] types, PieceEntry[] modifiers);

    @Override
    public abstract PropertyInfo[] getPropertiesByFlags(int bindingAttr);

    public PropertyInfo[] getProperties() {
        return getPropertiesByFlags(28);
    }

    public ObjectWriter[] getNestedTypes() {
        return getNestedTypesByFlags(28);
    }

    public abstract ObjectWriter[] getNestedTypesByFlags(int bindingAttr);

    /**
     * Both convenience forms pass null modifiers and named parameters; this one also passes a null
     * culture.
     */
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args) {
        return this.invokeMemberImpl(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invokeMemberWithCulture(String name, int invokeAttr, Binder binder, Object target, Object[] args,
                                          Culture culture) {
        return this.invokeMemberImpl(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invokeMemberImpl(String name, int invokeAttr, Binder binder, Object target, Object[] args,
                                            PieceEntry[] modifiers, Culture culture, String[] namedParameters);

    public MemberInfo[] getDeclaredMembers() {
        throw new NotImplementedException();
    }

    /**
     * Every path here throws InvalidOperationException; the explanatory message is attached only
     * when isGenericParameter is false, which it always is unless a subclass overrides it.
     */
    public ObjectWriter[] getGenericArguments() {
        if (!this.isGenericParameter()) {
            throw new InvalidOperationException(
                    "Method may only be called on a Type for which Type.IsGenericParameter is true.");
        }
        throw new InvalidOperationException();
    }

    public ObjectWriter makeGenericType(ObjectWriter[] typeArguments) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract ObjectWriter getGenericTypeDefinition();

    public ObjectWriter[] getGenericParameterConstraints() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public ObjectWriter getEnumUnderlyingType() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Walks this type's base chain, not counting this itself, for a type with the same class
     * object as c. Example: for a type whose bases are B then Object, passing B or Object gives
     * true and passing the type itself gives false. A null c throws ArgumentNullException("type").
     */
    public boolean isAssignableFrom(ObjectWriter c) {
        if (c == null) {
            throw new ArgumentNullException("type");
        }

        for (ObjectWriter t = this.getBaseType(); t != null; t = t.getBaseType()) {
            if (t.isSameRuntimeType(c))
                return true;
        }

        // Fallback: every type other than Object counts Object as an ancestor, even if getBaseType
        // ends the chain without reaching it.
        return c.isSameRuntimeType(TypeUtils.fromClass(Object.class)) && !(c.isSameRuntimeType(this));
    }

    /**
     * o must be non-null because its class is read first. For managed classes, this type must
     * appear on o's type chain, starting at o's own type; for COM objects, o's type needs a nested
     * type named by getComType(); any other type gives false.
     */
    public boolean isInstanceOfObject(Object o) {
        ObjectWriter type = TypeUtils.fromClass(o.getClass());
        if (isManagedClass()) {
            for (ObjectWriter t = type; t != null; t = t.getBaseType()) {
                if (t.isSameRuntimeType(this))
                    return true;
            }
        } else if (isComObject()) {
            return type.getNestedType(getComType()) != null;
        }

        return false;
    }

    /**
     * Tests in order, first match winning: null gives false; same class object; this in typeFrom's
     * base chain via isAssignableFrom; a COM nested-type match; and, when both are generic, equal
     * generic definitions with equal ranks.
     */
    public boolean isCompatibleWith(ObjectWriter typeFrom) {
        if (typeFrom == null)
            return false;
        if (typeFrom.isSameRuntimeType(this)) {
            return true;
        }
        else if (typeFrom.isAssignableFrom(this)) {
            return true;
        }
        else if (isComObject() && typeFrom.getNestedType(getComType()) != null) {
            return true;
        }
        else if (typeFrom.isGenericType() && isGenericType()) {
            if (typeFrom.getGenericTypeDefinition().isSameRuntimeType(getGenericTypeDefinition()) && typeFrom.getRank() == this.getRank())
                return true;
            else
                return false;
        }
        else {
            return false;
        }
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by class object only, so two distinct instances wrapping the same class are
        // equal.
        return obj instanceof ObjectWriter && isSameRuntimeType((ObjectWriter)obj);
    }

    /**
     * Compares the wrapped class objects with equals; b must be non-null.
     */
    public boolean isSameRuntimeType(ObjectWriter b) {
        return this.getClassObject().equals(b.getClassObject());
    }

    public static boolean isNotEqual(ObjectWriter a, ObjectWriter b) {
        return !isEqual(a, b);
    }

    /**
     * Identity comes first, so two nulls are equal; a single null gives false; otherwise the class
     * objects decide.
     */
    public static boolean isEqual(ObjectWriter a, ObjectWriter b) {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        return a.isSameRuntimeType(b);
    }

    /**
     * A type whose element type differs from itself takes that type's hash; otherwise MemberInfo's
     * hashCode is used. getElementType must not return null, since its hashCode is called whenever
     * it is not this.
     */
    @Override
    public int hashCode() {
        ObjectWriter elementType = this.getElementType();
        if (elementType != this)
            return elementType.hashCode();
        return super.hashCode();
    }

    public static ObjectWriter getTypeByName(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    /**
     * Tries Class.forName on the whole string first. On ClassNotFoundException it keeps the text
     * before the first comma, maps System.-prefixed names, resolves array spellings and retries.
     * Example: "System.Int32, Lib" fails, becomes "System.Int32", maps to "java.lang.Integer" and
     * loads Integer. A second ClassNotFoundException throws TypeLoadException when throwOnError is
     * true, otherwise returns null.
     */
    public static ObjectWriter loadType(String typeName, boolean throwOnError) {
        try {
            return TypeUtils.fromClass(Class.forName(typeName));
        } catch (ClassNotFoundException e) {
            try {
                String[] nameParts = StringUtils.split(typeName, ',');
                // get name only
                String name = mapSystemTypeName(nameParts[0]);
                Class clazz = null;
                Ref<Class> resultClass = new Ref<Class>(null);
                // Class.forName does not accept names like "int[]", so known array spellings come
                // from a fixed table; an unlisted name ending in "[]" falls through to
                // Class.forName and normally reaches the not-found branch.
                if (StringUtils.endsWith(name, "[]")) {
                    if (!tryGetArrayType(name, resultClass)) {
                        clazz = Class.forName(name);
                    } else {
                        clazz = resultClass.value;
                    }
                } else {
                    clazz = Class.forName(name);
                }
                return TypeUtils.fromClass(clazz);
            } catch (ClassNotFoundException ee) {
                if (throwOnError)
                    throw new TypeLoadException(StringUtils.format("Type '{0}' is not found", new Object[]{typeName}));
                return null;
            }
        }
    }

    /**
     * On an exact, case-sensitive match, stores the array class in resultClass and returns true;
     * the table covers the eight primitive element types, their wrapper classes and Object. With
     * no match, resultClass is left as it was and false is returned.
     */
    private static boolean tryGetArrayType(String typeName, Ref<Class> resultClass) {
        boolean result = true;
        if (StringUtils.equals(typeName, "byte[]")) {
            resultClass.value = byte[].class;
        } else if (StringUtils.equals(typeName, "Byte[]")) {
            resultClass.value = Byte[].class;
        } else if (StringUtils.equals(typeName, "boolean[]")) {
            resultClass.value = boolean[].class;
        } else if (StringUtils.equals(typeName, "Boolean[]")) {
            resultClass.value = Boolean[].class;
        } else if (StringUtils.equals(typeName, "char[]")) {
            resultClass.value = char[].class;
        } else if (StringUtils.equals(typeName, "Character[]")) {
            resultClass.value = Character[].class;
        } else if (StringUtils.equals(typeName, "short[]")) {
            resultClass.value = short[].class;
        } else if (StringUtils.equals(typeName, "Short[]")) {
            resultClass.value = Short[].class;
        } else if (StringUtils.equals(typeName, "int[]")) {
            resultClass.value = int[].class;
        } else if (StringUtils.equals(typeName, "Integer[]")) {
            resultClass.value = Integer[].class;
        } else if (StringUtils.equals(typeName, "long[]")) {
            resultClass.value = long[].class;
        } else if (StringUtils.equals(typeName, "Long[]")) {
            resultClass.value = Long[].class;
        } else if (StringUtils.equals(typeName, "float[]")) {
            resultClass.value = float[].class;
        } else if (StringUtils.equals(typeName, "Float[]")) {
            resultClass.value = Float[].class;
        } else if (StringUtils.equals(typeName, "double[]")) {
            resultClass.value = double[].class;
        } else if (StringUtils.equals(typeName, "Double[]")) {
            resultClass.value = Double[].class;
        } else if (StringUtils.equals(typeName, "Object[]")) {
            resultClass.value = Object[].class;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Exact names are checked before the prefix rule, so "System.Int32" becomes
     * "java.lang.Integer" rather than gaining the package prefix; System.Byte and System.SByte
     * both map to java.lang.Byte. Any other System.-prefixed name gets a package prefix prepended,
     * and all other names pass through unchanged.
     */
    private static String mapSystemTypeName(String typeName) {
        if (typeName.equals("System.String")) {
            return "java.lang.String";
        }
        if (typeName.equals("System.Boolean")) {
            return "java.lang.Boolean";
        }
        if (typeName.equals("System.Byte") || typeName.equals("System.SByte")) {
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
        if (typeName.startsWith("System.")) {
            return "com.aspose.tmp.ms." + typeName;
        }
        return typeName;
    }

    /**
     * Non-throwing form of loadType: an unknown name yields null.
     */
    public static ObjectWriter getTypeFromName(String typeName) {
        return loadType(typeName, false);
    }

    public static ObjectWriter loadTypeChecked(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeBySystemName(String typeName) {
        throw new NotImplementedException();
    }

    public static ObjectWriter resolveType(String typeName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromAssembly(String typeName, String assemblyName) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromAssemblyQualified(String typeName, String assemblyName, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromHandle(TypeHandle handle) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromHandleWithCheck(TypeHandle handle, boolean preload) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromHandleWithAssembly(TypeHandle handle, String contextHandleTypeName) {
        throw new NotImplementedException();
    }

    public static ObjectWriter getTypeFromHandleFull(TypeHandle handle, String contextHandleTypeName, boolean preload) {
        throw new NotImplementedException();
    }

    /**
     * A null type maps to 0; otherwise the instance method decides.
     */
    public static int getTypeCodeOf(ObjectWriter t) {
        if (t == null)
            return 0;
        return t.getTypeCode();
    }

    /**
     * Compares the exact class object, wrapper or primitive, against a fixed list, and any class
     * not listed, subclasses included, gets 1. Example: int.class and Integer.class both give 9,
     * and String gives 18.
     */
    int getTypeCode() {
        Class cls = this.getClassObject();
        if (cls.equals(Boolean.class) || cls.equals(boolean.class)) {
            return 3; //Boolean
        }
        if (cls.equals(Character.class) || cls.equals(char.class)) {
            return 4; //Char
        }
        if (cls.equals(Byte.class) || cls.equals(byte.class)) {
            return 6; //Byte
        }
        if (cls.equals(Short.class) || cls.equals(short.class)) {
            return 7; //Int16;
        }
        if (cls.equals(Integer.class) || cls.equals(int.class)) {
            return 9; //Int32;
        }
        if (cls.equals(UnsignedLong.class)) {
            return 12; //UInt64;
        }
        if (cls.equals(Long.class) || cls.equals(long.class)) {
            return 11; //Int64;
        }
        // Handle maps to 15 and Clock to 16; these codes carry no label here.
        if (cls.equals(Handle.class)) {
            return 15;
        }
        if (cls.equals(Double.class) || cls.equals(double.class)) {
            return 14; //Double;
        }
        if (cls.equals(Float.class) || cls.equals(float.class)) {
            return 13; //Single;
        }
        if (cls.equals(Clock.class)) {
            return 16;
        }
        if (cls.equals(String.class)) {
            return 18; //String;
        }

        return 1; //Object;
    }

    /**
     * The array and each element must be non-null; a null element throws ArgumentNullException
     * with no parameter name. The result holds one type per argument, in the same order.
     */
    public static ObjectWriter[] getArgumentTypes(Object[] args) {
        if (args == null)
            throw new ArgumentNullException("args");
        ObjectWriter[] atypes = new ObjectWriter[args.length];
        for (int i = 0; i < atypes.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException();
            atypes[i] = ObjectsHelper.getType(args[i]);
        }
        return atypes;
    }

    public void setDeclaringType(ObjectWriter type) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public static Binder getDefaultBinder() {
        if (defaultBinder == null) {
            defaultBinder = new pageNameMap();
        }
        return defaultBinder;
    }

    /**
     * Copies accepted interfaces into a full-length buffer and trims only if any were rejected.
     * Example: with three interfaces and two accepted, a new two-element array is returned; if all
     * are accepted, the array from getInterfaces is returned as is, without a copy. A null filter
     * throws ArgumentNullException("filter").
     */
    public ObjectWriter[] filterInterfaces(TypeFilter filter, Object filterCriteria) {
        if (filter == null)
            throw new ArgumentNullException("filter");
        int count = 0;
        ObjectWriter[] interfaces = this.getInterfaces();
        ObjectWriter[] filteredInterfaces = new ObjectWriter[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) {
            if (filter.accept(interfaces[i], filterCriteria)) {
                filteredInterfaces[count++] = interfaces[i];
            }
        }
        if (count != interfaces.length) {
            ObjectWriter[] result = new ObjectWriter[count];
            System.arraycopy(filteredInterfaces, 0, result, 0, count);
            return result;
        }
        return interfaces;
    }

    /**
     * Each bit of memberTypeFilter enables one group, collected in this fixed order: 8 methods, 1
     * constructors, 4 fields, 16 properties, 2 events, 128 nested types. A null memberFilter
     * accepts every member. Example: 9 (8 | 1) gives methods first, then constructors; 0 gives an
     * empty array.
     */
    public MemberInfo[] findMembers(int memberTypeFilter, int bindingAttr, MemberFilter memberFilter,
                                    Object filterCriteria) {
        MemberInfo[] items;
        int i;
        List<MemberInfo> result = new List<MemberInfo>();
        if ((memberTypeFilter & 8) != 0) {
            items = this.getMethodsByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }
        }
        if ((memberTypeFilter & 1) != 0) {
            items = this.getConstructorsByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }

        }
        if ((memberTypeFilter & 4) != 0) {
            items = this.getFieldsByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }

        }
        if ((memberTypeFilter & 16) != 0) {
            items = this.getPropertiesByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }

        }
        if ((memberTypeFilter & 2) != 0) {
            items = this.getEventsByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }

        }

        if ((memberTypeFilter & 128) != 0) {
            items = this.getNestedTypesByFlags(bindingAttr);
            for (i = 0; i < items.length; i++) {
                if (memberFilter == null || memberFilter.accept(items[i], filterCriteria))
                    result.addItem(items[i]);
            }
        }
        // Returns a fresh array built from the list, holding the members in the group order above.
        return (MemberInfo[]) result.toArray(new MemberInfo[0]);
    }
}
