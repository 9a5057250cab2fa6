/*
 * Looks up reflection-style members on a Java class: constructors, methods, fields, properties and
 * nested types. A primitive class is swapped for its boxed class at construction, and every query
 * runs against that effective class. Each lookup first normalizes the requested name with
 * parseMemberName. It then fetches candidates from a MemberResolver, which is built once and
 * cached, and filters them by binding-flag bits and parameter shape. When one candidate must be
 * chosen, the select methods either take a single or exact match or hand the remaining list to a
 * Binder, and they throw AmbiguousMatchException when the choice cannot be made.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.common.port.dotnet.internal.primitives.PrimitiveTypes;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.common.port.dotnet.system.Array;
import com.belvovio.parser.internal.common.port.dotnet.system.collections.generic.List;
import com.belvovio.parser.internal.common.port.dotnet.system.exceptions.AmbiguousMatchException;
import com.belvovio.parser.internal.common.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.port.dotnet.system.exceptions.ArgumentNullException;

import java.lang.reflect.Modifier;

/**
 * EnumType backed by a java.lang.Class; public members are the overrides that callers reach
 * through the EnumType API, while the private find and match helpers do the filtering.
 */
class JavaClassType extends EnumType {

    /**
     * The class exactly as passed to the constructor, which may be primitive; only getJavaClass
     * and the name getters read it.
     */
    private final Class javaType;
    /**
     * The class used for all reflection queries: the boxed class when javaType is primitive,
     * otherwise javaType itself.
     */
    private final Class effectiveType;
    /**
     * For a primitive, the EnumType of the boxed class; otherwise this instance.
     */
    private final EnumType nonPrimitiveType;
    private final EnumType declaringType;
    /**
     * Computed once by computeModifierFlags in the constructor.
     */
    private final int modifierFlags;
    /**
     * Created lazily by getMemberCache and reused by every lookup after that.
     */
    private MemberResolver memberCache;

    @Override
    public EnumType getBaseType() {
        // Class.getSuperclass is null for Object and for interfaces, and then null is returned; a
        // primitive reports the superclass of its boxed class.
        if (this.effectiveType.getSuperclass() != null) {
            return TypeHelper.getType(this.effectiveType.getSuperclass());
        }
        return null;
    }

    @Override
    protected boolean isArrayType() {
        // True for Java arrays and also for classes deriving from the ported Array type, although
        // getElementType and getArrayRank recognize only Java arrays.
        return (this.effectiveType.isArray()) || (Array.class.isAssignableFrom(this.effectiveType));
    }

    @Override
    public boolean isGeneric() {
        return (this.effectiveType.getTypeParameters()).length > 0;
    }

    @Override
    public EnumType[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public EnumType getElementType() {
        if (this.effectiveType.isArray()) {
            return TypeHelper.getType(this.effectiveType.getComponentType());
        }
        return null;
    }

    @Override
    public int getArrayRank() {
        // Counts nesting by peeling component types, so int[][] gives 2; any non-array, including
        // a subclass of the ported Array, throws ArgumentException.
        if (this.effectiveType.isArray()) {
            int rank = 0;

            Class elementClass = this.effectiveType;
            while (elementClass.isArray()) {
                rank++;
                elementClass = elementClass.getComponentType();
            }
            return rank;
        }

        throw new ArgumentException();
    }

    @Override
    protected int getModifierFlags() {
        return this.modifierFlags;
    }

    /**
     * True whenever PrimitiveTypes maps the effective class to an unboxed counterpart.
     */
    @Override
    protected boolean isNullable() {
        return PrimitiveTypes.getUnboxedType(this.effectiveType) != null;
    }

    @Override
    protected boolean isPublicAccessible() {
        return super.isArray() || super.isPointer() || super.isByRef();
    }

    /**
     * Composes flag bits from three booleans; for example public, with a declaring type and
     * nested, gives 0x10 | 0x02 | 0x48 = 0x5A, while non-public top-level and not nested gives
     * 0x20 | 0x04 = 0x24.
     */
    static int computeAccessFlags(boolean isPublic, boolean hasDeclaringType, boolean isNested) {
        int accessFlags = (isPublic) ? 0x00000010 : 0x00000020;
        if (hasDeclaringType) {
            accessFlags |= 0x00000002;
            if (isNested) {
                accessFlags |= 0x00000048;
            } else {
                accessFlags |= 0x00000004;
            }
        } else if (isNested) {
            accessFlags |= 0x00000008;
        } else {
            accessFlags |= 0x00000004;
        }

        return accessFlags;
    }

    @Override
    protected ConstructorInfo selectConstructor(int bindingFlags, Binder binder, int callConvention, EnumType[] types, CustomAttribute[] modifiers) {
        // Candidates are filtered by flags, calling convention 3 and the argument types before any
        // choice is made.
        ConstructorInfo[] candidates = this.findConstructors(null, bindingFlags, 3, types, false);
        if (binder == null) {
            binder = getDefaultBinder();
        }

        if (candidates.length == 0) {
            return null;
        }

        // With no argument types and exactly one candidate, that constructor is returned only if
        // it takes no parameters; otherwise the choice falls through to binding.
        if (types.length == 0 && candidates.length == 1) {
            ParameterInfo[] parameters = candidates[0].getParameters();
            if (parameters == null || parameters.length == 0) {
                return candidates[0];
            }
        }

        // exact binding
        if ((bindingFlags & 0x10000) != 0) {
            // Under bit 0x10000 the default binder is bypassed entirely; the binder fetched above
            // is used only on the path below.
            return TypeHelper.as(MethodResolver.exactBinding(candidates, types, modifiers), ConstructorInfo.class);
        }

        return TypeHelper.as(binder.selectMethod(bindingFlags, candidates, types, modifiers), ConstructorInfo.class);
    }

    @Override
    protected MethodInfo selectMethod(String name, int bindingFlags, Binder binder, int callingConvenion, EnumType[] types, CustomAttribute[] modifiers) {
        MethodInfo[] candidates = this.findMethods(name, bindingFlags, callingConvenion, types, false);

        if (candidates.length == 0) {
            return null;
        }

        // A null types array means "any signature": several candidates are accepted only when all
        // share the first one's name and signature, and then the most derived is chosen. An empty
        // array with several candidates goes to the binder instead.
        if (types == null || types.length == 0) {
            if (candidates.length == 1) {
                return candidates[0];
            } else if (types == null) {
                for (int index = 1; index < candidates.length; index++) {
                    if (!MethodResolver.compareMethodSignatureAndName(candidates[index], candidates[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return TypeHelper.as(MethodResolver.findMostDerivedMethod(candidates, candidates.length), MethodInfo.class);
            }
        }

        // The binder is resolved only after the shortcuts, so those paths never touch it.
        if (binder == null) {
            binder = EnumType.getDefaultBinder();
        }
        return TypeHelper.as(binder.selectMethod(bindingFlags, candidates, types, modifiers), MethodInfo.class);
    }

    @Override
    public MethodInfo[] getMethods(int bindingFlags) {
        // A null name with matchName false lists every method that passes the flag and
        // calling-convention filters.
        return this.findMethods(null, bindingFlags, 3, null, false);
    }

    @Override
    public FieldBase findField(String name, int bindingFlags) {
        boolean ignoreCase = false;
        int callingConvention = 0;
        if (name == null) {
            throw new ArgumentNullException();
        }
        // One-element arrays act as by-reference arguments so parseMemberName can rewrite the name
        // and the flags.
        String[] refName = {name};
        boolean[] refIgnoreCase = {ignoreCase};
        int[] refCallingConvention = {callingConvention};
        // The value written into the comparison-mode slot lands in callingConvention, and that
        // variable is what goes to the cache lookup below.
        this.parseMemberName(bindingFlags, refName, refIgnoreCase, refCallingConvention);

        name = refName[0];
        ignoreCase = refIgnoreCase[0];
        callingConvention = refCallingConvention[0];

        List members = this.getMemberCache().findFields(callingConvention, name);
        FieldBase result = null;
        // Flips bit 2 before the subset test, so a caller value of 0x14 becomes 0x16 and admits a
        // member whose flags are 0x16; a caller value of 0x16 becomes 0x14 and rejects it.
        bindingFlags ^= 2;

        boolean ambiguous = false;

        for (int index = 0; index < members.size(); ++index) {
            FieldMember member = (FieldMember) members.get_Item(index);
            // A member passes only if every bit of its own binding flags is also set in the
            // adjusted request.
            if ((bindingFlags & member.getBindingFlags()) != member.getBindingFlags()) {
                continue;
            }

            if (result != null) {
                // Two matches declared in the same type cannot be ranked, so this throws
                // immediately.
                if (member.getDeclaringType() == result.getDeclaringType()) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }
                // Two matches that both come from interfaces are only recorded here; the error is
                // decided after the loop, once the final winner is known.
                if (result.getDeclaringType().isInterface() && member.getDeclaringType().isInterface()) {
                    ambiguous = true;
                }
            }

            // The later match wins when its declaring type is a subclass of the current winner's,
            // or when the current winner comes from an interface, so a class member overrides an
            // interface one.
            if ((result == null) || member.getDeclaringType().isSubclassOf(result.getDeclaringType()) || result.getDeclaringType().isInterface()) {
                result = member;
            }
        }

        // Throws only if interface matches collided and an interface member is still the winner; a
        // class member found later clears that conflict.
        if (ambiguous && result.getDeclaringType().isInterface()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }

        return result;
    }

    @Override
    public FieldBase[] getFields(int bindingFlags) {
        FieldBase[] results = this.findFields(null, bindingFlags, false);
        return results;
    }

    @Override
    protected PropertyBase selectProperty(String name, int bindingFlags, Binder binder, EnumType returnType, EnumType[] indexTypes, CustomAttribute[] modifiers) {
        if (name == null) {
            throw new ArgumentNullException();
        }

        // Properties are pre-filtered by name, flags and, when indexTypes is non-null, by
        // index-parameter count.
        PropertyBase[] candidates = this.findProperties(name, bindingFlags, indexTypes, false);

        if (binder == null) {
            binder = EnumType.getDefaultBinder();
        }

        if (candidates.length == 0) {
            return null;
        }

        // With no index types, a lone candidate is returned only if returnType is null or is the
        // very same EnumType instance as its property type; several candidates without a
        // returnType are ambiguous.
        if (indexTypes == null || indexTypes.length == 0) {
            if (candidates.length == 1) {
                if (returnType == null || returnType == candidates[0].getPropertyType()) {
                    return candidates[0];
                }
                return null;
            } else if (returnType == null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
        }

        // exact binding
        if ((bindingFlags & 0x10000) != 0) {
            return MethodResolver.exactPropertyBinding(candidates, returnType, indexTypes, modifiers);
        }

        return binder.selectProperty(bindingFlags, candidates, returnType, indexTypes, modifiers);
    }

    @Override
    public PropertyBase[] getProperties(int bindingFlags) {
        PropertyBase[] results = this.findProperties(null, bindingFlags, null, false);
        return results;
    }

    /**
     * Normalizes a lookup name through the one-element out arrays. Bit 1 lowercases the name with
     * the invariant culture and sets mode 2, otherwise mode 1 is used. A null name yields mode 0.
     */
    private static void parseMemberName(int bindingFlags, String[] name, boolean allowLastNameAsterisk, boolean[] ignoreCase, boolean[] isFullName, int[] nameComparisonMode) {
        isFullName[0] = false;
        ignoreCase[0] = false;

        if (name[0] != null) {
            if ((bindingFlags & 1) != 0) {
                name[0] = StringHelper.toLower(name[0], CultureInfo2.getInvariantCulture());
                ignoreCase[0] = true;
                nameComparisonMode[0] = 2;
            } else {
                nameComparisonMode[0] = 1;
            }

            // a trailing '*' turns the name into a prefix
            if (allowLastNameAsterisk && StringHelper.endsWith(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                isFullName[0] = true;
                nameComparisonMode[0] = 0;
            }
        } else {
            nameComparisonMode[0] = 0;
        }
    }

    /**
     * Variant without asterisk handling; the isFullName result goes to a throwaway array.
     */
    private static void parseMemberName(int bindingFlags, String[] name, boolean[] ignoreCase, int[] nameComparisonMode) {
        parseMemberName(bindingFlags, name, false, ignoreCase, new boolean[]{false}, nameComparisonMode);
    }

    /**
     * Applies matchesMember with isStatic false and no name check, then an optional exact
     * namespace comparison.
     */
    private static boolean matchesType(EnumType member, int bindingFlags, String name, boolean matchName, String namespace) {
        boolean isPublic = member.isNestedPublic() || member.isPublic();
        // Only assembly-nested visibility counts as non-public here.
        boolean isNonPublic = member.isNestedAssembly();
        boolean isStatic = false;
        if (!matchesMember(member, bindingFlags, isPublic, isNonPublic, isStatic, name, matchName)) {
            return false;
        }

        if (namespace != null) {
            if (!member.getNamespace().equals(namespace)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rejects a member by visibility first: public members need bit 0x10 and all others bit 0x20.
     * Next come bit 2 for inherited members and the static or instance bits. After that it checks
     * the name when matchName is set, and finally applies the inherited non-public rule.
     */
    private static boolean matchesMember(MemberInfo member, int bindingFlags, boolean isPublic, boolean isNonPublic, boolean isStatic, String name, boolean matchName) {
        if (isPublic) {
            if ((bindingFlags & 0x10) == 0) {
                return false;
            }
        } else if ((bindingFlags & 0x20) == 0) {
            return false;
        }

        // A member counts as inherited when the type that declares it differs from its enclosing
        // type.
        boolean isInherited = member.getDeclaringType() != member.getEnclosingType();

        if ((bindingFlags & 2) != 0 && isInherited) {
            return false;
        }

        // types and nested types are neither static nor instance members
        if (member.getMemberType() != 32 && member.getMemberType() != 128) {
            // Static members need bit 8, and an inherited static one also needs 0x40; instance
            // members need bit 4.
            if (isStatic) {
                if ((bindingFlags & 0x40) == 0 && isInherited) {
                    return false;
                }
                if ((bindingFlags & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingFlags & 4) == 0) {
                    return false;
                }
            }
        }

        if (matchName) {
            if (!matchesName(member, name, (bindingFlags & 1) != 0)) {
                return false;
            }
        }

        // inherited non-public instance members are only visible when virtual or abstract
        if ((bindingFlags & 2) == 0 && isInherited && isNonPublic && (bindingFlags & 0x20) != 0 && !isStatic && (bindingFlags & 4) != 0) {
            // Only methods can pass here; an inherited non-public field or property reaching this
            // point is always rejected.
            MethodInfo method = TypeHelper.as(member, MethodInfo.class);
            if (method == null) {
                return false;
            }
            if (!method.isVirtual() && !method.isAbstract()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether a constructor or method fits the requested calling convention and argument
     * types; a null types array skips the argument checks.
     */
    private static boolean matchesParameters(ParameterMatcherBase method, int bindingFlags, int callingConvention, EnumType[] types) {
        if ((callingConvention & 3) == 0) {
            if ((callingConvention & 2) != 0) {
                if ((method.getCallingConvention() & 2) == 0) {
                    return false;
                }
            }

            if ((callingConvention & 1) != 0) {
                if ((method.getCallingConvention() & 1) == 0) {
                    return false;
                }
            }
        }

        if (types != null) {
            ParameterInfo[] parameters = method.getParameters();
            // A count mismatch is only considered when one of the 0x3300 bits is set. More
            // arguments than parameters needs calling-convention bit 2 on the method. Fewer
            // arguments needs bit 0x40000 and requires the first missing parameter to be optional.
            // Otherwise a trailing array parameter with at most one argument missing still matches.
            if (types.length != parameters.length) {
                if ((bindingFlags & 0x3300) == 0) {
                    return false;
                }

                boolean matches = true;

                // More arguments than parameters, for example 3 against 2, passes this step only
                // if the method's own calling convention has bit 2.
                if (types.length > parameters.length) {
                    if ((method.getCallingConvention() & 2) == 0) {
                        matches = false;
                    }
                } else {
                    // Fewer arguments, for example 2 against 3, needs bit 0x40000 and requires
                    // parameters[2], the first unsupplied one, to be optional.
                    if ((bindingFlags & 0x40000) == 0) {
                        matches = false;
                    } else if (!parameters[types.length].isOptional()) {
                        matches = false;
                    }
                }

                if (!matches) {
                    if (parameters.length != 0) {
                        // Fallback for a failed count check: with 1 argument against 3 parameters,
                        // 1 < 2 rejects. With 2 arguments the method still matches if its last
                        // parameter type is an array.
                        if (types.length < parameters.length - 1) {
                            return false;
                        }
                        if (!parameters[parameters.length - 1].getParameterType().isArray()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                // With equal counts and bit 0x10000 set but 0x100 clear, each non-null argument
                // type must be the identical EnumType instance of its parameter; null entries act
                // as wildcards.
                if ((bindingFlags & 0x10000) != 0) {
                    if ((bindingFlags & 0x100) == 0) {
                        for (int index = 0; index < parameters.length; index++) {
                            if (types[index] != null) {
                                if (parameters[index].getParameterType() != types[index]) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * When ignoring case, only the member's simple name is lowercased; the requested name is
     * expected to be lowercase already, as parseMemberName makes it.
     */
    private static boolean matchesName(MemberInfo member, String name, boolean ignoreCase) {
        if (ignoreCase) {
            if (!StringHelper.equals(StringHelper.toLower(member.getSimpleName2(), CultureInfo2.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!StringHelper.equals(member.getSimpleName2(), name, (short) 4)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the resolver from the effective class, so a primitive type exposes its boxed class's
     * members.
     */
    private MemberResolver getMemberCache() {
        if (this.memberCache == null) {
            this.memberCache = new MemberResolver(this.effectiveType);
        }

        return this.memberCache;
    }

    /**
     * Every find method follows the same steps. It normalizes the name, fetches candidates by
     * comparison mode and runs the flag subset test with bit 2 flipped. It then applies the
     * method-specific checks and copies the survivors into an array, which is empty when nothing
     * matches.
     */
    private ConstructorInfo[] findConstructors(String name, int bindingFlags, int callConvention, EnumType[] types, boolean matchName) {
        boolean ignoreCase = false;
        boolean isFullName = false;
        int nameComparisonMode = 0;

        boolean[] refIgnoreCase = {ignoreCase};
        boolean[] refIsFullName = {isFullName};
        int[] refNameComparisonMode = {nameComparisonMode};
        String[] refName = {name};

        this.parseMemberName(bindingFlags, refName, matchName, refIgnoreCase, refIsFullName, refNameComparisonMode);

        name = refName[0];
        isFullName = refIsFullName[0];
        ignoreCase = refIgnoreCase[0];
        nameComparisonMode = refNameComparisonMode[0];

        List<ConstructorInfo> results = new List<ConstructorInfo>();

        List<ConstructorMember> candidates = this.getMemberCache().findConstructors(nameComparisonMode, name);

        bindingFlags ^= 2;

        for (int index = 0; index < candidates.size(); index++) {
            ConstructorMember member = candidates.get_Item(index);
            if ((bindingFlags & member.getBindingFlags()) != member.getBindingFlags()) {
                continue;
            }

            if (!matchesParameters(member, bindingFlags, callConvention, types)) {
                continue;
            }

            // The name is rechecked only when a trailing asterisk was stripped; otherwise the
            // cache lookup's own name handling is relied on.
            if (isFullName && !matchesName(member, name, ignoreCase)) {
                continue;
            }

            results.addItem(member);
        }

        return (ConstructorInfo[]) results.toArray(new ConstructorInfo[0]);
    }

    /**
     * Same pipeline as findConstructors, applied to methods, with the same parameter check.
     */
    private MethodInfo[] findMethods(String name, int bindingFlags, int callConvention, EnumType[] types, boolean matchName) {
        boolean ignoreCase = false;
        boolean isFullName = false;
        int nameComparisonMode = 0;

        boolean[] refIgnoreCase = {ignoreCase};
        boolean[] refIsFullName = {isFullName};
        int[] refNameComparisonMode = {nameComparisonMode};
        String[] refName = {name};

        this.parseMemberName(bindingFlags, refName, matchName, refIgnoreCase, refIsFullName, refNameComparisonMode);

        name = refName[0];
        isFullName = refIsFullName[0];
        ignoreCase = refIgnoreCase[0];
        nameComparisonMode = refNameComparisonMode[0];

        List<MethodInfo> results = new List<MethodInfo>();

        List<MethodMember> candidates = this.getMemberCache().findMethods(nameComparisonMode, name);

        bindingFlags ^= 2;

        for (int index = 0; index < candidates.size(); index++) {
            MethodMember member = candidates.get_Item(index);
            if ((bindingFlags & member.getBindingFlags()) != member.getBindingFlags()) {
                continue;
            }

            if (!matchesParameters(member, bindingFlags, callConvention, types)) {
                continue;
            }

            if (isFullName && !matchesName(member, name, ignoreCase)) {
                continue;
            }

            results.addItem(member);
        }

        return (MethodInfo[]) results.toArray(new MethodInfo[0]);
    }

    /**
     * Fields have no parameters, so only the flag subset test and the optional name check apply.
     */
    private FieldBase[] findFields(String name, int bindingFlags, boolean matchName) {
        boolean ignoreCase = false;
        boolean isFullName = false;
        int nameComparisonMode = 0;

        boolean[] refIgnoreCase = {ignoreCase};
        boolean[] refIsFullName = {isFullName};
        int[] refNameComparisonMode = {nameComparisonMode};
        String[] refName = {name};

        this.parseMemberName(bindingFlags, refName, matchName, refIgnoreCase, refIsFullName, refNameComparisonMode);

        name = refName[0];
        isFullName = refIsFullName[0];
        ignoreCase = refIgnoreCase[0];
        nameComparisonMode = refNameComparisonMode[0];

        List<FieldBase> results = new List<FieldBase>();

        List<FieldMember> candidates = this.getMemberCache().findFields(nameComparisonMode, name);

        bindingFlags ^= 2;

        for (int index = 0; index < candidates.size(); index++) {
            FieldMember member = candidates.get_Item(index);
            if ((bindingFlags & member.getBindingFlags()) != member.getBindingFlags()) {
                continue;
            }

            if (isFullName && !matchesName(member, name, ignoreCase)) {
                continue;
            }

            results.addItem(member);
        }

        return (FieldBase[]) results.toArray(new FieldBase[0]);
    }

    private PropertyBase[] findProperties(String name, int bindingFlags, EnumType[] indexTypes, boolean matchName) {
        boolean ignoreCase = false;
        boolean isFullName = false;
        int nameComparisonMode = 0;

        boolean[] refIgnoreCase = {ignoreCase};
        boolean[] refIsFullName = {isFullName};
        int[] refNameComparisonMode = {nameComparisonMode};
        String[] refName = {name};

        this.parseMemberName(bindingFlags, refName, matchName, refIgnoreCase, refIsFullName, refNameComparisonMode);

        name = refName[0];
        isFullName = refIsFullName[0];
        ignoreCase = refIgnoreCase[0];
        nameComparisonMode = refNameComparisonMode[0];

        List<PropertyBase> results = new List<PropertyBase>();

        List<PropertyMember> candidates = this.getMemberCache().findProperties(nameComparisonMode, name);

        bindingFlags ^= 2;

        for (int index = 0; index < candidates.size(); index++) {
            PropertyMember member = candidates.get_Item(index);
            if ((bindingFlags & member.getBindingFlags()) != member.getBindingFlags()) {
                continue;
            }

            if (isFullName && !matchesName(member, name, ignoreCase)) {
                continue;
            }

            // A null indexTypes accepts any property; otherwise the index-parameter count must
            // equal its length, even when that length is zero.
            if (indexTypes == null || member.getIndexParameters().length == indexTypes.length) {
                results.addItem(member);
            }
        }

        return (PropertyBase[]) results.toArray(new PropertyBase[0]);
    }

    /**
     * Resolves a dotted name to its last segment plus a namespace. It then requires exactly one
     * cached candidate whose visibility and namespace fit, throwing on a second match and
     * returning null when there is none.
     */
    @Override
    public EnumType getNestedType(String name, boolean ignoreCase) {
        String simpleName = "";
        String namespace = "";

        if (name == null) {
            throw new ArgumentNullException();
        }

        // 0x30 & ~8 is still 0x30 because bit 8 is not set in it; ignoreCase then makes it 0x31.
        int bindingFlags = 0x30 & ~8;
        if (ignoreCase) {
            bindingFlags |= 1;
        }

        String[] refSimpleName = {simpleName};
        String[] refNamespace = {namespace};

        splitQualifiedName(name, refSimpleName, refNamespace);

        simpleName = refSimpleName[0];
        namespace = refNamespace[0];

        boolean fullName = false;
        boolean[] refFullName = {ignoreCase};

        int callConvention = 0;
        int[] refCallConvention = {callConvention};

        String[] refName = {simpleName};
        // Lowercases the simple name when bit 1 is set, so the cache is searched with the
        // normalized form.
        parseMemberName(bindingFlags, refName, refFullName, refCallConvention);

        name = refName[0];
        fullName = refFullName[0];
        callConvention = refCallConvention[0];

        List<JavaClassType> candidates = this.getMemberCache().findInterfaces(callConvention,
                name);

        EnumType result = null;

        for (int index = 0; index < candidates.size(); ++index) {
            EnumType member = candidates.get_Item(index);

            if (matchesType(member, bindingFlags, name, false, namespace)) {
                // Any second acceptable candidate is an error, not a tie to be broken.
                if (result != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                }

                result = member;
            }
        }

        return result;
    }

    /**
     * Returns all cached candidates in cache order, with no visibility or flag filtering.
     */
    @Override
    public EnumType[] getNestedTypes() {
        List<JavaClassType> candidates = this.getMemberCache().findInterfaces(0, null);

        EnumType[] results = new EnumType[candidates.size()];

        for (int index = 0; index < candidates.size(); index++) {
            EnumType candidate = (EnumType) candidates.get_Item(index);
            results[index] = (EnumType) candidate;
        }

        return results;
    }

    /**
     * The constructor needs this order: effectiveType must be set before computeModifierFlags
     * reads it.
     */
    public JavaClassType(Class javaType) {
        this.javaType = javaType;
        boolean isPrimitive = javaType.isPrimitive();
        this.effectiveType = (isPrimitive) ? PrimitiveTypes.getBoxedType(javaType) : javaType;
        this.nonPrimitiveType = (isPrimitive) ? TypeHelper.getType(this.effectiveType) : this;
        this.modifierFlags = this.computeModifierFlags();
        // The declaring type comes from the original class; for a primitive there is none, so it
        // stays null.
        this.declaringType = (javaType.getDeclaringClass() != null) ? TypeHelper.getType(javaType.getDeclaringClass()) : null;
    }

    /**
     * Maps Java modifiers to flag bits. Interfaces get 0x20 but never 0x80, since Java marks
     * interfaces abstract, and a final class gets 0x100. Nested classes get one of the codes 2 to
     * 5 by access, and top-level public classes get 1. For example, a nested public final class
     * gives 0x0102.
     */
    private int computeModifierFlags() {
        int modifiers = 0;

        int javaModifiers = this.effectiveType.getModifiers();
        if (this.effectiveType.isInterface()) {
            modifiers |= 0x0020;
        }
        if (Modifier.isAbstract(javaModifiers) && !this.effectiveType.isInterface()) {
            modifiers |= 0x0080;
        }
        if (Modifier.isFinal(javaModifiers)) {
            modifiers |= 0x0100;
        }

        // Package-private nested classes fall through to 0x0005; top-level non-public classes get
        // no access bit at all.
        if (this.effectiveType.getDeclaringClass() != null) {
            if (Modifier.isPublic(javaModifiers)) {
                modifiers |= 0x0002;
            } else if (Modifier.isPrivate(javaModifiers)) {
                modifiers |= 0x0003;
            } else if (Modifier.isProtected(javaModifiers)) {
                modifiers |= 0x0004;
            } else {
                modifiers |= 0x0005;
            }
        } else {
            if (Modifier.isPublic(javaModifiers)) {
                modifiers |= 0x0001;
            }
        }

        return modifiers;
    }

    @Override
    public Class getJavaClass() {
        return this.javaType;
    }

    @Override
    public AssemblyInfo getModuleInfo() {
        return AssemblyInfo.getInstance();
    }

    /**
     * Uses javaType, so a primitive keeps its primitive name even though its queries run against
     * the boxed class.
     */
    @Override
    public String getFullName() {
        return this.getJavaClass().getName();
    }

    @Override
    public String getNamespace() {
        Package p = this.getJavaClass().getPackage();
        // A class without a package reports an empty namespace rather than null.
        return p != null ? p.getName() : "";
    }

    @Override
    public String getSimpleName2() {
        return this.getJavaClass().getSimpleName();
    }

    /**
     * Same value as getDeclaringType; matchesMember's inherited test compares these two and so
     * never treats a nested type as inherited.
     */
    @Override
    public EnumType getEnclosingType() {
        return this.getDeclaringType();
    }

    /**
     * Splits at the last dot: the text before it becomes the namespace and the rest the name. A
     * name without a dot keeps the whole string as the name with a null namespace, and a null
     * input leaves both outputs null.
     */
    private static void splitQualifiedName(String qualifiedName, String[] outName, String[] outNamespace) {
        outName[0] = null;
        outNamespace[0] = null;

        if (qualifiedName != null) {
            int index = StringHelper.lastIndexOf(qualifiedName, ".", (short) 4);
            if (index != -1) {
                outNamespace[0] = StringHelper.substring(qualifiedName, 0, index);
                int length = qualifiedName.length() - outNamespace[0].length() - 1;
                // A trailing dot leaves nothing after it, so the name becomes an empty string.
                if (length != 0) {
                    outName[0] = StringHelper.substring(qualifiedName, index + 1, length);
                } else {
                    outName[0] = "";
                }
            } else {
                outName[0] = qualifiedName;
            }
        }
    }

    @Override
    public EnumType getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public EnumType getNonPrimitiveType() {
        return this.nonPrimitiveType;
    }
}
