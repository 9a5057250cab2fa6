package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.exceptions.TypeLoadException;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.reflection.Binder;
import com.belvovio.parser.internal.c.a.s.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.c.a.s.internal.reflection.DefaultBinder;
import com.belvovio.parser.internal.c.a.s.internal.reflection.FieldInfo2;
import com.belvovio.parser.internal.c.a.s.internal.reflection.MemberInfo;
import com.belvovio.parser.internal.c.a.s.internal.reflection.MethodInfo;
import com.belvovio.parser.internal.c.a.s.internal.reflection.Placeholder;
import com.belvovio.parser.internal.c.a.s.internal.reflection.RuntimeEnvironment;

/**
 * Represents the full type/class information in an assembly or module.
 */
@DisposableAttribute
public abstract class Token extends MemberInfo {
    /**
     * Gets the underlying Java Class instance.
     *
     * @return the get underlying class for this token.
     */
    public abstract Class getUnderlyingClass();

    /**
     * Gets the assembly containing this token.
     *
     * @return The output assembly.
     */
    public abstract RuntimeEnvironment getAssembly();

    /**
     * Gets the fully-qualified name of this token.
     *
     * @return The output full name.
     */
    public abstract String getFullName();

    /**
     * Gets the namespace of this token.
     *
     * @return The output namespace.
     */
    public abstract String getNamespace();

    /**
     * Token of the value type base class.
     */
    private static final Token valueTypeClass = ObjectCasts.typeOf(ComparableBase.class);
    /**
     * Token of the enum base class.
     */
    private static final Token enumClass = ObjectCasts.typeOf(EnumBase.class);

    protected Token() {
    }

    /**
     * Gets the attributes associated with this token.
     *
     * @return The output attributes.
     */
    public int getAttributes() {
        return computeAttributes();
    }

    /**
     * Computes the attributes associated with this token.
     *
     * @return The output attributes.
     */
    protected abstract int computeAttributes();

    /**
     * Gets a value that identifies a token as a type.
     *
     * @return a value that identifies a token as a type.
     */
    @Override
    public int getMemberKind() {
        return 32;
    }

    /**
     * Gets the type this token is declared on.
     *
     * @return The type this token is declared on.
     */
    @Override
    public Token getDeclaringType() {
        return this;
    }

    /**
     * Gets the origin of this javaType.
     *
     * @return a Token that describes the javaType from which this member was obtained.
     */
    @Override
    public Token getReflectedType() {
        return this;
    }

    /**
     * Gets a string representing this token for display purposes.
     *
     * @return The output display string.
     */
    public String toDisplayString() {
        return StringHelper.format("{0}, {1}", new Object[]{getFullName(), getAssembly().getRuntimeName()});
    }

    /**
     * Gets the base type of this token. This can be a null reference.
     *
     * @return The base type of this token, if available. Otherwise, a null reference.
     */
    public abstract Token getBaseType();

    /**
     * Determines whether this token has a declaring type.
     *
     * @return <b>true</b> if the declaring type is not null; otherwise, <b>false</b>.
     */
    public boolean hasElementType() {
        return getDeclaringType() != null;
    }

    /**
     * Indicates whether the javaType is one of
     * the primitive types.
     *
     * @return <b>true</b> if type is one of the primitive
     * types; otherwise, <b>false</b>.
     */
    public boolean isPrimitiveKind() {
        // The low three attribute bits hold a kind code; 1 is read as primitive, 2 as interface
        // and 5 as value kind.
        return (getAttributes() & 7) == 1;
    }

    /**
     * Indicates whether the javaType is one of
     * the interface kind types.
     *
     * @return <b>true</b> if type is one of the interface kind
     * types; otherwise, <b>false</b>.
     */
    public boolean isInterfaceKind() {
        return (getAttributes() & 7) == 2;
    }

    /**
     * Indicates whether the javaType is one of
     * the system types of value kind.
     *
     * @return <b>true</b> if type is one of the value kind system types;
     * otherwise, <b>false</b>.
     */
    public boolean isValueKind() {
        return (getAttributes() & 7) == 5;
    }

    /**
     * Determines whether the Javatype is public.
     *
     * @return <b>true</b> if Javatype is declared public and is
     * not a nested javaType; otherwise, <b>false</b>.
     */
    public boolean isPublicType() {
        // Bit 32 marks a nested type, so a public type must have that bit clear and must also not
        // be special.
        return (getAttributes() & 32) == 0 && !isSpecialType();
    }

    /**
     * Determines whether a javaType is nested and visible only
     * within its own assembly.
     *
     * @return <b>true</b> if the javaType is nested with assembly visibility; otherwise, <b>false</b>.
     */
    public boolean isNestedType() {
        return (getAttributes() & 32) == 32;
    }

    /**
     * Gets a flag which determines if javaType has reserved system name.
     *
     * @return <b>true</b> if javaType has special system name; otherwise, <b>false</b>.
     */
    public boolean isSpecialType() {
        return computeSpecialType();
    }

    /**
     * Computes a flag which determines if javaType has reserved system name.
     *
     * @return <b>true</b> if javaType has special system name; otherwise, <b>false</b>.
     */
    protected boolean computeSpecialType() {
        // Counts as special when this token derives from the value-type base or the enum base (but
        // is not one of those two bases itself), or when it is struct-like.
        Token curType = this;
        Class underlyingJavaType = this.getUnderlyingClass();
        return curType != valueTypeClass && curType != enumClass && (curType.isSubclassOf(valueTypeClass) || curType.isSubclassOf(enumClass)) || this.isStructLike();
    }

    /**
     * Determines whether the javaType is an enum.
     *
     * @return <b>true</b> if the javaType is an enum; otherwise, <b>false</b>.
     */
    public boolean isEnum() {
        return isSubclassOf(enumClass);
    }

    /**
     * Determines whether the javaType is serializable.
     *
     * @return <b>true</b> if the javaType is serializable; otherwise, <b>false</b>.
     */
    public boolean isSerializable() {
        // The Object token counts as serializable without any attribute; every other token needs
        // at least one DisposableAttribute, with inherited attributes not searched.
        return this.equals(objectType) ||
                this.getCustomAttributes(ObjectCasts.typeOf(DisposableAttribute.class), false).length != 0;
    }

    /**
     * Represents the javaType that contains an object and generic arguments.
     *
     * @return The javaType that contains an object and generic arguments.
     */
    public boolean isComplexType() {
        return computeComplexType();
    }

    /**
     * Represents the javaType that contains an object and generic arguments.(Computed automatically).
     *
     * @return The javaType that contains an object and generic arguments.
     */
    protected abstract boolean computeComplexType();

    /**
     * Identifies if token corresponds to a pointer.
     *
     * @return <b>true</b> if the javaType is a pointer; otherwise, <b>false</b>.
     */
    public boolean isPointer() {
        return false;
    }

    /**
     * Identifies if token corresponds to a generic javaType.
     *
     * @return <b>true</b> if the token corresponds to a generic javaType;
     * otherwise, <b>false</b>.
     */
    public boolean isGenericType() {
        return false;
    }

    /**
     * Identifies if token corresponds to a class javaType.
     *
     * @return <b>true</b> if the token corresponds to a class javaType;
     * otherwise, <b>false</b>.
     */
    public boolean isClassType() {
        return !isSpecialType();
    }

    /**
     * Indicates if token is flagged by some custom attribute.
     *
     * @return <b>true</b> if the token is flagged by some custom attribute;
     * otherwise, <b>false</b>.
     */
    public boolean isFlagged() {
        return false;
    }

    /**
     * Represents if javaType is a struct.
     *
     * @return <b>true</b> if javaType is a struct; otherwise, <b>false</b>.
     */
    public boolean isStructLike() {
        return computeStructLike();
    }

    /**
     * Computes if javaType is a struct.
     *
     * @return <b>true</b> if javaType is a struct; otherwise, <b>false</b>.
     */
    protected abstract boolean computeStructLike();

    /**
     * Represents if javaType is a generic definition.
     *
     * @return <b>true</b> if javaType is a generic definition; otherwise, <b>false</b>.
     */
    public boolean isGenericDefinition() {
        return computeGenericDefinition();
    }

    /**
     * Computes if javaType is a generic definition.
     *
     * @return <b>true</b> if javaType is a generic definition; otherwise, <b>false</b>.
     */
    protected abstract boolean computeGenericDefinition();

    /**
     * Gets the underlying javaType for this one..
     *
     * @return The underlying javaType.
     */
    public abstract Token getUnderlyingType();

    /**
     * Gets generic position of current javaType.
     *
     * @return Position of generic parameter.
     */
    public int getGenericParameterPosition() {
        throw new InvalidOperationException("Derived classes must provide an implementation.");
    }

    /**
     * Gets an object representing the public constructor for which the types
     * of the parameters are specified.
     *
     * @param args The types of the constructor parameters.
     * @return An object representing the public constructor for which the parameter types
     * are the same as those specified by the javaType-array argument.
     */
    public ConstructorInfo getConstructor(final Token[] args) {
        // Passes fixed binding flags 20, no binder and no modifiers; the argument array is still
        // null-checked by the method it calls.
        return getConstructorWithBinder(20,
                null, args, null);
    }

    /**
     * Gets an object representing the constructor for which the types of the parameters
     * are specified, with the binding constraint and using the specified binder.
     * And modifiers for the parameters.
     *
     * @param criteria             The desired binding characteristics or <b>null</b>.
     * @param binder               A javaType that uses Reflection to perform various operations,
     *                             such as coercion of arguments, changing the members to be called,
     *                             invoking non-public members, or performing a binding operation.
     * @param arguments            The types of the constructor parameters.
     * @param parameterDeclaration The modifers of the types of parameters.
     * @return An object representing the constructor for which the parameter types
     * are the same as those specified by the types array.
     */
    public ConstructorInfo getConstructorWithBinder(final int criteria,
                                                    final Binder binder, final Token[] arguments, final Placeholder[] parameterDeclaration) {
        // Rejects a null array and also any null element, so implementations never see a null
        // parameter type.
        if (arguments == null) {
            throw new ArgumentNullException("types");
        }
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] == null) {
                throw new ArgumentNullException("types");
            }
        }
        // Calling convention 3 is always passed here, whatever the caller asked for.
        return findConstructorImpl(criteria, binder,
                3, arguments, parameterDeclaration);
    }

    /**
     * Should be implemented in derived classes.
     *
     * @param restrictions The desired binding characteristics or <b>null</b>.
     * @param binder       A javaType that uses Reflection to perform various operations,
     *                     such as coercion of arguments, changing the members to be called,
     *                     invoking non-public members, or performing a binding operation.
     * @param convention   Calling convention for current binding.
     * @param arguments    The types of the constructor parameters.
     * @param modifiers    The modifiers of the parameters.
     * @return An object representing the constructor for which the parameter types
     * are the same as those specified by the types array.
     */
    protected abstract ConstructorInfo findConstructorImpl(int restrictions, Binder binder,
                                                           int convention, Token[] arguments, Placeholder[] modifiers);

    /**
     * Gets the part of a method's javatype.
     *
     * @param name  The name of the public method.
     * @param types The types of the parameters.
     * @return A {@code MethodInfo} representing the public method.
     */
    public MethodInfo getMethod(final String name, final Token[] types) {
        // The name, the array and every element must be non-null; an empty array is allowed.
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
        // Searches with fixed flags 28 and convention 3, and with no binder or modifiers.
        return findMethodImpl(name, 28,
                null, 3, types, null);
    }

    /**
     * Finds a method.
     *
     * @param name        The desired binding characteristics or <b>null</b>.
     * @param restriction A javaType that uses Reflection to perform various operations,
     *                    such as coercion of arguments, changing the members to be called,
     *                    invoking non-public members, or performing a binding operation.
     * @param binder      Calling convention for current binding.
     * @param convention  The types of the method parameters.
     * @param types       The types of the method parameters.
     * @param modifiers   The modifers of the parameters.
     * @return Information about the given method.
     */
    protected abstract MethodInfo findMethodImpl(String name, int restriction, Binder binder,
                                                 int convention, Token[] types, Placeholder[] modifiers);

    /**
     * Gets the methods with the specified criteria.
     *
     * @param criteria The binding criteria for selecting the methods.
     * @return Information about the methods that match the given criteria.
     */
    public abstract MethodInfo[] getMethodsByFlags(final int criteria);

    /**
     * Gets the nested javaType with the specified name and the specified criteria.
     *
     * @param name    The name of the nested javaType.
     * @param binder  The binding criteria for selecting the nested type.
     * @return Information about the nested javaType that matches the given parameters.
     */
    public abstract FieldInfo2 getNestedType(final String name, final int binder);

    /**
     * Gets all the nested javatypes according with the specified binding criteria.
     *
     * @param binder The binding criteria for selecting the nested types.
     * @return All the nested javatypes that matches the given criteria.
     */
    public abstract FieldInfo2[] getNestedTypes(final int binder);

    /**
     * Gets the javaType with the specific name form the base javaType's name.
     *
     * @param name The name of the derived javaType.
     * @return The derived javaType if it exists; otherwise; <b>null</b>
     */
    public Token getTypeByName(String name) {
        return resolveType(name, false);
    }

    /**
     * Attempts to resolve the javaType with the specified name.
     *
     * @param name    The name of queried javaType.
     * @param replace True in case if the name is not a fully qualified name and
     *                the name should be additionally resoled according to namespace.
     * @return The resolved javaType or <b>null</b>.
     */
    public abstract Token resolveType(String name, boolean replace);

    /**
     * Returns a list of items that represents the javatypes implemented by the current type.
     *
     * @return A Token array that contains the implemented javatypes.
     */
    public abstract Token[] getInterfaces();

    /**
     * Obtains all members with the given name.
     *
     * @param name The name of the member to return.
     * @return Members with the given name.
     */
    public MemberInfo[] getMembersByName(final String name) {
        return getMembersByNameAndFlags(name, 28);
    }

    /**
     * Obtains all the members with the given name and flags.
     *
     * @param name  The name of the member to return.
     * @param flags Flags that are used to tweak the search.
     * @return Members with the given name.
     */
    public MemberInfo[] getMembersByNameAndFlags(final String name, final int flags) {
        // Member-type mask 191 is always used, so only the binding flags vary between callers.
        return findMembers(name, 191,
                flags);
    }

    /**
     * Searches for the specified members, using the specified search criteria.
     *
     * @param name        The name of the member.
     * @param memberType  The member type.
     * @param bindingAttr Binding flags for searching.
     * @return A {@code MemberInfo} list given type member with matched atributes.
     */
    public MemberInfo[] findMembers(final String name, final int memberType, final int bindingAttr) {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Invokes the specified member.
     *
     * @param name        The name of the member.
     * @param invokeAttr  Flags for the invocation.
     * @param binder      The binder for argument binding.
     * @param target      The target to invoke the member on.
     * @param params      The arguments for the invocation.
     * @return A javaType containing the result of the invocation.
     */
    public Object invokeMember(String name, int invokeAttr, Binder binder,
                               Object target, Object[] params) {
        return invokeMemberImpl(name, invokeAttr, binder, target, params, null, null, null);
    }

    /**
     * Derived classes must provide the implementation for invoking members.
     *
     * @param name       The name of the member.
     * @param invokeAttr Flags for the invocation.
     * @param binder     The binder for argument binding.
     * @param target     The target to invoke the member on.
     * @param args       The arguments for the invocation.
     * @param modifiers  The modifiers for the arguments.
     * @param culture    The locale specific info for arguments.
     * @param namedParams The names for the parameters.
     * @return A javaType containing the result of the invocation.
     */
    public abstract Object invokeMemberImpl(String name, int invokeAttr, Binder binder,
                                            Object target, Object[] args, Placeholder[] modifiers,
                                            InvariantCulture culture, String[] namedParams);

    /**
     * Get a javatype that declares this javatype.
     *
     * @return Declaring javatype.
     */
    public abstract Token getDeclaringType2();

    /**
     * Returns an array of Token objects that represent the type
     * arguments of a generic type or the type parameters of a generic type definition.
     *
     * @return An array of Token objects that represent the type arguments of a
     * generic type. Returns an empty array if the current type is not a generic type.
     */
    public Token[] getGenericArguments() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * This method should be implemented in derived classes and return the root javaType.
     *
     * @return The root javaType (a generic definition for a generic array).
     */
    public Token getRootType() {
        throw new NotSupportedException("Derived classes must provide an implementation.");
    }

    /**
     * Determines whether or not a specified type is a subclass of the current type.
     *
     * @param type The javaType to compare.
     * @return <c>true</c> if external type is a subclsass of the current; otherwise - <c>false</c>.
     */
    public boolean isSubclassOf(final Token type) {
        // The base-type chain is walked starting above this token, so a type is never its own
        // subclass.
        if (type == null) {
            throw new ArgumentNullException("type");
        }

        Token curTypeDef = getBaseType();
        while (curTypeDef != null) {
            if (curTypeDef.isSameClass(type)) {
                return true;
            }

            curTypeDef = curTypeDef.getBaseType();
        }

        // Object is treated as a base of every type except Object itself, even when the chain
        // never reaches it; for example, String is a subclass of Object, but Object is not a
        // subclass of Object.
        return type.isSameClass(ObjectCasts.typeOf(Object.class)) &&
                !type.isSameClass(this);
    }

    /**
     * Determines whether an instance of a specified type can be assigned.
     *
     * @param object An object to test.
     * @return <b>true</b> if object is an instance of current; otherwise, <b>false</b>.
     */
    public boolean isInstanceOf(final Object object) {
        // The object must not be null, because its runtime class is read first.
        Token wrapperType = ObjectCasts.typeOf(object.getClass());
        // Public types match by walking the object's class and its bases; nested types instead
        // match by looking up this token's name on the object's type; any other type never
        // matches.
        if (isPublicType()) {
            Token curType = wrapperType;
            while (curType != null) {
                if (curType.isSameClass(this)) {
                    return true;
                }

                curType = curType.getBaseType();
            }
        } else if (isNestedType()) {
            return wrapperType.getTypeByName(getName()) != null;
        }

        return false;
    }

    /**
     * Determines whether an instance of the current javaType can be assigned
     * from an instance of the specified javaType.
     *
     * @param type The javaType to test.
     * @return <b>true</b> if the current javaType is assignable from c; otherwise, <b>false</b>.
     */
    public boolean isAssignableTo(final Token type) {
        if (type == null) {
            return false;
        }

        // The direction is reversed from the name: this returns true when the argument is this
        // type or derives from it.
        if (type.isSameClass(this) ||
                type.isSubclassOf(this)) {
            return true;
        }

        if (isNestedType() && type.getTypeByName(this.getName()) != null) {
            return true;
        }

        // Two complex types match only when they share a declaring type and the same generic
        // parameter position.
        if (type.isComplexType() && this.isComplexType()) {
            return type.getDeclaringType2().isSameClass(this.getDeclaringType2()) &&
                    type.getGenericParameterPosition() == this.getGenericParameterPosition();
        }

        return false;
    }

    /**
     * Equivalent with calling {@link #getFullName()}.
     *
     * @return {@link #getFullName()}
     * (that's the result of {@link Object#toString()}.
     */
    @Override
    public String toString() {
        return getFullName();
    }

    /**
     * Compares the underlying Class instances.
     *
     * @return <b>true</b> if the object is a Token with the same underlying class; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(final Object object) {
        // Equality depends only on the underlying Java class, so two distinct Token objects for
        // one class are equal.
        return object instanceof Token && isSameClass((Token) object);
    }

    /**
     * Gets the indicator that current token has identical underlying Class instance.
     *
     * @param other The instance to compare with.
     * @return The evaluation identically flag.
     */
    public boolean isSameClass(Token other) {
        return this.getUnderlyingClass().equals(other.getUnderlyingClass());
    }

    /**
     * Computes the hash code based on underlying instances.
     *
     * @return The hash code for this instance.
     */
    @Override
    public int hashCode() {
        // Delegates to the underlying type when it differs from this token; otherwise it uses the
        // inherited hash.
        Token type = getUnderlyingType();
        return type != this ? type.hashCode() : super.hashCode();
    }

    /**
     * Try to find type with the specified name.
     *
     * @param type          The name of the searched javaType.
     * @param throwOnError  <code>true</code> in case if the method
     *                      should throw error in case if the javaType is not found.
     * @return The resolved Token that fits to te specified name.
     */
    public static Token findType(String type, boolean throwOnError) {
        // The name is first tried exactly as given; only when that fails are the assembly part and
        // the System names rewritten.
        try {
            return ObjectCasts.typeOf(Class.forName(type));
        } catch (ClassNotFoundException ex) {
            try {
                // Normalizes type name by removing assembly information.
                String typeName = StringHelper.split(type, ',')[0];

                // Checks if it is a known system type.
                typeName = mapSystemTypeName(typeName);

                Class javaTye = null;
                Holder<Class> holder = new Holder<>(javaTye);
                // Only the array names in the fixed table are mapped; any other name containing
                // "[]" falls through to Class.forName.
                if (StringHelper.contains(typeName, "[]") && tryMapArrayType(typeName, holder)) {
                    javaTye = holder.value;
                } else {
                    javaTye = Class.forName(typeName);
                }
                return ObjectCasts.typeOf(javaTye);
            } catch (ClassNotFoundException e) {
                // A name that is not found either throws TypeLoadException or returns null,
                // depending on throwOnError.
                if (throwOnError) {
                    throw new TypeLoadException(StringHelper.format("Type '{0}' is not found", new Object[]{type}));
                }

                return null;
            }
        }
    }

    /**
     * Tries the to detect or create array type.
     *
     * @param arrayName The name of the array.
     * @return The resolved array type.
     */
    private static boolean tryMapArrayType(String arrayName, Holder<Class> javaType) {
        // Matching is exact and case-sensitive, so "Byte[]" gives the boxed array and "byte[]" the
        // primitive one; no other element types or multi-dimensional arrays are listed.
        if (StringHelper.areEqual(arrayName, "byte[]")) {
            javaType.value = byte[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Byte[]")) {
            javaType.value = Byte[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "boolean[]")) {
            javaType.value = boolean[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Boolean[]")) {
            javaType.value = Boolean[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "char[]")) {
            javaType.value = char[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Character[]")) {
            javaType.value = Character[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "short[]")) {
            javaType.value = short[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Short[]")) {
            javaType.value = Short[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "int[]")) {
            javaType.value = int[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Integer[]")) {
            javaType.value = Integer[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "long[]")) {
            javaType.value = long[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Long[]")) {
            javaType.value = Long[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "float[]")) {
            javaType.value = float[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Float[]")) {
            javaType.value = Float[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "double[]")) {
            javaType.value = double[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Double[]")) {
            javaType.value = Double[].class;
            return true;
        }

        if (StringHelper.areEqual(arrayName, "Object[]")) {
            javaType.value = Object[].class;
            return true;
        }

        return false;
    }

    /**
     * If the specified name is a system type then mapped to the Java Class name.
     *
     * @param typeName The system type name.
     * @return The Java Class name or the same typeName.
     */
    private static String mapSystemTypeName(final String typeName) {
        // Both Byte and SByte map to java.lang.Byte, so the signedness distinction is lost.
        if (typeName.equals("System.String")) {
            return "java.lang.String";
        } else if (typeName.equals("System.Boolean")) {
            return "java.lang.Boolean";
        } else if (typeName.equals("System.Byte") || typeName.equals("System.SByte")) {
            return "java.lang.Byte";
        } else if (typeName.equals("System.Char")) {
            return "java.lang.Character";
        } else if (typeName.equals("System.Double")) {
            return "java.lang.Double";
        } else if (typeName.equals("System.Single")) {
            return "java.lang.Float";
        } else if (typeName.equals("System.Int32")) {
            return "java.lang.Integer";
        } else if (typeName.equals("System.Int64")) {
            return "java.lang.Long";
        } else if (typeName.equals("System.Int16")) {
            return "java.lang.Short";
        } else if (typeName.equals("System.Object")) {
            return "java.lang.Object";
        } else if (typeName.startsWith("System.")) {
            // In case of any other type under the 'System' namespace,
            // adjust with the ms extension library namespace.
            return "com.belvovio.parser.internal.c.a.s.ms." + typeName;
        }

        // In case of non-system type, just returns the same string.
        return typeName;
    }

    /**
     * Gets simplified interface for type calculation by name.
     *
     * @param typeName Class name. It's different from Class#getName().
     * @return Token type.
     */
    public static Token getType(final String typeName) {
        // Never throws for an unknown name; it returns null instead.
        return findType(typeName, false);
    }

    /**
     * Initializes a new {@link Token} instance from the specified text name.
     *
     * @param typeName The text name.
     * @return A new instance of Token.
     */
    public static Token parseType(final String typeName) {
        throw new NotImplementedException();
    }

    /**
     * Defines the separator used as namespace delimeter.
     */
    public static char namespaceSeparator = '.';

    /**
     * Defines an empty Token array. If you need such array - use this instance.
     */
    public static Token emptyTypes[] = new Token[0];

    /**
     * Defines javatype of {@link Object}.
     */
    public static final Object objectType = ObjectCasts.typeOf(
            Object.class);

    /**
     * Defines javatype of {@link Class}.
     */
    public static final Object classType = ObjectCasts.typeOf(
            Class.class);

    /**
     * Gets an enumeration representing the javatype of a specified object.
     *
     * @param typeObject The token for which to return the type code,
     *                   or a null reference.
     * @return The enumerated value that represents the javatype of o.
     */
    public static int getTypeCode(Token typeObject) {
        // A null token gives 0 rather than throwing.
        if (typeObject == null) {
            return 0;
        }

        return typeObject.computeTypeCode();
    }

    /**
     * Maps the underlying class to its type code number.
     */
    int computeTypeCode() {
        Class javaType = this.getUnderlyingClass();
        // Boxed and primitive classes share one code; a class not listed here gets 1.
        if (javaType.equals(Boolean.class) ||
                javaType.equals(boolean.class)) {
            return 3;
        }

        if (javaType.equals(Character.class) ||
                javaType.equals(char.class)) {
            return 4;
        }

        if (javaType.equals(Byte.class) ||
                javaType.equals(byte.class)) {
            return 6;
        }

        if (javaType.equals(Short.class) ||
                javaType.equals(short.class)) {
            return 7;
        }

        if (javaType.equals(Integer.class) ||
                javaType.equals(int.class)) {
            return 9;
        }

        if (javaType.equals(UInt64.class)) {
            return 12;
        }

        if (javaType.equals(Long.class) ||
                javaType.equals(long.class)) {
            return 11;
        }

        if (javaType.equals(FormatEntry.class)) {
            return 15;
        }

        if (javaType.equals(Double.class) ||
                javaType.equals(double.class)) {
            return 14;
        }

        if (javaType.equals(Float.class) ||
                javaType.equals(float.class)) {
            return 13;
        }

        if (javaType.equals(DrawContext.class)) {
            return 16;
        }

        if (javaType.equals(String.class)) {
            return 18;
        }

        return 1;
    }

    /**
     * Defines a binder.
     */
    private static Binder defaultBinder = null;

    /**
     * Gets the default binder object.
     *
     * @return The binder default object.
     */
    public static Binder getDefaultBinder() {
        // Created on the first call; later calls return the same instance.
        if (defaultBinder == null) {
            defaultBinder = new DefaultBinder();
        }

        return defaultBinder;
    }
}
