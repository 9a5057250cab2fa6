/*
 * Describes a type through a reflection-style API, with attribute bits, member lookup and
 * name-based loading over a backing Java Class. Flag queries all read the integer from
 * computeAttributes and test fixed bit groups. The public lookup overloads check their arguments,
 * fill in default binding and calling-convention values, then hand off to the abstract find
 * methods that subclasses implement. Equality compares the Class each instance returns from
 * getSystemType. Static helpers load a type from a name string and map system-style names and
 * array names to Java classes. Static state is limited to type handles set once when the class
 * loads and a binder created on first use.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel;

import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.Exceptions.TypeLoadException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars.CultureInfo2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.AssemblyInfo;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.Binder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.DefaultBinder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.DxfContext;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.EventInfo;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.MemberFilter;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.MemberInfo;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.MethodBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.MethodInfo;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.ParameterModifier;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.ReflectableType;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.TypeFilter;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.reflection.UnicodeStringItem;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.utils.Ref2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.core.api.platform.internal.lang.EnumBase;
import com.belvovio.parser.internal.core.api.platform.internal.lang.KeepAttribute;
import com.belvovio.parser.internal.core.api.platform.internal.collections.ObjectList;

@KeepAttribute
public abstract class EnumTagValue extends MemberInfo implements ReflectableType {
    public static Object cachedObject;
    public static char nameSeparator = '.';
    public static EnumTagValue[] emptyTypes = new EnumTagValue[0];
    public static final Object objectType;
    public static final Object classType;
    /**
     * Set in the static initializer and read by checkComplexType and isDerivedFromBase as the two
     * reference types whose base chain is checked.
     */
    private static final EnumTagValue nullableBaseType;
    private static final EnumTagValue namedType;
    /**
     * Starts null and is filled by getDefaultBinder on first request, so only that getter should
     * read it.
     */
    private static Binder defaultBinder;

    // Resolves the array type names that Class.forName cannot load directly.
    private static boolean tryResolveArrayType(String name, Ref2<Class> type) {
        // Only the seventeen exact names in this chain are handled; type.value is written only
        // when a name matches, and on false it keeps whatever the caller put there.
        if (StringUtils.areEqual(name, "byte[]"))
            type.value = byte[].class;
        else if (StringUtils.areEqual(name, "Byte[]"))
            type.value = Byte[].class;
        else if (StringUtils.areEqual(name, "boolean[]"))
            type.value = boolean[].class;
        else if (StringUtils.areEqual(name, "Boolean[]"))
            type.value = Boolean[].class;
        else if (StringUtils.areEqual(name, "char[]"))
            type.value = char[].class;
        else if (StringUtils.areEqual(name, "Character[]"))
            type.value = Character[].class;
        else if (StringUtils.areEqual(name, "short[]"))
            type.value = short[].class;
        else if (StringUtils.areEqual(name, "Short[]"))
            type.value = Short[].class;
        else if (StringUtils.areEqual(name, "int[]"))
            type.value = int[].class;
        else if (StringUtils.areEqual(name, "Integer[]"))
            type.value = Integer[].class;
        else if (StringUtils.areEqual(name, "long[]"))
            type.value = long[].class;
        else if (StringUtils.areEqual(name, "Long[]"))
            type.value = Long[].class;
        else if (StringUtils.areEqual(name, "float[]"))
            type.value = float[].class;
        else if (StringUtils.areEqual(name, "Float[]"))
            type.value = Float[].class;
        else if (StringUtils.areEqual(name, "double[]"))
            type.value = double[].class;
        else if (StringUtils.areEqual(name, "Double[]"))
            type.value = Double[].class;
        else if (StringUtils.areEqual(name, "Object[]"))
            type.value = Object[].class;
        else
            return false;

        return true;
    }

    // Maps .NET system type names to the matching Java class names.
    private static String mapSystemTypeName(String name) {
        // The listed names map to the java.lang boxed classes; both the signed and unsigned byte
        // names map to Byte.
        if (name.equals("System.String"))
            return "java.lang.String";

        if (name.equals("System.Boolean"))
            return "java.lang.Boolean";

        if (name.equals("System.Byte") || name.equals("System.SByte"))
            return "java.lang.Byte";

        if (name.equals("System.Char"))
            return "java.lang.Character";

        if (name.equals("System.Double"))
            return "java.lang.Double";

        if (name.equals("System.Single"))
            return "java.lang.Float";

        if (name.equals("System.Int32"))
            return "java.lang.Integer";

        if (name.equals("System.Int64"))
            return "java.lang.Long";

        if (name.equals("System.Int16"))
            return "java.lang.Short";

        if (name.equals("System.Object"))
            return "java.lang.Object";

        // Any other name with the "System." prefix keeps its full text behind a fixed package
        // prefix, so "System.Guid" becomes that prefix followed by "System.Guid"; names without
        // the prefix, such as "int[]", come back unchanged.
        if (name.startsWith("System."))
            return "com.aspose.tmp.ms." + name;
        else
            return name;
    }

    protected EnumTagValue() {
    }

    public abstract Class getSystemType();

    public abstract AssemblyInfo getAssembly();

    public abstract String getName();

    public abstract String getNamespace();

    /**
     * Not cached: every flag query below calls computeAttributes again, so a subclass whose
     * attributes change sees the new bits on the next query.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    protected abstract int computeAttributes();

    @Override
    public int getBitSize() {
        // Fixed at 32 for every type in the base class, whatever getSystemType returns.
        return 32;
    }

    @Override
    public EnumTagValue getUnderlyingSystemType() {
        // Returning this makes the chain walk in isLeafType stop after one step in the base class,
        // because the next link equals the current one.
        return this;
    }

    public MethodBase getDeclaringMethod() {
        return null;
    }

    @Override
    public EnumTagValue getRuntimeType() {
        return this;
    }

    public String describe() {
        // Joins the name and the assembly full name with a comma and a space, so the name "Point"
        // and the assembly name "Geo" give "Point, Geo".
        return StringUtils.format("{0}, {1}", new Object[]{getName(), getAssembly().getFullName()});
    }

    public abstract EnumTagValue getBaseType();

    public ConstructorInfo getDefaultConstructor() {
        // Passes the shared zero-length emptyTypes array, which passes the null-element check in
        // getConstructor and asks findConstructor for a constructor with no parameters.
        return getConstructor(56, null, 3, emptyTypes, null);
    }

    public boolean hasElementType() {
        // Because the base getUnderlyingSystemType returns this, the result is true unless a
        // subclass overrides that method to return null.
        return this.getUnderlyingSystemType() != null;
    }

    public int getGenericArgCount() {
        throw new NotImplementedException();
    }

    /**
     * If the low visibility bits equal 2, this follows the getUnderlyingSystemType chain. It
     * returns false at the first link whose value is neither 1 nor 2. The loop ends when that
     * chain yields null or returns the same link again, or when a link fails the check.
     */
    public boolean isLeafType() {
        boolean result = true;
        if (isVisibilityFamily()) {
            EnumTagValue type = getUnderlyingSystemType();
            while (type != null) {
                if (!type.isVisibilityPrivate() && !type.isVisibilityFamily())
                    return false;
                EnumTagValue next = type.getUnderlyingSystemType();
                type = next == type ? null : next;
            }
        } else
            result = isVisibilityPrivate();
        return result;
    }

    public boolean isVisibilityNone() {
        // The eight visibility checks compare the low three bits (mask 7) with 0 to 7, so exactly
        // one of them is true for any attribute value.
        return (getAttributes() & 7) == 0;
    }

    public boolean isVisibilityPrivate() {
        return (getAttributes() & 7) == 1;
    }

    public boolean isVisibilityFamily() {
        return (getAttributes() & 7) == 2;
    }

    public boolean isVisibilityAssembly() {
        return (getAttributes() & 7) == 3;
    }

    public boolean isVisibilityFamilyOrAssembly() {
        return (getAttributes() & 7) == 4;
    }

    public boolean isVisibilityPublic() {
        return (getAttributes() & 7) == 5;
    }

    public boolean isVisibilityProtected() {
        return (getAttributes() & 7) == 6;
    }

    public boolean isVisibilityInternal() {
        return (getAttributes() & 7) == 7;
    }

    public boolean isClassLayoutAuto() {
        // The layout checks use mask 0x18 and match 0, 8 or 16; a value of 0x18 (24) in those bits
        // matches none of the three.
        return (getAttributes() & 0x18) == 0;
    }

    public boolean isClassLayoutSequential() {
        return (getAttributes() & 0x18) == 8;
    }

    public boolean isClassLayoutExplicit() {
        return (getAttributes() & 0x18) == 16;
    }

    public boolean isClassSemiInstance() {
        // True only when bit 0x20 is clear and isComplexType is false. isInstanceOf uses this to
        // choose the base-chain walk.
        return (getAttributes() & 0x20) == 0 && !isComplexType();
    }

    public boolean isInterfaceFlag() {
        return (getAttributes() & 0x20) == 32;
    }

    public boolean isComplexType() {
        return checkComplexType();
    }

    protected boolean checkComplexType() {
        EnumTagValue type = this;

        type.getSystemType();
        // Since && binds tighter than ||, the result is true when this type is neither of the two
        // stored types but has one of them in its base chain, or whenever checkValueType reports
        // true.
        return type != nullableBaseType
                && type != namedType
                && (isAssignableFrom(nullableBaseType)
                || isAssignableFrom(namedType))
                || isValueTypeCheck();
    }

    public boolean isSerializableFlag() {
        return (getAttributes() & 0x80) != 0;
    }

    public boolean isSpecialNameFlag() {
        return (getAttributes() & 0x100) != 0;
    }

    public boolean isDerivedFromBase() {
        // Through isAssignableFrom, this is true when the stored namedType handle appears in this
        // type's base chain.
        return isAssignableFrom(namedType);
    }

    public boolean isPrimitiveType() {
        throw new NotImplementedException();
    }

    public boolean isAbstractFlag() {
        return (getAttributes() & 0x400) != 0;
    }

    public boolean isSealedFlag() {
        return (getAttributes() & 0x1000) != 0;
    }

    public boolean isAttributeType() {
        // The Object type returns true at once; any other type is true only when
        // getCustomAttributes returns at least one entry for the KeepAttribute type.
        if (this.equals(objectType))
            return true;

        return getCustomAttributes(TypeUtils.typeOf(KeepAttribute.class), false).length != 0;
    }


    public boolean isAutoLayoutFlag() {
        // The string-format checks mask bits 0x30000 and match 0, 65536 or 131072; both bits set
        // (196608) matches none of the three.
        return (getAttributes() & 0x30000) == 0;
    }

    public boolean isAnsiStringFlag() {
        return (getAttributes() & 0x30000) == 65536;
    }

    public boolean isUnicodeStringFlag() {
        return (getAttributes() & 0x30000) == 131072;
    }

    public boolean isGenericDefinition() {
        return checkGenericDefinition();
    }

    protected abstract boolean checkGenericDefinition();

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

    public boolean isArrayType() {
        // Delegates to isByRefType, which is false in the base class, so this is false unless a
        // subclass overrides one of the two.
        return isByRefType();
    }

    public boolean isNotComplexType() {
        return !isComplexType();
    }

    public boolean isEnumType() {
        return false;
    }

    public boolean isValueTypeCheck() {
        return checkValueType();
    }

    protected abstract boolean checkValueType();

    public boolean isNestedFlag() {
        return false;
    }

    public boolean isMarshalByRefCheck() {
        return checkMarshalByRef();
    }

    protected abstract boolean checkMarshalByRef();

    public boolean isContextBoundFlag() {
        throw new NotImplementedException();
    }

    public boolean isCOMObjectFlag() {
        throw new NotImplementedException();
    }

    @Override
    public abstract EnumTagValue getElementTypeBase();

    public EnumTagValue getGenericTypeDefinition() {
        throw new NotSupportedException();
    }

    public EnumTagValue getEnclosingType() {
        throw new NotSupportedException();
    }

    public EnumTagValue getArrayType() {
        throw new NotSupportedException();
    }

    public EnumTagValue getNestedTypeAt(int index) {
        throw new NotSupportedException();
    }

    public int getTypeCode() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    public ConstructorInfo getConstructor(EnumTagValue[] types) {
        return getConstructor(20, null, types, null);
    }

    public ConstructorInfo getConstructor(int bindingAttr, Binder binder, EnumTagValue[] types, ParameterModifier[] modifiers) {
        // Both the null array and any null element throw ArgumentNullException with the parameter
        // name "types", so findConstructor never receives a null element.
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        // This overload supplies the calling-convention value 3; the five-argument overload below
        // lets the caller choose it.
        return findConstructor(bindingAttr, binder, 3, types, modifiers);
    }

    public ConstructorInfo getConstructor(int bindingAttr, Binder binder, int callConvention, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        return findConstructor(bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract ConstructorInfo findConstructor(int bindingAttr, Binder binder, int callConvention, EnumTagValue[] types, ParameterModifier[] modifiers);

    public ConstructorInfo[] getDefaultConstructors() {
        return findConstructors(20);
    }

    public abstract ConstructorInfo[] findConstructors(int bindingAttr);

    public MethodInfo getMethod(String name) {
        if (name == null)
            throw new ArgumentNullException("name");

        // Passes null for types, so the per-element check is skipped and findMethod decides how to
        // treat a lookup without a signature.
        return findMethod(name, 28, null, 3, null, null);
    }

    @Override
    public MethodInfo getMethod(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException("name");

        // Only the name is validated here; types and modifiers are passed as null.
        return findMethod(name, bindingAttr, null, 3, null, null);
    }

    public MethodInfo getMethod(String name, EnumTagValue[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        // The element loop makes a single null entry reject the whole call before findMethod runs.
        return findMethod(name, 28, null, 3, types, null);
    }

    public MethodInfo getMethod(String name, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        return findMethod(name, 28, null, 3, types, modifiers);
    }

    @Override
    public MethodInfo getMethod(String name, int bindingAttr, Binder binder, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        return findMethod(name, bindingAttr, binder, 3, types, modifiers);
    }

    public MethodInfo getMethod(String name, int bindingAttr, Binder binder, int callConvention, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        for (int i = 0; i < types.length; i++)
            if (types[i] == null)
                throw new ArgumentNullException("types");

        return findMethod(name, bindingAttr, binder, callConvention, types, modifiers);
    }

    protected abstract MethodInfo findMethod(String name, int bindingAttr, Binder binder, int callConvention, EnumTagValue[] types, ParameterModifier[] modifiers);

    public MethodInfo[] getAllMethods() {
        return findMethods(28);
    }

    @Override
    public abstract MethodInfo[] findMethods(int bindingAttr);

    @Override
    public abstract UnicodeStringItem findField(String name, int bindingAttr);

    public UnicodeStringItem getField(String name) {
        return findField(name, 28);
    }

    public UnicodeStringItem[] getAllFields() {
        return findFields(28);
    }

    @Override
    public abstract UnicodeStringItem[] findFields(int bindingAttr);

    public EnumTagValue getNestedType(String name) {
        return findNestedType(name, false);
    }

    public abstract EnumTagValue findNestedType(String name, boolean throwOnError);

    public abstract EnumTagValue[] getNestedTypes();

    public EventInfo getEvent(String name) {
        return findEvent(name, 28);
    }

    public abstract EventInfo findEvent(String name, int bindingAttr);

    public EventInfo[] getAllEvents() {
        return findEvents(28);
    }

    public abstract EventInfo[] findEvents(int bindingAttr);

    public DxfContext getProperty(String name) {
        if (name == null)
            throw new ArgumentNullException("name");

        // All property overloads without an explicit binding value use 28 and a null binder, like
        // the method and field shortcuts.
        return findProperty(name, 28, null, null, null, null);
    }

    @Override
    public DxfContext getProperty(String name, int bindingAttr) {
        if (name == null)
            throw new ArgumentNullException("name");

        return findProperty(name, bindingAttr, null, null, null, null);
    }

    public DxfContext getProperty(String name, EnumTagValue returnType) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (returnType == null)
            throw new ArgumentNullException("returnType");

        // Here returnType is required and no types array is sent; findProperty receives null for
        // both types and modifiers.
        return findProperty(name, 28, null, returnType, null, null);
    }

    public DxfContext getProperty(String name, EnumTagValue[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        // Only the array reference is checked, so null elements inside types reach findProperty
        // unchecked.
        return findProperty(name, 28, null, null, types, null);
    }

    public DxfContext getProperty(String name, EnumTagValue returnType, EnumTagValue[] types) {
        if (name == null)
            throw new ArgumentNullException("name");
        // returnType is not validated in this and the following overloads, so a null returnType is
        // passed on to findProperty.
        if (types == null)
            throw new ArgumentNullException("types");

        return findProperty(name, 28, null, returnType, types, null);
    }

    public DxfContext getProperty(String name, EnumTagValue returnType, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        return findProperty(name, 28, null, returnType, types, modifiers);
    }

    @Override
    public DxfContext getProperty(String name, int bindingAttr, Binder binder, EnumTagValue returnType, EnumTagValue[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException("name");
        if (types == null)
            throw new ArgumentNullException("types");

        return findProperty(name, bindingAttr, binder, returnType, types, modifiers);
    }

    protected abstract DxfContext findProperty(String name, int bindingAttr, Binder binder, EnumTagValue returnType, EnumTagValue[] types, ParameterModifier[] modifiers);

    @Override
    public abstract DxfContext[] findProperties(int bindingAttr);

    public DxfContext[] getAllMethodsDeclared() {
        return findProperties(28);
    }

    public EnumTagValue[] getAllNestedTypes() {
        return findNestedTypes(28);
    }

    public abstract EnumTagValue[] findNestedTypes(int bindingAttr);

    public EnumTagValue getNestedTypeByName(String name) {
        return findNestedTypeByName(name, 28);
    }

    public abstract EnumTagValue findNestedTypeByName(String name, int bindingAttr);

    public MemberInfo[] getMember(String name) {
        return getMember(name, 28);
    }

    @Override
    public MemberInfo[] getMember(String name, int bindingAttr) {
        // 191 is 0xBF, which sets every bit that findMembers tests plus 0x20. The three-argument
        // form throws NotSupportedException here, so this path works only when a subclass
        // overrides it.
        return getMember(name, 191, bindingAttr);
    }

    public MemberInfo[] getMember(String name, int memberType, int bindingAttr) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public MemberInfo[] getAllMembers() {
        return findAllMembers(28);
    }

    @Override
    public abstract MemberInfo[] findAllMembers(int bindingAttr);

    public Object invoke(String name, int invokeAttr, Binder binder, Object target, Object[] args) {

        // The shorter invoke overloads pass null for modifiers and named parameters, and null
        // culture in the first, so the abstract eight-argument form must accept those nulls.
        return invoke(name, invokeAttr, binder, target, args, null, null, null);
    }

    public Object invoke(String name, int invokeAttr, Binder binder, Object target, Object[] args, CultureInfo2 culture) {

        return invoke(name, invokeAttr, binder, target, args, null, culture, null);
    }

    @Override
    public abstract Object invoke(String name, int invokeAttr, Binder binder, Object target, Object[] args, ParameterModifier[] modifiers, CultureInfo2 culture, String[] namedParameters);

    public MemberInfo[] getAllProperties() {
        throw new NotImplementedException();
    }

    public EnumTagValue[] getGenericArguments() {
        // In the base class isGenericParameter is false, so the first exception is always thrown;
        // a subclass that reports true still reaches the second throw unless it overrides this
        // method.
        if (!isGenericParameter())
            throw new InvalidOperationException("Method may only be called on a Type for which Type.IsGenericParameter is true.");

        throw new InvalidOperationException();
    }

    public EnumTagValue makeGenericType(EnumTagValue[] arguments) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public abstract EnumTagValue getElementType();

    public EnumTagValue[] getInterfaces() {

        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public EnumTagValue getBaseDefinition() {

        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public boolean isAssignableFrom(EnumTagValue baseType) {
        // Walks this type's own getBaseType chain looking for the argument, so
        // t.isAssignableFrom(b) is true when b is an ancestor of t; a null argument is reported
        // under the name "type".
        if (baseType == null)
            throw new ArgumentNullException("type");

        EnumTagValue current = getBaseType();
        while (current != null) {
            if (current.isSameAs(baseType))
                return true;

            current = current.getBaseType();
        }

        // Object counts as a match for every type except Object itself, even if the base chain
        // ended without reaching it.
        if (baseType.isSameAs(TypeUtils.typeOf(Object.class))
                && !baseType.isSameAs(this))
            return true;

        return false;
    }

    public boolean isInstanceOf(Object instance) {
        // A null instance fails at getClass with a NullPointerException before any flag is
        // checked.
        EnumTagValue thisTag = TypeUtils.typeOf(instance.getClass());

        if (isClassSemiInstance()) {
            // For non-interface, non-complex types, walks the instance's class and its ancestors;
            // for example, an instance whose base chain contains this type returns true.
            EnumTagValue current = thisTag;
            while (current != null) {
                if (current.isSameAs(this))
                    return true;

                current = current.getBaseType();
            }
        } else if (isInterfaceFlag()) {
            // For interface-flagged types, membership is tested by asking the instance's type for
            // a nested type under this type's full name; complex non-interface types fall through
            // to false.
            return thisTag.getNestedType(getFullName()) != null;
        }

        return false;
    }

    public boolean isSubclassOf(EnumTagValue baseType) {
        // Null gives false rather than an exception, unlike isAssignableFrom.
        if (baseType == null)
            return false;

        if (baseType.isSameAs(this))
            return true;

        // Because of how isAssignableFrom walks the chain, this asks whether this type is an
        // ancestor of baseType.
        if (baseType.isAssignableFrom(this))
            return true;

        if (isInterfaceFlag() && baseType.getNestedType(getFullName()) != null)
            return true;

        // Two generic definitions also match when their element types are the same and getTypeCode
        // agrees; the base getTypeCode throws, so this branch needs subclass overrides to
        // complete.
        if (baseType.isGenericDefinition() && isGenericDefinition() && baseType.getElementType().isSameAs(getElementType()) && baseType.getTypeCode() == getTypeCode())
            return true;

        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EnumTagValue)) return false;
        // Any object that is not an EnumTagValue, null included, is unequal; otherwise the
        // comparison goes through isSameAs.
        return isSameAs((EnumTagValue) obj);
    }

    public boolean isSameAs(EnumTagValue obj) {
        // Two descriptors are the same when their backing Java Classes are equal, even if they are
        // distinct objects or different subclasses.
        return getSystemType().equals(obj.getSystemType());
    }

    public static boolean areNotEqual(EnumTagValue a, EnumTagValue b) {
        return !areEqual(a, b);
    }

    public static boolean areEqual(EnumTagValue a, EnumTagValue b) {
        // Null-tolerant: two nulls are equal through the reference check, and exactly one null
        // gives false without calling isSameAs.
        if (a == b)
            return true;

        if (a != null && b != null && a.isSameAs(b))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // When getElementTypeBase returns another descriptor, its hash is used; otherwise the hash
        // comes from the inherited implementation.
        EnumTagValue t = getElementTypeBase();
        if (t != this)
            return t.hashCode();
        else
            return super.hashCode();
    }

    public static EnumTagValue parseType(String typeName, boolean throwOnError, boolean ignoreCase) {

        throw new NotImplementedException();
    }

    public static EnumTagValue loadType(String typeName, boolean throwOnError) {
        // The name is first tried as-is with Class.forName; only a ClassNotFoundException leads to
        // the fallback below, and other errors from class loading propagate.
        try {
            return TypeUtils.typeOf(Class.forName(typeName));
        } catch (ClassNotFoundException cnf) {
            try {
                // Text from the first comma on is dropped before mapping, so "System.Int32,
                // SomeAssembly" becomes "System.Int32" and then "java.lang.Integer".
                String typeString = mapSystemTypeName(StringUtils.split(typeName, ',')[0]);
                Class type;
                Ref2<Class> result = new Ref2<Class>(null);

                // Names ending in "[]" go through tryResolveArrayType first, so "int[]" resolves
                // to int[].class; an unlisted array name such as "String[]" is passed to
                // Class.forName and fails there.
                if (StringUtils.endsWith(typeString, "[]")) {
                    if (!tryResolveArrayType(typeString, result))
                        type = Class.forName(typeString);
                    else
                        type = result.value;
                } else {
                    type = Class.forName(typeString);
                }

                return TypeUtils.typeOf(type);
            } catch (ClassNotFoundException e1) {
                // When the fallback lookup also fails, the exception message uses the name as the
                // caller passed it, before splitting and mapping.
                if (throwOnError)
                    throw new TypeLoadException(StringUtils.format("Type '{0}' is not found", new Object[]{typeName}));
            }
        }

        // Reached only when both lookups failed and throwOnError is false.
        return null;
    }

    public static EnumTagValue fromName(String typeName) {
        // Convenience form that never throws TypeLoadException and returns null for an unknown
        // name.
        return loadType(typeName, false);
    }

    public static EnumTagValue parseTypeName(String typeName, boolean throwOnError, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static EnumTagValue getTypeByNameOrNull(String typeName) {
        throw new NotImplementedException();
    }

    public static EnumTagValue getTypeOrThrow(String typeName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static EnumTagValue resolveTypeNamed(String typeName, String assemblyFilePathOrName) {
        throw new NotImplementedException();
    }

    public static EnumTagValue resolveTypeNamed(String typeName, String assemblyFilePathOrName, boolean ignoreCase) {
        throw new NotImplementedException();
    }

    public static EnumTagValue fromGuid(Guid guid) {
        throw new NotImplementedException();
    }

    public static EnumTagValue fromGuid(Guid guid, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static EnumTagValue fromGuid(Guid guid, String server) {
        throw new NotImplementedException();
    }

    public static EnumTagValue fromGuid(Guid guid, String server, boolean throwOnError) {
        throw new NotImplementedException();
    }

    public static int getTypeCodeOf(EnumTagValue type) {
        // A null type yields 0 rather than an exception; any other type gets the code from
        // getTypeCodeValue.
        if (type == null)
            return 0;
        else
            return type.getTypeCodeValue();
    }

    int getTypeCodeValue() {
        // Boxed and primitive classes share a code, so Integer.class and int.class both give 9;
        // any class not listed, such as Object.class, gives 1.
        Class c = getSystemType();
        if (c.equals(Boolean.class) || c.equals(boolean.class))
            return 3;
        if (c.equals(Character.class) || c.equals(char.class))
            return 4;
        if (c.equals(Byte.class) || c.equals(byte.class))
            return 6;
        if (c.equals(Short.class) || c.equals(short.class))
            return 7;
        if (c.equals(Integer.class) || c.equals(int.class))
            return 9;
        // Each test compares the exact class, so the order of the checks never changes the result;
        // a subclass of a listed class falls through to 1.
        if (c.equals(UInt64.class))
            return 12;
        if (c.equals(Long.class) || c.equals(long.class))
            return 11;
        if (c.equals(Vector2.class))
            return 15;
        if (c.equals(Double.class) || c.equals(double.class))
            return 14;
        if (c.equals(Float.class) || c.equals(float.class))
            return 13;
        if (c.equals(DateFormatter.class))
            return 16;
        if (c.equals(String.class))
            return 18;
        else
            return 1;
    }

    public static EnumTagValue[] typesOf(Object[] args) {
        // A null array throws with the name "args", while a null element throws without a
        // parameter name; an empty array gives an empty result.
        if (args == null)
            throw new ArgumentNullException("args");
        EnumTagValue[] result = new EnumTagValue[args.length];
        for (int i = 0; i < result.length; i++) {
            if (args[i] == null)
                throw new ArgumentNullException();
            result[i] = ObjectUtils.getType(args[i]);
        }

        return result;
    }

    public void setBaseType(EnumTagValue value) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    public static Binder getDefaultBinder() {
        // Created on the first call and reused by every later call through the static field.
        if (defaultBinder == null)
            defaultBinder = new DefaultBinder();

        return defaultBinder;
    }

    public EnumTagValue[] filterTypes(TypeFilter filter, Object filterCriteria) {
        if (filter == null)
            throw new ArgumentNullException("filter");

        // Builds a buffer as long as the full nested-type list and fills it from the front with
        // the entries the filter accepts.
        EnumTagValue[] list = getNestedTypes();
        int count = 0;
        EnumTagValue[] resultTypes = new EnumTagValue[list.length];
        for (int i = 0; i < list.length; i++) {
            if (filter.matches(list[i], filterCriteria))
                resultTypes[count++] = list[i];
        }

        // When every entry matched, including the empty case, the array from getNestedTypes is
        // returned itself; otherwise the matches are copied into a new array of exactly count
        // entries, so 2 matches out of 5 yield a length-2 array.
        if (count == list.length) {
            return list;
        } else {
            EnumTagValue[] result = new EnumTagValue[count];
            System.arraycopy(resultTypes, 0, result, 0, count);

            return result;
        }
    }

    public MemberInfo[] findMembers(int memberType, int bindingAttr, MemberFilter filter, Object filterCriteria) {

        int i;
        ObjectList<MemberInfo> list = new ObjectList<MemberInfo>();

        // Groups are appended in a fixed order: methods (bit 8), constructors (1), fields (4),
        // properties (0x10), events (2), nested types (0x80); memberType 9 therefore gives methods
        // followed by constructors, and a null filter keeps every member found.
        if ((memberType & 8) != 0) {
            MemberInfo[] methods = findMethods(bindingAttr);
            for (i = 0; i < methods.length; i++) {
                if (filter == null || filter.matches(methods[i], filterCriteria))
                    list.addItem(methods[i]);
            }
        }

        if ((memberType & 1) != 0) {
            MemberInfo[] constructors = findConstructors(bindingAttr);
            for (i = 0; i < constructors.length; i++) {
                if (filter == null || filter.matches(constructors[i], filterCriteria))
                    list.addItem(constructors[i]);
            }
        }

        if ((memberType & 4) != 0) {
            MemberInfo[] fields = findFields(bindingAttr);
            for (i = 0; i < fields.length; i++) {
                if (filter == null || filter.matches(fields[i], filterCriteria))
                    list.addItem(fields[i]);
            }
        }

        if ((memberType & 0x10) != 0) {
            MemberInfo[] properties = findProperties(bindingAttr);
            for (i = 0; i < properties.length; i++) {
                if (filter == null || filter.matches(properties[i], filterCriteria))
                    list.addItem(properties[i]);
            }
        }

        if ((memberType & 2) != 0) {
            MemberInfo[] events = findEvents(bindingAttr);
            for (i = 0; i < events.length; i++) {
                if (filter == null || filter.matches(events[i], filterCriteria))
                    list.addItem(events[i]);
            }
        }

        if ((memberType & 0x80) != 0) {
            MemberInfo[] nestedType = findNestedTypes(bindingAttr);
            for (i = 0; i < nestedType.length; i++) {
                if (filter == null || filter.matches(nestedType[i], filterCriteria))
                    list.addItem(nestedType[i]);
            }
        }


        // The zero-length array only tells ObjectList.toArray the element type for the result; an
        // empty list gives an empty array.
        MemberInfo[] matches = new MemberInfo[0];
        return list.toArray(matches);
    }

    static {
        // Runs once when the class is initialized, so the four final handles are set before any
        // instance method or static helper reads them.
        nullableBaseType = TypeUtils.typeOf(Nullable2.class);
        namedType = TypeUtils.typeOf(EnumBase.class);
        objectType = TypeUtils.typeOf(Object.class);
        classType = TypeUtils.typeOf(Class.class);
    }
}
