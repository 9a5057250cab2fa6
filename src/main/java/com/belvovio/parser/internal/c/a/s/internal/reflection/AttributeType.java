/*
 * Wraps a Java Class as a RuntimeType and answers reflection-style queries about it: base type,
 * array rank, type flags, custom attributes and lookups of methods, constructors, fields,
 * properties, events, interfaces and nested types. Every member query goes through one lazily
 * built MemberFinder cache. Each lookup first parses the requested name with parseMemberName, then
 * fetches candidates from the cache by match kind and name. It then flips bit 2 of the binding
 * flags and keeps a candidate only when all of its own flag bits appear in that mask and any
 * parameter and name checks pass. findMembers merges these per-kind lists, while findMethodImpl
 * and findConstructorImpl narrow them to one result through a Binder. Primitive classes are
 * swapped for their boxed class in every effectiveClass-based query, while the name getters still
 * read the class as given.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.core.adapter.system.Collections.Generic.List;
import com.belvovio.parser.internal.core.adapter.system.exceptions.AmbiguousMatchException;
import com.belvovio.parser.internal.core.adapter.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.adapter.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.adapter.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.adapter.system.ms.System.RuntimeType;
import com.belvovio.parser.internal.core.adapter.system.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.core.adapter.system.ms.System.LazyFieldAttribute;
import com.belvovio.parser.internal.core.adapter.system.ms.System.StringHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * A primitive Class yields an instance whose flags, members and base type come from the boxed
 * class, while getUnderlyingClass, getFullName, getName and getNamespace report the primitive
 * itself.
 */
@DisposableAttribute
class AttributeType extends RuntimeType {
    /**
     * The Class exactly as passed to the constructor, primitive or not; the name and namespace
     * getters read it.
     */
    private final Class classType2;
    /**
     * Equals classType2 unless that is primitive, in which case it holds the boxed class; all
     * reflective queries here read this one.
     */
    private final Class effectiveClass;
    /**
     * For a non-primitive class this is the instance itself; for a primitive it is the RuntimeType
     * of the boxed class, so getCustomAttributes and isDefinedAttribute resolve an int argument to
     * its boxed type.
     */
    private final RuntimeType underlyingType;
    /**
     * Type of the enclosing class, or null for a top-level class; getReflectedType also returns
     * it.
     */
    private final RuntimeType declaringType;
    /**
     * Flag bits fixed once by computeFlags in the constructor and served by computeAttributes.
     */
    private final int attributes;

    /**
     * Stays null until the first member query, when getMemberCache builds it from effectiveClass;
     * all later lookups reuse the same instance.
     */
    @LazyFieldAttribute
    private MemberFinder memberCache;

    @Override
    public RuntimeType getBaseType() {
        // Class.getSuperclass is null for Object and for interfaces, so those yield a null base
        // type.
        if (effectiveClass.getSuperclass() != null) {
            return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.typeOf(effectiveClass.getSuperclass());
        } else {
            return null;
        }
    }

    @Override
    protected boolean computeComplexType() {
        // Counts as complex both for real Java arrays and for any class assignable to ArrayBase.
        return effectiveClass.isArray() || (com.belvovio.parser.internal.core.adapter.system.ms.System.ArrayBase.class.isAssignableFrom(effectiveClass));
    }

    @Override
    public boolean isPointer() {
        // True whenever effectiveClass declares type parameters, for example a class declared as
        // Box<T>; a raw non-generic class returns false.
        return effectiveClass.getTypeParameters().length > 0;
    }

    @Override
    public RuntimeType[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public RuntimeType getDeclaringType2() {
        if (effectiveClass.isArray()) {
            // For an array this returns the element type one level down, so String[][] yields the
            // type of String[]; any non-array yields null.
            return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.typeOf(effectiveClass.getComponentType());
        } else {
            return null;
        }
    }

    @Override
    public int getGenericParameterPosition() {
        if (effectiveClass.isArray()) {
            int count = 0;

            // Counts dimensions by peeling component types until a non-array remains, so int[][][]
            // gives 3.
            for (Class current = effectiveClass; current.isArray(); current = current.getComponentType()) {
                count++;
            }

            return count;
        } else {
            // Only arrays have a dimension count here; any other class is rejected.
            throw new ArgumentException();
        }
    }

    @Override
    protected int computeAttributes() {
        return attributes;
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // The argument is first reduced to its underlying type, so a primitive wrapper resolves to
        // the boxed class's AttributeType.
        AttributeType attributeClass = com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        // A null from castTo is turned into an ArgumentException, so AttributeCollector only ever
        // receives an AttributeType.
        if (attributeClass == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return AttributeCollector.getCustomAttributes(this, attributeClass, inherit);
    }

    @Override
    public Annotation[] getAnnotations() {
        return effectiveClass.getAnnotations();
    }

    @Override
    protected boolean computeStructLike() {
        // A class counts as struct-like exactly when BoxingHelper knows a value-type handler for
        // it, which for primitives means the handler of the boxed class.
        return com.belvovio.parser.internal.core.adapter.system.internal.boxing.BoxingHelper.findValueTypeHandler(effectiveClass) != null;
    }

    @Override
    public boolean isDefinedAttribute(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        // Same normalisation as getCustomAttributes; only the exception message differs.
        AttributeType attributeClass = com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(attributeType.getUnderlyingType(), AttributeType.class);
        if (attributeClass == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return AttributeCollector.isCustomAttributeDefined(this, attributeClass, inherit);
    }

    @Override
    protected boolean computeGenericDefinition() {
        return super.isComplexType() || super.isFlagged() || super.isClassType();
    }

    @Override
    public MemberInfo[] findMembers(String name, int memberTypes, int bindingFlags) {
        // Unlike the internal lookups, a null name is refused here rather than meaning all names.
        if (name == null) {
            throw new ArgumentNullException();
        }

        // Kinds that are not requested stay as empty arrays, so they add zero length to the merge
        // below.
        MethodInfo[] methods = new MethodInfo[0];
        ConstructorInfo[] constructors = new ConstructorInfo[0];
        PropertyInfo2[] properties = new PropertyInfo2[0];
        TypedMemberInfo[] events = new TypedMemberInfo[0];
        FieldInfo2[] fields = new FieldInfo2[0];
        RuntimeType[] types = new RuntimeType[0];

        // Mask bits: 8 methods, 1 constructors, 0x10 properties, 2 events, 4 fields, and 0x20 or
        // 0x80 nested types. Patterns are enabled so a trailing '*' is parsed, and passing null
        // parameter types with convention 3 leaves parameters unchecked.
        if ((memberTypes & 8) != 0) {
            methods = getMethodsImpl(name, bindingFlags, 3, null, true);
        }
        if ((memberTypes & 1) != 0) {
            constructors = getConstructorsImpl(name, bindingFlags, 3, null, true);
        }
        if ((memberTypes & 0x10) != 0) {
            properties = getPropertiesImpl(name, bindingFlags, null, true);
        }
        if ((memberTypes & 2) != 0) {
            events = getEventsImpl(name, bindingFlags, true);
        }
        if ((memberTypes & 4) != 0) {
            fields = getFieldsImpl(name, bindingFlags, true);
        }
        if ((memberTypes & 0xa0) != 0) {
            types = getNestedTypesImpl(name, bindingFlags, true);
        }

        MemberInfo[] results;

        // A mask naming one kind returns that kind's array as is; 9 returns methods followed by
        // constructors as MethodBase[]. Any other mask, such as 0x1C for methods, properties and
        // fields, takes the default branch.
        switch (memberTypes) {
            case 1:
                results = constructors;
                break;
            case 2:
                results = events;
                break;
            case 4:
                results = fields;
                break;
            case 8:
                results = methods;
                break;
            case 9:
                results = new MethodBase[methods.length + constructors.length];
                System.arraycopy(methods, 0, results, 0, methods.length);
                System.arraycopy(constructors, 0, results, methods.length, constructors.length);
                break;
            case 16:
                results = properties;
                break;
            case 32:
                results = types;
                break;
            case 128:
                results = types;
                break;
            default:
                // Kinds are packed in a fixed order: methods, constructors, properties, events,
                // fields, types.
                results = new MemberInfo[
                    methods.length + constructors.length + properties.length +
                    events.length + fields.length + types.length];

                // Example: 2 methods, no constructors and 1 field give methods at slots 0 and 1
                // and the field at slot 2, since each kind's length is added to the offset even
                // when empty.
                int offset = 0;

                if (methods.length > 0) {
                    System.arraycopy(methods, 0, results, offset, methods.length);
                }
                offset += methods.length;

                if (constructors.length > 0) {
                    System.arraycopy(constructors, 0, results, offset, constructors.length);
                }
                offset += constructors.length;

                if (properties.length > 0) {
                    System.arraycopy(properties, 0, results, offset, properties.length);
                }
                offset += properties.length;

                if (events.length > 0) {
                    System.arraycopy(events, 0, results, offset, events.length);
                }
                offset += events.length;

                if (fields.length > 0) {
                    System.arraycopy(fields, 0, results, offset, fields.length);
                }
                offset += fields.length;

                if (types.length > 0) {
                    System.arraycopy(types, 0, results, offset, types.length);
                }
                offset += types.length;

                break;
        }

        return results;
    }

    /**
     * Starts at 16 for an interface and 32 otherwise. Abstract adds 2 plus 0x48 when also final,
     * or 4 when not. Final alone adds 8, and neither adds 4. Example: an abstract final class
     * gives 32|2|0x48 = 0x6A, and a plain interface gives 16|4 = 20.
     */
    static int computeTypeFlags(boolean iface, boolean isAbstract, boolean isFinal) {
        int flags = iface ? 16 : 32;

        if (isAbstract) {
            flags |= 2;
            if (isFinal) {
                flags |= 0x48;
            } else {
                flags |= 4;
            }
        } else if (isFinal) {
            flags |= 8;
        } else {
            flags |= 4;
        }
        return flags;
    }

    @Override
    protected ConstructorInfo findConstructorImpl(
        int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, Placeholder[] modifiers
    ) {
        // Name is null so every constructor is a candidate, and patterns are off, so the given
        // parameter types are applied by matchesParameters inside getConstructorsImpl.
        ConstructorInfo[] match = getConstructorsImpl(null, bindingAttr, 3, types, false);
        if (binder == null) {
            binder = RuntimeType.defaultBinder();
        }

        // With no candidates the method returns null before the binder is consulted.
        if (match.length == 0) {
            return null;
        }

        // An empty argument list with one candidate that takes no parameters is returned directly
        // without any binder call.
        if (types.length == 0 && match.length == 1) {
            // no arguments
            ParameterInfo[] args = match[0].getParameters();

            if (args == null || args.length == 0) {
                return match[0];
            }
        }

        // Binding bit 0x10000 routes the choice to DefaultBinder.findBestMatch and ignores the
        // binder argument.
        if ((bindingAttr & 0x10000) != 0) {
            return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(DefaultBinder.findBestMatch(match, types, modifiers), ConstructorInfo.class);
        } else {
            return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(binder.selectMethod(bindingAttr, match, types, modifiers), ConstructorInfo.class);
        }
    }

    @Override
    protected MethodInfo findMethodImpl(
        String name, int bindingAttr, Binder binder, int callConvention, RuntimeType[] types, Placeholder[] modifiers
    ) {
        // The caller's calling convention and parameter types are both handed to the candidate
        // filter.
        MethodInfo[] match = getMethodsImpl(name, bindingAttr, callConvention, types, false);
        if (match.length == 0) {
            return null;
        }
        // With no argument types, a single candidate wins outright.
        if (types == null || types.length == 0) {
            if (match.length == 1) {
                return match[0];
            }
            // A null type list with several candidates is accepted only if all of them share
            // match[0]'s parameter types, as happens with overrides along a hierarchy; the most
            // derived one is then returned. An empty, non-null list with several candidates falls
            // through to the binder instead.
            if (types == null) {
                for (int i = 1; i < match.length; ++i) {
                    if (!DefaultBinder.haveSameParameterTypes(match[i], match[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(DefaultBinder.findMostDerived(match, match.length), MethodInfo.class);
            }
        }
        if (binder == null) {
            binder = RuntimeType.defaultBinder();
        }

        return com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(binder.selectMethod(bindingAttr, match, types, modifiers), MethodInfo.class);
    }

    @Override
    public MethodInfo[] getMethodsByFlags(int bindingFlags) {
        // Name null means every method name, and null types leave parameters unchecked, so only
        // the binding flags filter.
        return getMethodsImpl(null, bindingFlags, 3, null, false);
    }

    @Override
    public FieldInfo2 getNestedType(String fullName, int bindingAttr) {
        if (fullName == null) {
            throw new ArgumentNullException();
        }

        String[] nameHolder = {fullName};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        parseMemberNameSimple(bindingAttr, nameHolder, ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        int matchKind = matchKindHolder[0];
        List candidates = getMemberCache().getFields(matchKind, matchName);

        FieldInfo2 rv = null;
        // Bit 2 is toggled before comparing against each member's flags
        bindingAttr ^= 2;
        boolean foundAbiguous = false;

        for (int i = 0; i < candidates.size(); ++i) {
            FieldInfo candidate = (FieldInfo) candidates.get_Item(i);
            // A field survives only when every bit in its own modifier flags is also set in the
            // toggled mask.
            if ((bindingAttr & candidate.getModifiers3()) != candidate.getModifiers3()) {
                continue;
            }
            // Two matches from the same declaring type always fail. When the current winner comes
            // from an interface and the new one does too, the ambiguity is only recorded, because
            // a class-declared field seen later can still settle it.
            if (rv != null) {
                if (candidate.getDeclaringType() == rv.getDeclaringType()) {
                    // Hiding fields in the same class
                    throw new AmbiguousMatchException("Ambiguous match found.");
                } else if (rv.getDeclaringType().isInterfaceKind()) {
                    // Inherited from two interfaces; if no winner is found, it is an error
                    if (candidate.getDeclaringType().isInterfaceKind()) {
                        foundAbiguous = true;
                    }
                }
            }
            // The newer candidate replaces the winner when it is the first match, when its
            // declaring type derives from the winner's, or when the winner is interface-declared.
            // Example: a field from interface I, then one from class C, leaves C's field as the
            // result.
            if (rv == null ||                                // First match
                candidate.getDeclaringType().isSubclassOf(rv.getDeclaringType()) ||              // Inheritance
                rv.getDeclaringType().isInterfaceKind()    // Could be non-ambiguous interface
            ) {
                rv = candidate;
            }
        }
        // A recorded interface clash only fails if the final winner is still interface-declared; a
        // class field found afterwards clears it.
        if (foundAbiguous && rv.getDeclaringType().isInterfaceKind()) {
            throw new AmbiguousMatchException("Ambiguous match found.");
        }

        return rv;
    }

    @Override
    public FieldInfo2[] getNestedTypes(int bindingAttr) {
        // Returns every field that passes the flag test; no name filter and no patterns.
        return getFieldsImpl(null, bindingAttr, false);
    }

    /**
     * Parse a name in order to match members
     */
    private static void parseMemberName(
        int bindingAttr, String[] name, boolean enablePatterns, boolean[] matchesPattern, boolean[] ignoreCase, int[] matchKind
    ) {
        // Results come back through one-element arrays. Binding bit 1 lower-cases the name with
        // the invariant culture and sets match kind 2; otherwise kind is 1. With patterns enabled,
        // a trailing '*' is removed and kind drops to 0, and a null name also gives kind 0.
        // Example: "Get*" with bit 1 and patterns becomes "get", ignoreCase true, pattern true,
        // kind 0.
        matchesPattern[0] = false;
        ignoreCase[0] = false;
        if (name[0] != null) {
            if ((bindingAttr & 1) != 0) {
                name[0] = StringHelper.toLower(name[0], com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture.getInvariantCulture());
                ignoreCase[0] = true;
                matchKind[0] = 2;
            } else {
                matchKind[0] = 1;
            }

            if (enablePatterns && StringHelper.endsWith(name[0], "*", (short) 4)) {
                name[0] = StringHelper.substring(name[0], 0, name[0].length() - 1);
                matchesPattern[0] = true;
                matchKind[0] = 0;
            }
        } else {
            matchKind[0] = 0;
        }
    }

    private static void parseMemberNameSimple(
        int bindingAttr, String[] name, boolean[] ignoreCase, int[] matchKind
    ) {
        // Pattern detection is off and the pattern result is discarded, so '*' stays part of the
        // name.
        parseMemberName(bindingAttr, name, false, new boolean[]{false}, ignoreCase, matchKind);
    }

    private static boolean matchesType(RuntimeType type, int bindingAttr, String name, boolean matchesName, String namespace) {
        // Nested types are treated as public for the visibility check, and type candidates are
        // passed as never static.
        if (!matchesMember(type, bindingAttr,
            type.isPublicKind() || type.isNestedType(),
            type.isValueKind(), false, name, matchesName)) {
            return false;
        }

        // A null namespace skips the namespace comparison entirely, so a bare name matches in any
        // namespace.
        if (namespace != null && !type.getNamespace().equals(namespace)) {
            return false;
        }

        return true;
    }

    private static boolean matchesMember(
        MemberInfo member, int bindingAttr, boolean isPublic, boolean isValue, boolean isStatic, String name, boolean checkName) {
        // Check the visibility flags
        if (isPublic) {
            // Public members need bit 0x10 and non-public members need bit 0x20; a mask with
            // neither rejects everything.
            if ((bindingAttr & 0x10) == 0) {
                return false;
            }
        } else {
            if ((bindingAttr & 0x20) == 0) {
                return false;
            }
        }

        // Check whether this member was inherited
        boolean inherited = member.getDeclaringType() != member.getReflectedType();

        // Bit 2 keeps only members declared on the reflected type itself.
        if ((bindingAttr & 2) != 0 && inherited) {
            return false;
        }

        // Member kinds 32 and 128 skip the static/instance check
        if (member.getMemberKind() != 32 && member.getMemberKind() != 128) {
            // Static members need bit 8, and inherited static members also need bit 0x40. Instance
            // members need bit 4.
            if (isStatic) {
                if ((bindingAttr & 0x40) == 0 && inherited) {
                    return false;
                }
                if ((bindingAttr & 8) == 0) {
                    return false;
                }
            } else {
                if ((bindingAttr & 4) == 0) {
                    return false;
                }
            }
        }

        // Check that the member name matches
        if (checkName && !matchesName(member, name, (bindingAttr & 1) != 0)) {
            return false;
        }

        // Inherited members in this case must be virtual or abstract methods
        if ((bindingAttr & 2) == 0 && inherited && isValue && (bindingAttr & 0x20) != 0 &&
            !isStatic && (bindingAttr & 4) != 0) {

            MethodInfo method = com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.castTo(member, MethodInfo.class);
            if (method == null) {
                return false;
            }
            if (!method.isVirtual() && !method.isAbstract()) {
                return false;
            }
        }

        return true;
    }

    private static boolean matchesParameters(
        MethodBase method, int bindingAttr, int callConv, RuntimeType[] paramTypes) {
        // Check calling convention
        if ((callConv & 3) == 0) {
            if ((callConv & 2) != 0 && (method.getCallingConvention() & 2) == 0) {
                return false;
            }
            if ((callConv & 1) != 0 && (method.getCallingConvention() & 1) == 0) {
                return false;
            }
        }

        // Check parameter types
        if (paramTypes != null) {
            ParameterInfo[] args = method.getParameters();
            // A count mismatch is rejected unless one of the 0x3300 bits is set. Even then it
            // survives only for extra arguments to a method whose calling convention has bit 2,
            // for fewer arguments with bit 0x40000 where the first missing parameter is optional,
            // or else for a trailing array parameter with at most one argument missing.
            if (paramTypes.length != args.length) {
                if ((bindingAttr & 0x3300) == 0) {
                    return false;
                }
                boolean handled = false;
                if (paramTypes.length > args.length) {
                    if ((method.getCallingConvention() & 2) == 0) {
                        handled = true;
                    }
                } else if ((bindingAttr & 0x40000) == 0) {
                    handled = true;
                } else {
                    // a missing parameter must be optional
                    if (!args[paramTypes.length].isOptional()) {
                        handled = true;
                    }
                }
                if (handled) {
                    if (args.length != 0) {
                        if (paramTypes.length < args.length - 1) {
                            return false;
                        }

                        if (!args[args.length - 1].getParameterType().isComplexType()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else if ((bindingAttr & 0x10000) != 0 && (bindingAttr & 0x100) == 0) {
                for (int i = 0; i < args.length; ++i) {
                    if (paramTypes[i] != null && args[i].getParameterType() != paramTypes[i]) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private static boolean matchesName(MemberInfo member, String name, boolean ignoreCase) {
        if (ignoreCase) {
            // Only the member name is lowered here, so with ignoreCase a name that still holds
            // upper-case letters never matches.
            if (!StringHelper.equals(StringHelper.toLower(member.getName(), com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture.getInvariantCulture()), name, (short) 4)) {
                return false;
            }
        } else {
            if (!StringHelper.equals(member.getName(), name, (short) 4)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The cache reads effectiveClass, so a primitive's members come from its boxed class.
     */
    private MemberFinder getMemberCache() {
        if (memberCache == null) {
            memberCache = new MemberFinder(effectiveClass);
        }
        return memberCache;
    }

    private ConstructorInfo[] getConstructorsImpl(
        String name, int bindingAttr, int callConv, RuntimeType[] types, boolean enablePatterns
    ) {
        String[] nameHolder = {name};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        // Name parsing must run before the cache call, because it decides both the match kind and
        // the normalised name the cache is queried with.
        parseMemberName(bindingAttr, nameHolder, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];
        boolean matchIgnoreCase = ignoreCaseHolder[0];
        int matchKind = matchKindHolder[0];

        List result = new List();

        {
            // Constructors use the same kind and name query as the other member kinds.
            List candidates = getMemberCache().getConstructors(matchKind, matchName);

            // Bit 2 is toggled before comparing against each member's flags
            bindingAttr ^= 2;

            for (int i = 0; i < candidates.size(); ++i) {
                RuntimeMethodInfo candidate = (RuntimeMethodInfo) candidates.get_Item(i);

                // A constructor's flag set here is the value of getPosition; the same
                // all-bits-contained test as the other kinds is applied to it.
                if ((bindingAttr & candidate.getPosition()) != candidate.getPosition()) {
                    continue;
                }

                // Parameters are checked before the name, and the binding mask passed on is the
                // toggled one.
                if (!matchesParameters(candidate, bindingAttr, callConv, types)) {
                    continue;
                }

                // The name is compared again only for a stripped '*' pattern, where the cache was
                // asked with kind 0; otherwise selecting by kind and name is left to the cache.
                if (matchMatchesPattern && !matchesName(candidate, matchName, matchIgnoreCase)) {
                    continue;
                }

                result.addItem(candidate);
            }
        }

        return (ConstructorInfo[]) result.toArray(new ConstructorInfo[0]);
    }

    private MethodInfo[] getMethodsImpl(
        String name, int bindingAttr, int callConv, RuntimeType[] types, boolean enablePatterns
    ) {
        String[] nameHolder = {name};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        parseMemberName(bindingAttr, nameHolder, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];
        boolean matchIgnoreCase = ignoreCaseHolder[0];
        int matchKind = matchKindHolder[0];

        List result = new List();

        {
            // Same pipeline as constructors, with getMethodModifiers supplying each method's flag
            // bits.
            List candidates = getMemberCache().getMethods(matchKind, matchName);

            // Bit 2 is toggled before comparing against each member's flags
            bindingAttr ^= 2;

            for (int i = 0; i < candidates.size(); ++i) {
                MethodInfoImpl candidate = (MethodInfoImpl) candidates.get_Item(i);

                if ((bindingAttr & candidate.getMethodModifiers()) != candidate.getMethodModifiers()) {
                    continue;
                }

                if (!matchesParameters(candidate, bindingAttr, callConv, types)) {
                    continue;
                }

                if (matchMatchesPattern && !matchesName(candidate, matchName, matchIgnoreCase)) {
                    continue;
                }

                result.addItem(candidate);
            }
        }

        return (MethodInfo[]) result.toArray(new MethodInfo[0]);
    }

    private FieldInfo2[] getFieldsImpl(
        String name, int bindingAttr, boolean enablePatterns
    ) {
        String[] nameHolder = {name};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        parseMemberName(bindingAttr, nameHolder, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];
        boolean matchIgnoreCase = ignoreCaseHolder[0];
        int matchKind = matchKindHolder[0];

        List result = new List();

        {
            // Fields get the flag and pattern checks only; they have no parameters to test.
            List candidates = getMemberCache().getFields(matchKind, matchName);

            // Bit 2 is toggled before comparing against each member's flags
            bindingAttr ^= 2;

            for (int i = 0; i < candidates.size(); ++i) {
                FieldInfo candidate = (FieldInfo) candidates.get_Item(i);
                if ((bindingAttr & candidate.getModifiers3()) != candidate.getModifiers3()) {
                    continue;
                }

                if (matchMatchesPattern && !matchesName(candidate, matchName, matchIgnoreCase)) {
                    continue;
                }

                result.addItem(candidate);
            }
        }

        return (FieldInfo2[]) result.toArray(new FieldInfo2[0]);
    }

    private PropertyInfo2[] getPropertiesImpl(
        String name, int bindingAttr, RuntimeType[] types, boolean enablePatterns)
    {
        String[] nameHolder = {name};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        parseMemberName(bindingAttr, nameHolder, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];
        boolean matchIgnoreCase = ignoreCaseHolder[0];
        int matchKind = matchKindHolder[0];

        List result = new List();

        {
            // Properties are tested by their getKind bits.
            List candidates = getMemberCache().getProperties(matchKind, matchName);

            // Bit 2 is toggled before comparing against each member's flags
            bindingAttr ^= 2;

            for (int i = 0; i < candidates.size(); ++i) {
                PropertyInfo candidate = (PropertyInfo) candidates.get_Item(i);

                if ((bindingAttr & candidate.getKind()) != candidate.getKind()) {
                    continue;
                }

                if (matchMatchesPattern && !matchesName(candidate, matchName, matchIgnoreCase)) {
                    continue;
                }

                // Property parameter types are compared by count only: a null list accepts all,
                // and a list of one keeps properties taking exactly one parameter.
                if (types == null || candidate.getParameterTypes().length == types.length) {
                    result.addItem(candidate);
                }
            }
        }

        return (PropertyInfo2[]) result.toArray(new PropertyInfo2[0]);
    }

    private TypedMemberInfo[] getEventsImpl(
        String name, int bindingAttr, boolean enablePatterns) {
        String[] nameHolder = {name};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        parseMemberName(bindingAttr, nameHolder, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        String matchName = nameHolder[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];
        boolean matchIgnoreCase = ignoreCaseHolder[0];
        int matchKind = matchKindHolder[0];

        List result = new List();

        {
            // Events are tested by their getModifiers bits, and nothing else but the pattern name
            // is checked.
            List candidates = getMemberCache().getEvents(matchKind, matchName);

            // Bit 2 is toggled before comparing against each member's flags
            bindingAttr ^= 2;

            for (int i = 0; i < candidates.size(); ++i) {
                CustomAttributeMemberInfo candidate = (CustomAttributeMemberInfo) candidates.get_Item(i);
                if ((bindingAttr & candidate.getModifiers()) != candidate.getModifiers()) {
                    continue;
                }

                if (matchMatchesPattern && !matchesName(candidate, matchName, matchIgnoreCase)) {
                    continue;
                }

                result.addItem(candidate);
            }
        }

        return (TypedMemberInfo[]) result.toArray(new TypedMemberInfo[0]);
    }

    @Override
    public RuntimeType resolveType(String name, boolean ignoreCase) {
        String matchName = "";
        String matchNamespace = "";

        if (name == null) {
            throw new ArgumentNullException();
        }
        // 0x30 & ~8 is still 0x30, so both public (0x10) and non-public (0x20) candidates pass,
        // and the static bit is left clear.
        int bindingFlags = 0x30 & ~8;
        if (ignoreCase) {
            bindingFlags |= 1;
        }
        String[] fullName = {matchName};
        String[] namespace = {matchNamespace};
        // Example: "a.b.IFoo" gives namespace "a.b" and a name length of 4; a name without a dot
        // leaves the namespace null, so any namespace is accepted.
        splitFullName(name, namespace, fullName);
        matchNamespace = namespace[0];

        int[] matchKindHolder = {0};
        boolean[] ignoreCaseHolder = {ignoreCase};
        // Parsing resets the ignoreCase holder, so only bit 1 in bindingFlags decides case
        // folding.
        parseMemberNameSimple(bindingFlags, fullName, ignoreCaseHolder, matchKindHolder);
        matchName = fullName[0];
        int matchKind = matchKindHolder[0];
        // Candidates come from the interface list, not from nested types.
        List candidates = getMemberCache().getInterfaces(matchKind, matchName);

        AttributeType target = null;
        for (int i = 0; i < candidates.size(); ++i) {
            AttributeType candidate = (AttributeType) candidates.get_Item(i);
            // checkName is false, so the name is applied only through the cache query, while the
            // namespace is compared exactly.
            if (matchesType(candidate, bindingFlags, matchName, false, matchNamespace)) {
                // A second passing interface always makes the lookup fail instead of choosing
                // between them.
                if (target != null) {
                    throw new AmbiguousMatchException("Ambiguous match found.");
                } else {
                    target = candidate;
                }
            }
        }

        return target;
    }

    @Override
    public RuntimeType[] getInterfaces() {
        // Kind 0 with a null name asks the cache for every interface.
        List interfaces = getMemberCache().getInterfaces(0, null);

        RuntimeType[] result = new RuntimeType[interfaces.size()];
        for (int i = 0; i < interfaces.size(); ++i) {
            result[i] = (RuntimeType) interfaces.get_Item(i);
        }

        return result;
    }

    /**
     * effectiveClass must be set before underlyingType and computeFlags, since both read it.
     */
    public AttributeType(Class classType) {
        this.classType2 = classType;
        boolean primitive = classType.isPrimitive();
        this.effectiveClass = primitive ? com.belvovio.parser.internal.core.adapter.system.internal.boxing.BoxingHelper.toBoxedClass(classType) : classType;
        this.underlyingType = primitive ? com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.typeOf(effectiveClass) : this;
        this.attributes = computeFlags();

        // The enclosing class is taken from the class as given; for a primitive this is null.
        this.declaringType = classType.getDeclaringClass() != null
            ? com.belvovio.parser.internal.core.adapter.system.internal.helpers.Operators.typeOf(classType.getDeclaringClass())
            : null;
    }

    /**
     * Interfaces set 0x20, and a non-interface abstract class sets 0x80; Java interfaces carry the
     * abstract modifier, so without the interface guard they would get both. Final adds 0x100.
     */
    private int computeFlags() {
        int memberAttributes = 0;
        int modifiers = effectiveClass.getModifiers();

        if (effectiveClass.isInterface()) {
            memberAttributes |= 0x20;
        }
        if (Modifier.isAbstract(modifiers) && !effectiveClass.isInterface()) {
            memberAttributes |= 0x80;
        }
        if (Modifier.isFinal(modifiers)) {
            memberAttributes |= 0x100;
        }
        // A nested class takes one of 2, 3, 4 or 5 for public, private, protected or package
        // access, while a top-level class takes 1 if public and 0 otherwise. Example: a public
        // final nested class gives 0x100|2 = 0x102.
        if (effectiveClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(modifiers)) {
                memberAttributes |= 2;
            } else if (Modifier.isPrivate(modifiers)) {
                memberAttributes |= 3;
            } else if (Modifier.isProtected(modifiers)) {
                memberAttributes |= 4;
            } else // package private
            {
                memberAttributes |= 5;
            }
        } else {
            if (Modifier.isPublic(modifiers)) {
                memberAttributes |= 1;
            }
        }

        return memberAttributes;
    }

    @Override
    public Class getUnderlyingClass() {
        return this.classType2;
    }

    @Override
    public RuntimeEnvironment getAssembly() {
        // Every type reports the same shared environment instance.
        return RuntimeEnvironment.getInstance();
    }

    @Override
    public String getFullName() {
        return getUnderlyingClass().getName();
    }

    @Override
    public String getNamespace() {
        Package pkg = getUnderlyingClass().getPackage();
        // Class.getPackage returns null for primitive types and arrays, which map to the empty
        // string.
        return pkg != null ? pkg.getName() : "";
    }

    @Override
    public String getName() {
        // Uses the simple name, so a nested class is reported without its enclosing class and an
        // anonymous class gives an empty string.
        return getUnderlyingClass().getSimpleName();
    }

    @Override
    public RuntimeType getReflectedType() {
        // Because reflected and declaring types are the same, matchesMember never treats a nested
        // type returned by this class as inherited.
        return getDeclaringType();
    }

    /**
     * Both outputs start as null, so a null fullName leaves both null.
     */
    private static void splitFullName(String fullName, String[] namespace, String[] name) {
        namespace[0] = null;
        name[0] = null;

        if (fullName != null) {
            // Search for ending '.'
            int lastDotIndex = StringHelper.lastIndexOf(fullName, ".", (short) 4);
            // Splits at the last dot: everything before it is the namespace, and nameLen counts
            // the characters after it. A trailing dot, as in "a.b.", gives nameLen 0 and an empty
            // name.
            if (lastDotIndex != -1) {
                namespace[0] = StringHelper.substring(fullName, 0, lastDotIndex);

                int nameLen = fullName.length() - namespace[0].length() - 1;
                if (nameLen != 0) {
                    name[0] = StringHelper.substring(fullName, lastDotIndex + 1, nameLen);
                } else {
                    name[0] = "";
                }
            } else {
                name[0] = fullName;
            }
        }
    }

    @Override
    public RuntimeType getDeclaringType() {
        return this.declaringType;
    }

    @Override
    public RuntimeType getUnderlyingType() {
        return this.underlyingType;
    }

    private RuntimeType[] getNestedTypesImpl(
        String name, int bindingAttr, boolean enablePatterns) {
        String matchName = "";
        String matchNamespace = "";
        String[] fullName = new String[]{matchName};
        String[] namespace = new String[]{matchNamespace};
        boolean[] matchesPatternHolder = {false};
        boolean[] ignoreCaseHolder = {false};
        int[] matchKindHolder = {0};

        // The static bit is cleared, although matchesMember skips the static check for type member
        // kinds 32 and 128.
        bindingAttr &= ~8;
        splitFullName(name, namespace, fullName);
        matchNamespace = namespace[0];

        // Parsing runs after the split, so only the part after the last dot is lowered or
        // pattern-stripped.
        parseMemberName(bindingAttr, fullName, enablePatterns, matchesPatternHolder,
            ignoreCaseHolder, matchKindHolder);
        int matchKind = matchKindHolder[0];
        matchName = fullName[0];
        boolean matchMatchesPattern = matchesPatternHolder[0];

        List result = new List();
        List candidates = getMemberCache().getNestedTypes(matchKind, matchName);

        for (int i = 0; i < candidates.size(); ++i) {
            AttributeType candidate = (AttributeType) candidates.get_Item(i);
            // The name is compared again only when a pattern was parsed, while the namespace, when
            // present, always has to match exactly.
            if (matchesType(candidate, bindingAttr, matchName, matchMatchesPattern, matchNamespace)) {
                result.addItem(candidate);
            }
        }

        return (RuntimeType[]) result.toArray(new RuntimeType[0]);
    }

    @Override
    public Object invokeMemberImpl(
        String name, int bindingAttr, Binder binder, Object target, Object[] args, Placeholder[] modifiers,
        com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture culture, String[] namedParameters) {
        throw new NotImplementedException();
    }
}
