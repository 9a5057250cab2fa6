/*
 * Wraps a java.lang.Class as a MetaType. Type questions such as superclass, array rank, element
 * type, annotations and modifier flags are answered straight from Java reflection, while member
 * queries go through a lazily built MemberLookup. Member searches share one path: parseMemberName
 * turns the requested name and binding bits into a lookup mode, the cache returns candidates for
 * that mode and name, and each find* method keeps the candidates whose own flag bits are covered
 * by the adjusted binding bits, with optional parameter or '*' name filters. Single-result getters
 * build on the same lookups and throw AmbiguousMatchException2 on conflicting hits, while the
 * select* methods hand several candidates to MatchSelector or a Binder. Primitive classes are held
 * as their wrapper class for reflection queries, while getNativeClass and the name getters still
 * report the original class.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.NonSerialized;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.AmbiguousMatchException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.util.TypeMatcher;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * Instances are fixed by the constructor (Java class, wrapper, enclosing type, modifier flags)
 * apart from the member cache, which is created on first use.
 */
@Marker
class RuntimeClassType extends MetaType {
    /**
     * The class passed to the constructor, possibly primitive; getNativeClass and the name getters
     * report this one.
     */
    private final Class sourceClass;
    /**
     * sourceClass, or its wrapper class when sourceClass is primitive; superclass, array,
     * annotation, modifier and member queries all read this field.
     */
    private final Class javaClass;
    /**
     * Returned by getTypeInfo: the wrapper class's MetaType for a primitive, otherwise this
     * instance itself; the attribute methods cast it to RuntimeClassType.
     */
    private final MetaType boxedType;
    /**
     * MetaType of the class that declares sourceClass, or null for a top-level class;
     * getReflectedType returns it as well.
     */
    private final MetaType enclosingType;
    /**
     * Computed once in the constructor from javaClass and handed out unchanged by
     * computeAttributes.
     */
    private final int modifierFlags;
    /**
     * Null until getMemberCache first runs; every lookup in this class goes through that method
     * rather than reading the field.
     */
    @NonSerialized
    private MemberLookup memberCache;

    @Override
    public MetaType getSuperClass() {
        // javaClass is used, so a primitive reports its wrapper's superclass: int yields the
        // MetaType of Number. Object and interfaces have no superclass and give null.
        if (this.javaClass.getSuperclass() != null) {
            return TypeUtils.<MetaType>toMetaType(javaClass.getSuperclass());
        }

        return null;
    }

    @Override
    protected boolean computeHasElementType() {
        // True for Java arrays and for any class assignable to ArrayUtils.
        return javaClass.isArray() || ArrayUtils.class.isAssignableFrom(javaClass);
    }

    @Override
    public boolean isByRef() {
        // True exactly when the class declares type parameters, so List (declared with one) gives
        // true and String gives false.
        return javaClass.getTypeParameters().length > 0;
    }

    @Override
    public MetaType[] getGenericArguments() {
        return super.getGenericArguments();
    }

    @Override
    public MetaType getElementType() {
        // Goes one level down: for int[][] the result is the MetaType of int[]; any non-array
        // class, including ArrayUtils types, gives null.
        if (javaClass.isArray()) {
            return TypeUtils.toMetaType(javaClass.getComponentType());
        }

        return null;
    }

    @Override
    public int getArrayRank() {
        // Non-arrays throw ArgumentException2. For arrays the loop peels one component type per
        // pass, so int[][] counts 2 and String[] counts 1.
        if (!this.javaClass.isArray()) {
            throw new ArgumentException2();
        } else {
            int count = 0;
            Class current = this.javaClass;
            while (current.isArray()) {
                count++;
                current = current.getComponentType();
            }
            return count;
        }
    }

    @Override
    protected int computeAttributes() {
        return this.modifierFlags;
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Object serves as the requested attribute type here, whereas getCustomAttributesOfType
        // passes the caller's type; inherit is forwarded either way.
        return AnnotationCollector.collectAnnotations(this, TypeUtils.toMetaType(Object.class), inherit);
    }

    @Override
    public Object[] getCustomAttributesOfType(MetaType attributeType, boolean inherit) {
        // Null is rejected first; the type's getTypeInfo() must then cast to RuntimeClassType,
        // which for a primitive is the wrapper's instance, or ArgumentException2 is thrown.
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            RuntimeClassType cast = TypeUtils.<RuntimeClassType>castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
            if (cast == null) {
                throw new ArgumentException2("Argument must be a Type", "attributeType");
            } else {
                return AnnotationCollector.collectAnnotations(this, cast, inherit);
            }
        }
    }

    @Override
    public Annotation[] getAnnotations() {
        return javaClass.getAnnotations();
    }

    @Override
    protected boolean computeMarshalByRef() {
        // True when javaClass is a wrapper that maps back to a primitive, such as Integer; because
        // the constructor swaps primitives for wrappers, int.class also yields true.
        return TypeMatcher.wrapperToPrimitive(javaClass) != null;
    }

    @Override
    public boolean isDefined(MetaType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException2("attributeType");
        } else {
            // Same validation as getCustomAttributesOfType, but only reports whether a matching
            // annotation exists.
            RuntimeClassType cast = TypeUtils.<RuntimeClassType>castTo(attributeType.getTypeInfo(), RuntimeClassType.class);
            if (cast == null) {
                throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
            } else {
                return AnnotationCollector.hasAnnotations(this, cast, inherit);
            }
        }
    }

    @Override
    protected boolean computeContextful() {
        // True when the type has an element type or is a COM object; otherwise the answer is
        // whether it is a reference type.
        return super.hasElementType() || super.isCOMObject() ? true : super.isReferenceType();
    }

    @Override
    public MemberInfo2[] getMembersOf(int memberTypes) {
        // Every finder runs with a null name, so parseMemberName selects mode 0 and no name filter
        // applies; memberTypes is passed as the binding bits, and call convention 3 is used for
        // methods and constructors.
        MethodBase[] methods = findMethods(null, memberTypes, 3, null, false);
        ConstructorInfo[] constructors = findConstructors(null, memberTypes, 3, null, false);
        ConstructorBase[] properties = findProperties(null, memberTypes, null, false);
        MethodMember[] events = findEvents(null, memberTypes, false);
        FieldInfo[] fields = findFields(null, memberTypes, false);
        MetaType[] nestedTypes = findNestedTypes(null, memberTypes, false);
        // Results are concatenated in a fixed order: methods, constructors, properties, events,
        // fields, then nested types, with dstOffset marking the next free slot.
        MemberInfo2[] infos = new MemberInfo2[(((methods.length + constructors.length) + properties.length) + events.length) + fields.length + nestedTypes.length];
        int dstOffset = 0;
        System.arraycopy(methods, 0, infos, dstOffset, methods.length);
        dstOffset = dstOffset + methods.length;
        System.arraycopy(constructors, 0, infos, dstOffset, constructors.length);
        dstOffset = dstOffset + constructors.length;
        System.arraycopy(properties, 0, infos, dstOffset, properties.length);
        dstOffset = dstOffset + properties.length;
        System.arraycopy(events, 0, infos, dstOffset, events.length);
        dstOffset = dstOffset + events.length;
        System.arraycopy(fields, 0, infos, dstOffset, fields.length);
        dstOffset = dstOffset + fields.length;
        System.arraycopy(nestedTypes, 0, infos, dstOffset, nestedTypes.length);
        dstOffset = dstOffset + nestedTypes.length;
        return infos;
    }

    @Override
    public MemberInfo2[] getMembersImpl(String name, int memberTypes, int bindingFlags) {
        // A null name throws; '*' suffix matching is allowed here because every finder is called
        // with allowSuffixToken true.
        if (name == null) {
            throw new ArgumentNullException2();
        } else {
            // Each kind starts as an empty array so the concatenation below can include kinds that
            // were not requested without null checks.
            MethodBase[] methods = new MethodBase[0];
            ConstructorInfo[] constructors = new ConstructorInfo[0];
            ConstructorBase[] properties = new ConstructorBase[0];
            MethodMember[] events = new MethodMember[0];
            FieldInfo[] fields = new FieldInfo[0];
            MetaType[] nestedTypes = new MetaType[0];
            // Each bit of memberTypes enables one finder: 8 methods, 1 constructors, 16
            // properties, 2 events, 4 fields, and either bit of 160 (32 or 128) nested types.
            // bindingFlags, not memberTypes, drives the filtering inside each finder.
            if ((memberTypes & 8) != 0) {
                methods = findMethods(name, bindingFlags, 3, null, true);
            }

            if ((memberTypes & 1) != 0) {
                constructors = findConstructors(name, bindingFlags, 3, null, true);
            }

            if ((memberTypes & 16) != 0) {
                properties = findProperties(name, bindingFlags, null, true);
            }

            if ((memberTypes & 2) != 0) {
                events = findEvents(name, bindingFlags, true);
            }

            if ((memberTypes & 4) != 0) {
                fields = findFields(name, bindingFlags, true);
            }

            if ((memberTypes & 160) != 0) {
                nestedTypes = findNestedTypes(name, bindingFlags, true);
            }

            // A value naming exactly one kind returns that finder's array directly, and 9 returns
            // methods followed by constructors in an ExecutableInfo array. Every other combination
            // falls to the default branch.
            switch (memberTypes) {
                case 1:
                    return constructors;
                case 2:
                    return events;
                case 4:
                    return fields;
                case 8:
                    return methods;
                case 9:
                    ExecutableInfo[] execs = new ExecutableInfo[methods.length + constructors.length];
                    System.arraycopy(methods, 0, execs, 0, methods.length);
                    System.arraycopy(constructors, 0, execs, methods.length, constructors.length);
                    return execs;
                case 16:
                    return properties;
                case 32:
                    return nestedTypes;
                case 128:
                    return nestedTypes;
                default:
                    // Worked example: memberTypes 12 runs findFields and findMethods; with 3
                    // methods and 2 fields the array has length 5, methods at 0..2 and fields at
                    // 3..4, since the other kinds stay empty.
                    MemberInfo2[] results = new MemberInfo2[(((methods.length + constructors.length) + properties.length) + events.length) + fields.length + nestedTypes.length];
                    int pos = 0;
                    if (methods.length > 0) {
                        System.arraycopy(methods, 0, results, pos, methods.length);
                    }

                    pos += methods.length;
                    if (constructors.length > 0) {
                        System.arraycopy(constructors, 0, results, pos, constructors.length);
                    }

                    pos += constructors.length;
                    if (properties.length > 0) {
                        System.arraycopy(properties, 0, results, pos, properties.length);
                    }

                    pos += properties.length;
                    if (events.length > 0) {
                        System.arraycopy(events, 0, results, pos, events.length);
                    }

                    pos += events.length;
                    if (fields.length > 0) {
                        System.arraycopy(fields, 0, results, pos, fields.length);
                    }

                    pos += fields.length;
                    if (nestedTypes.length > 0) {
                        System.arraycopy(nestedTypes, 0, results, pos, nestedTypes.length);
                    }

                    pos += nestedTypes.length;
                    return results;
            }
        }
    }

    static int computeModifiers(boolean isInstance, boolean isDeclaredOnly, boolean isNested) {
        // Builds binding bits from three choices. Worked numbers: (true, true, true) gives 16 | 2
        // | 72 = 90; (false, false, false) gives 32 | 4 = 36; (true, false, true) gives 16 | 8 =
        // 24.
        int bindings = isInstance ? 16 : 32;
        if (isDeclaredOnly) {
            bindings |= 2;
            if (isNested) {
                bindings |= 72;
            } else {
                bindings |= 4;
            }
        } else {
            if (isNested) {
                bindings |= 8;
            } else {
                bindings |= 4;
            }
        }

        return bindings;
    }

    @Override
    public ConstructorInfo[] getConstructors(int bindingFlags) {
        return findConstructors(null, bindingFlags, 3, null, false);
    }

    @Override
    protected ConstructorInfo selectConstructor(int bindingAttr, Binder binder, int callConvention, MetaType[] paramTypes, BoolArray[] referenceParameters) {
        // Candidates are prefiltered by findConstructors with paramTypes, so the count and
        // exact-type rules of matchesParameters already apply before selection.
        ConstructorInfo[] ctors = findConstructors(null, bindingAttr, 3, paramTypes, false);
        if (binder == null) {
            binder = MetaType.getDefaultBinder();
        }

        if (ctors.length == 0) {
            return null;
        } else if (paramTypes.length == 0 && ctors.length == 1) {
            ParameterInfo[] pr = ctors[0].getParameterInfoCache();
            if (pr == null || pr.length == 0) {
                return ctors[0];
            }
        }

        // Bit 65536 picks MatchSelector.selectExactMatch; otherwise the binder, the default one
        // when the caller gave none, chooses. Either result is cast to ConstructorInfo.
        return (bindingAttr & 65536) != 0 ? TypeUtils.<ConstructorInfo>castTo(MatchSelector.selectExactMatch(ctors, paramTypes, referenceParameters), ConstructorInfo.class) : TypeUtils.<ConstructorInfo>castTo(binder.selectMethod(bindingAttr, ctors, paramTypes, referenceParameters), ConstructorInfo.class);
    }

    @Override
    protected MethodBase selectMethod(String name, int bindingAttr, Binder binder, int callConvention, MetaType[] paramTypes, BoolArray[] referenceParameters) {
        // The caller's callConvention is forwarded to matchesParameters, unlike getMethods and the
        // other lookups, which pass 3.
        MethodBase[] candidates = findMethods(name, bindingAttr, callConvention, paramTypes, false);
        if (candidates.length == 0) {
            return null;
        } else {
            // With no argument types, a single candidate wins outright. A null paramTypes with
            // several candidates requires every one to share the first's signature, else
            // AmbiguousMatchException2, and then the most specific is chosen. An empty non-null
            // array with several candidates goes to the binder.
            if (paramTypes == null || paramTypes.length == 0) {
                if (candidates.length == 1) {
                    return candidates[0];
                }

                if (paramTypes == null) {
                    for (int i = 1; i < candidates.length; ++i) {
                        if (!MatchSelector.haveSameSignature(candidates[i], candidates[0])) {
                            throw new AmbiguousMatchException2("Ambiguous match found.");
                        }
                    }

                    return TypeUtils.<MethodBase>castTo(MatchSelector.selectMostSpecific(candidates, candidates.length), MethodBase.class);
                }
            }

            if (binder == null) {
                binder = MetaType.getDefaultBinder();
            }

            return TypeUtils.<MethodBase>castTo(binder.selectMethod(bindingAttr, candidates, paramTypes, referenceParameters), MethodBase.class);
        }
    }

    @Override
    public MethodBase[] getMethods(int bindingFlags) {
        // Null name (mode 0) and null paramTypes switch off the name and parameter filters,
        // leaving only the binding-bit test.
        return findMethods(null, bindingFlags, 3, null, false);
    }

    @Override
    public FieldInfo getField(String name, int bindingAttr) {
        int k = 0;
        int count = 0;
        if (name == null) {
            throw new ArgumentNullException2();
        } else {
            // Single-element arrays act as out-parameters for parseMemberNameSimple, which may
            // lowercase the name and sets the lookup mode; a trailing '*' is not treated specially
            // here.
            String[] xname = new String[]{name};
            boolean[] ignoreCase = new boolean[]{false};
            int[] mode = new int[]{0};
            parseMemberNameSimple(bindingAttr, xname, ignoreCase, mode);
            name = xname[0];
            boolean ignoreCaseObj = ignoreCase[0];
            int modeObj = mode[0];
            ObjectList list = getMemberCache().lookupFields(modeObj, name);
            FieldInfo match = null;
            // Flipping bit 2 reverses the subset test below for that bit: a field whose slot
            // includes 2 passes only when the caller left 2 clear. Example: bindingAttr 20 becomes
            // 22, and a slot of 18 passes because 22 & 18 is 18.
            bindingAttr ^= 2;
            boolean isBelowPublic = false;

            for (int i = 0; i < list.size(); ++i) {
                RuntimeFieldInfo rtField = (RuntimeFieldInfo) list.getItem(i);
                if ((bindingAttr & rtField.getSlot()) == rtField.getSlot()) {
                    // A second hit from the same declaring type is ambiguous at once; two hits
                    // whose declaring types are both public are remembered through isBelowPublic.
                    if (match != null) {
                        if (rtField.getDeclaringType() == match.getDeclaringType()) {
                            throw new AmbiguousMatchException2("Ambiguous match found.");
                        }

                        MetaType declaringType1 = match.getDeclaringType();
                        MetaType declaringType2 = rtField.getDeclaringType();
                        if (declaringType1.isPublic() && declaringType2.isPublic()) {
                            isBelowPublic = true;
                        }
                    }

                    // A later hit replaces the current match unless its declaring type is not a
                    // subclass of the match's declaring type and the match's declaring type is not
                    // public; in that case the earlier match is kept.
                    if (match != null) {
                        MetaType declaringType1 = match.getDeclaringType();
                        MetaType declaringType2 = rtField.getDeclaringType();
                        if (!declaringType2.isSubclassOf(declaringType1) && !declaringType1.isPublic()) {
                            continue;
                        }
                    }

                    match = rtField;
                }
            }

            // Nothing matched gives null, since isBelowPublic is only set once match is non-null.
            // If two public declaring types were seen and the final match's declaring type is
            // public too, the lookup throws.
            if (isBelowPublic && match.getDeclaringType().isPublic()) {
                throw new AmbiguousMatchException2("Ambiguous match found.");
            } else {
                return match;
            }
        }
    }

    @Override
    public FieldInfo[] getFields(int bindingFlags) {
        return findFields(null, bindingFlags, false);
    }

    @Override
    protected ConstructorBase getMethodImpl(String name, int bindingAttr, Binder binder, MetaType returnType, MetaType[] paramTypes, BoolArray[] referenceParameters) {
        if (name == null) {
            throw new ArgumentNullException2();
        } else {
            // Candidates come from findProperties, filtered by name and, when paramTypes is
            // non-null, by parameter count.
            ConstructorBase[] candidates = findProperties(name, bindingAttr, paramTypes, false);
            if (binder == null) {
                binder = MetaType.getDefaultBinder();
            }

            if (candidates.length == 0) {
                return null;
            } else {
                if (paramTypes == null || paramTypes.length == 0) {
                    if (candidates.length == 1) {
                        // With no argument types and one candidate, a given returnType must be the
                        // very same MetaType object as the candidate's return type, or null is
                        // returned.
                        if (returnType != null && returnType != candidates[0].getReturnType()) {
                            return null;
                        }

                        return candidates[0];
                    }

                    // Several candidates with no argument types can only be told apart by a
                    // returnType; without one the call throws.
                    if (returnType == null) {
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                    }
                }

                // Bit 65536 selects MatchSelector.selectExactProperty, otherwise the binder's
                // selectConstructor; both receive returnType.
                return (bindingAttr & 65536) != 0 ? MatchSelector.selectExactProperty(candidates, returnType, paramTypes, referenceParameters) : binder.selectConstructor(bindingAttr, candidates, returnType, paramTypes, referenceParameters);
            }
        }
    }

    @Override
    public ConstructorBase[] getProperties(int bindingAttr) {
        return findProperties(null, bindingAttr, null, false);
    }

    /**
     * Normalises a requested name and picks the cache lookup mode through single-element
     * out-arrays. A null name yields mode 0; otherwise bit 1 lowercases the name in the current
     * culture and gives mode 2, else mode 1. With allowSuffixToken and a trailing '*', the star is
     * dropped, usesSuffixToken is set and the mode becomes 0, leaving name filtering to
     * matchesName. Example: 'Get*' with bit 1 set becomes 'get', case-insensitive, mode 0.
     */
    private static void parseMemberName(int bindingFlags, String[] name, boolean allowSuffixToken, boolean[] usesSuffixToken, boolean[] isCaseInsensitive, int[] mode) {
        usesSuffixToken[0] = false;
        isCaseInsensitive[0] = false;
        if (name[0] != null) {
            if ((bindingFlags & 1) != 0) {
                name[0] = StringUtils.toLowerCase(name[0], CultureInfo2.getCurrentCulture());
                isCaseInsensitive[0] = true;
                mode[0] = 2;
            } else {
                mode[0] = 1;
            }

            if (allowSuffixToken && StringUtils.endsWith(name[0], "*", (short)4)) {
                name[0] = StringUtils.substring(name[0], 0, name[0].length() - 1);
                usesSuffixToken[0] = true;
                mode[0] = 0;
            }
        } else {
            mode[0] = 0;
        }

    }

    /**
     * Same parsing with suffix handling switched off; the suffix flag goes into a throwaway array.
     */
    private static void parseMemberNameSimple(int bindingFlags, String[] name, boolean[] isCaseInsensitive, int[] mode) {
        parseMemberName(bindingFlags, name, false, new boolean[]{false}, isCaseInsensitive, mode);
    }

    private static boolean matchesType(MetaType info, int bindingFlags, String nameNoSuffix, boolean hasSuffix, String namespace) {
        // Types are checked with isTypeMember false, so the bit 4 rule of matchesMember applies; a
        // non-null namespace must then equal getFullName() exactly, which for this class is the
        // package name.
        if (!matchesMember(info, bindingFlags, info.isKindClass() || info.isKindPrimitive(), info.isKindDelegate(), false, nameNoSuffix, hasSuffix)) {
            return false;
        } else {
            return namespace == null || info.getFullName().equals(namespace);
        }
    }

    private static boolean matchesMember(MemberInfo2 m, int bindingFlags, boolean isClassOrPrimitive, boolean isDelegate, boolean isTypeMember, String nameNoSuffix, boolean hasSuffix) {
        // Bit 16 is required for class-or-primitive members and bit 32 for all others.
        if (isClassOrPrimitive) {
            if ((bindingFlags & 16) == 0) {
                return false;
            }
        } else if ((bindingFlags & 32) == 0) {
            return false;
        }

        // As getReflectedType is defined in this class, it returns getDeclaringType, so a
        // RuntimeClassType checked through matchesType is never counted as inherited.
        boolean isInherited = m.getDeclaringType() != m.getReflectedType();
        if ((bindingFlags & 2) != 0 && isInherited) {
            return false;
        } else {
            // Members whose getArity() is 32 or 128 skip this block; for the rest, type members
            // need bit 8 and, when inherited, bit 64, while other members need bit 4.
            if (m.getArity() != 32 && m.getArity() != 128) {
                if (isTypeMember) {
                    if ((bindingFlags & 64) == 0 && isInherited) {
                        return false;
                    }

                    if ((bindingFlags & 8) == 0) {
                        return false;
                    }
                } else if ((bindingFlags & 4) == 0) {
                    return false;
                }
            }

            // The name is checked only for '*' lookups. The final case handles an inherited
            // delegate non-type member with bits 32 and 4 set and bit 2 clear: it passes only as a
            // MethodBase that is virtual or abstract, and anything else is rejected.
            if (hasSuffix && !matchesName(m, nameNoSuffix, (bindingFlags & 1) != 0)) {
                return false;
            } else if ((bindingFlags & 2) == 0 && isInherited && isDelegate && (bindingFlags & 32) != 0 && !isTypeMember && (bindingFlags & 4) != 0) {
                MethodBase mb = TypeUtils.<MethodBase>castTo(m, MethodBase.class);
                if (mb == null) {
                    return false;
                } else {
                    return mb.isVirtual() || mb.isAbstract();
                }
            } else {
                return true;
            }
        }
    }

    private static boolean matchesParameters(ExecutableInfo c, int bindingFlags, int callConvention, MetaType[] paramTypes) {
        if ((callConvention & 3) == 0) {
            if ((callConvention & 2) != 0 && (c.getRank() & 2) == 0) {
                return false;
            }

            if ((callConvention & 1) != 0 && (c.getRank() & 1) == 0) {
                return false;
            }
        }

        // A null paramTypes accepts any parameter list.
        if (paramTypes != null) {
            ParameterInfo[] pr = c.getParameterInfoCache();
            // A count mismatch is rejected outright unless one of the bits in 13056 is set. It is
            // then accepted: extra arguments with rank bit 2 set, fewer arguments with bit 262144
            // set and the parameter at the first missing position reporting isStatic(), or else a
            // last parameter with an element type and at most one argument missing. Every other
            // mismatch returns false.
            if (paramTypes.length != pr.length) {
                if ((bindingFlags & 13056) == 0) {
                    return false;
                }

                int optional = 0;
                if (paramTypes.length > pr.length) {
                    if ((c.getRank() & 2) == 0) {
                        ++optional;
                    }
                } else if ((bindingFlags & 262144) == 0) {
                    ++optional;
                } else if (!pr[paramTypes.length].isStatic()) {
                    ++optional;
                }

                // Example of the last-chance rule: with 3 parameters, 2 arguments reach the
                // element-type check, while 1 argument returns false because 1 < 3 - 1.
                if (optional != 0) {
                    if (pr.length == 0) {
                        return false;
                    }

                    if (paramTypes.length < pr.length - 1) {
                        return false;
                    }

                    ParameterInfo lpr = pr[pr.length - 1];
                    MetaType lpt = lpr.getDeclaringType();
                    if (!lpt.hasElementType()) {
                        return false;
                    }
                }
            } else if ((bindingFlags & 65536) != 0 && (bindingFlags & 256) == 0) {
                for (int i = 0; i < pr.length; ++i) {
                    if (paramTypes[i] != null) {
                        MetaType pri = pr[i].getDeclaringType();
                        MetaType left = paramTypes[i];
                        if (pri != left) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    private static boolean matchesName(MemberInfo2 m, String name, boolean ignoreCase) {
        // Called only for '*' lookups. With ignoreCase, the member's simple name is lowercased in
        // the current culture to meet the search name, which parseMemberName has already
        // lowercased; StringUtils.compareName decides the result.
        if (ignoreCase) {
            if (!StringUtils.compareName(StringUtils.toLowerCase(m.getSimpleName(), CultureInfo2.getCurrentCulture()), name, (short)4)) {
                return false;
            }
        } else if (!StringUtils.compareName(m.getSimpleName(), name, (short)4)) {
            return false;
        }

        return true;
    }

    private MemberLookup getMemberCache() {
        // Creates the MemberLookup for javaClass, the wrapper for primitives, on the first call
        // and returns the same instance afterwards.
        if (this.memberCache == null) {
            this.memberCache = new MemberLookup(this.javaClass);
        }

        return this.memberCache;
    }

    /**
     * Shared finder pattern: parse the name into a mode, fetch candidates for that mode and name,
     * flip bit 2, and keep each candidate whose getPosition() bits are all present in the flipped
     * flags, that passes matchesParameters and, for '*' lookups, matchesName. Survivors keep cache
     * order.
     */
    private ConstructorInfo[] findConstructors(String name, int bindingFlags, int callConvention, MetaType[] paramTypes, boolean allowSuffixToken) {
        int k = 0;
        int mode = 0;
        int cap = 0;
        String[] xname = new String[]{name};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveConstructors = new boolean[]{false};
        int[] match = new int[]{0};
        parseMemberName(bindingFlags, xname, allowSuffixToken, usesSuffixToken, isCaseInsensitiveConstructors, match);
        name = xname[0];
        boolean usesSuffixTokenConstructors = usesSuffixToken[0];
        // sensitive holds the case-insensitive flag and is passed on as matchesName's ignoreCase
        // argument.
        boolean sensitive = isCaseInsensitiveConstructors[0];
        int matchObj = match[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupConstructors(matchObj, name);
        bindingFlags ^= 2;

        for (int i = 0; i < list.size(); ++i) {
            RuntimeConstructorInfo rtCtor = (RuntimeConstructorInfo) list.getItem(i);
            if ((bindingFlags & rtCtor.getPosition()) == rtCtor.getPosition() && matchesParameters(rtCtor, bindingFlags, callConvention, paramTypes) && (!usesSuffixTokenConstructors || matchesName(rtCtor, name, sensitive))) {
                results.append(rtCtor);
            }
        }

        return (ConstructorInfo[]) results.toArray(new ConstructorInfo[0]);
    }

    /**
     * Same pattern as findConstructors, testing getSlot() and forwarding the caller's
     * callConvention to matchesParameters.
     */
    private MethodBase[] findMethods(String name, int bindingFlags, int callConvention, MetaType[] paramTypes, boolean allowSuffixToken) {
        int k = 0;
        int mode = 0;
        int cap = 0;
        String[] xname = new String[]{name};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveMethods = new boolean[]{false};
        int[] match = new int[]{0};
        parseMemberName(bindingFlags, xname, allowSuffixToken, usesSuffixToken, isCaseInsensitiveMethods, match);
        name = xname[0];
        boolean usesSuffixTokenMethods = usesSuffixToken[0];
        boolean sensitive = isCaseInsensitiveMethods[0];
        int matchObj = match[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupMethods(matchObj, name);
        bindingFlags ^= 2;

        for (int i = 0; i < list.size(); ++i) {
            ReflectedMethod rtMethod = (ReflectedMethod) list.getItem(i);
            if ((bindingFlags & rtMethod.getSlot()) == rtMethod.getSlot() && matchesParameters(rtMethod, bindingFlags, callConvention, paramTypes) && (!usesSuffixTokenMethods || matchesName(rtMethod, name, sensitive))) {
                results.append(rtMethod);
            }
        }

        return (MethodBase[]) results.toArray(new MethodBase[0]);
    }

    /**
     * Same pattern, filtering by getSlot() and, for '*' lookups, by name; fields get no parameter
     * check.
     */
    private FieldInfo[] findFields(String name, int bindingFlags, boolean allowSuffixToken) {
        int k = 0;
        int j = 0;
        int cap = 0;
        String[] xname = new String[]{name};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveFields = new boolean[]{false};
        int[] match = new int[]{0};
        parseMemberName(bindingFlags, xname, allowSuffixToken, usesSuffixToken, isCaseInsensitiveFields, match);
        name = xname[0];
        boolean usesSuffixTokenFields = usesSuffixToken[0];
        boolean sensitive = isCaseInsensitiveFields[0];
        int matchObj = match[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupFields(matchObj, name);
        bindingFlags ^= 2;

        for (int i = 0; i < list.size(); ++i) {
            RuntimeFieldInfo rtField = (RuntimeFieldInfo) list.getItem(i);
            if ((bindingFlags & rtField.getSlot()) == rtField.getSlot() && (!usesSuffixTokenFields || matchesName(rtField, name, sensitive))) {
                results.append(rtField);
            }
        }

        return (FieldInfo[]) results.toArray(new FieldInfo[0]);
    }

    /**
     * Same pattern using getPosition(); instead of matchesParameters, a non-null paramTypes only
     * requires the property's parameter count to equal its length, without comparing types.
     */
    private ConstructorBase[] findProperties(String name, int bindingFlags, MetaType[] paramTypes, boolean allowSuffixToken) {
        int k = 0;
        int j = 0;
        int cap = 0;
        String[] xname = new String[]{name};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveProperties = new boolean[]{false};
        int[] match = new int[]{0};
        parseMemberName(bindingFlags, xname, allowSuffixToken, usesSuffixToken, isCaseInsensitiveProperties, match);
        name = xname[0];
        boolean usesSuffixTokenProperties = usesSuffixToken[0];
        boolean sensitive = isCaseInsensitiveProperties[0];
        int matchObj = match[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupProperties(matchObj, name);
        bindingFlags ^= 2;

        for (int i = 0; i < list.size(); ++i) {
            PropertyInfoImpl rtProperty = (PropertyInfoImpl) list.getItem(i);

            if ((bindingFlags & rtProperty.getPosition()) == rtProperty.getPosition()
                    && (!usesSuffixTokenProperties || matchesName(rtProperty, name, sensitive))
                    && (paramTypes == null || rtProperty.getParameters().length == paramTypes.length)) {
                results.append(rtProperty);
            }
        }

        return (ConstructorBase[]) results.toArray(new ConstructorBase[0]);
    }

    /**
     * Searches events for the single one whose attribute bits are covered by the flipped flags. A
     * second such event throws AmbiguousMatchException2 whatever its declaring type, and no match
     * yields null.
     */
    @Override
    public MethodMember getFieldWithFlags(String name, int bindingAttr) {
        int k = 0;
        int j = 0;
        if (name == null) {
            throw new ArgumentNullException2();
        } else {
            String[] xname = new String[]{name};
            boolean[] ignoreCase = new boolean[]{false};
            int[] mode = new int[]{0};
            parseMemberNameSimple(bindingAttr, xname, ignoreCase, mode);
            name = xname[0];
            boolean ignoreCaseObj = ignoreCase[0];
            int modeObj = mode[0];
            ObjectList list = getMemberCache().lookupEvents(modeObj, name);
            MethodMetadata match = null;
            bindingAttr ^= 2;

            for (int l = 0; l < list.size(); ++l) {
                MethodMetadata rtEvent = (MethodMetadata) list.getItem(l);
                if ((bindingAttr & rtEvent.getAttributes()) == rtEvent.getAttributes()) {
                    if (match != null) {
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                    }

                    match = rtEvent;
                }
            }

            return match;
        }
    }

    /**
     * Returns every event the binding bits allow, with no name filter.
     */
    @Override
    public MethodMember[] getFieldsImpl(int bindingAttr) {
        return findEvents(null, bindingAttr, false);
    }

    /**
     * Same pattern, testing getAttributes() against the flipped flags; getFieldsImpl, getMembersOf
     * and getMembersImpl all use it.
     */
    private MethodMember[] findEvents(String name, int bindingFlags, boolean allowSuffixToken) {
        int k = 0;
        int j = 0;
        int cap = 0;
        String[] xname = new String[]{name};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveEvents = new boolean[]{false};
        int[] match = new int[]{0};
        parseMemberName(bindingFlags, xname, allowSuffixToken, usesSuffixToken, isCaseInsensitiveEvents, match);
        name = xname[0];
        boolean usesSuffixTokenEvents = usesSuffixToken[0];
        boolean sensitive = isCaseInsensitiveEvents[0];
        int matchObj = match[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupEvents(matchObj, name);
        bindingFlags ^= 2;

        for (int i = 0; i < list.size(); ++i) {
            MethodMetadata rtEvent = (MethodMetadata) list.getItem(i);
            if ((bindingFlags & rtEvent.getAttributes()) == rtEvent.getAttributes() && (!usesSuffixTokenEvents || matchesName(rtEvent, name, sensitive))) {
                results.append(rtEvent);
            }
        }

        return (MethodMember[]) results.toArray(new MethodMember[0]);
    }

    @Override
    public MetaType findTypeByName(String fullName, boolean ignoreCase) {
        String xname = "";
        String xns = "";
        int k = 0;
        if (fullName == null) {
            throw new ArgumentNullException2();
        } else {
            // 48 has no bit 8, so clearing it leaves 48, bits 16 and 32, which pass both kind
            // checks in matchesMember; ignoreCase adds bit 1. Bit 4 stays clear, so only entries
            // whose getArity() is 32 or 128 get through matchesMember.
            int bindingFlags = 48 & -9;
            if (ignoreCase) {
                bindingFlags |= 1;
            }

            String[] names = new String[]{xname};
            String[] namespaces = new String[]{xns};
            // Splits at the last dot: 'a.b.Inner' looks up 'Inner' and requires package 'a.b',
            // while a name without a dot leaves namespace null, so any package is accepted.
            splitQualifiedName(fullName, names, namespaces);
            String simpleName = names[0];
            String namespace = namespaces[0];

            int[] mode = new int[]{0};
            boolean[] ignoreCase1 = new boolean[]{ignoreCase};
            // Only the simple part is normalised; the namespace is still compared case-sensitively
            // when ignoreCase is set.
            parseMemberNameSimple(bindingFlags, names, ignoreCase1, mode);
            xname = names[0];
            boolean ignoreCaseObj = ignoreCase1[0];
            int modeObj = mode[0];
            ObjectList list = getMemberCache().lookupTypes(modeObj, xname);
            RuntimeClassType match = null;

            // A second surviving type throws; none returns null.
            for (int l = 0; l < list.size(); ++l) {
                RuntimeClassType rtType = (RuntimeClassType) list.getItem(l);
                if (matchesType(rtType, bindingFlags, xname, false, namespace)) {
                    if (match != null) {
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                    }

                    match = rtType;
                }
            }

            return match;
        }
    }

    @Override
    public MetaType[] getNestedTypes() {
        // Mode 0 with a null name asks the cache for every type entry; no binding filter applies
        // and the list is copied as is.
        ObjectList list = getMemberCache().lookupTypes(0, null);
        MetaType[] matches = new MetaType[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            matches[i] = (MetaType) list.getItem(i);
        }

        return matches;
    }

    public RuntimeClassType(Class nativeType) {
        this.sourceClass = nativeType;
        // For int.class, javaClass becomes Integer.class and boxedType the MetaType of Integer;
        // for other classes javaClass is the class itself and boxedType is this instance.
        final boolean isPrimitive = sourceClass.isPrimitive();
        this.javaClass = isPrimitive ? TypeMatcher.<Class>primitiveToWrapper(sourceClass) : sourceClass;
        this.boxedType = isPrimitive ? TypeUtils.<MetaType>toMetaType(this.javaClass) : this;
        // Must run after javaClass is assigned because computeModifierFlags reads it; a primitive
        // therefore gets its wrapper's modifier flags.
        modifierFlags = computeModifierFlags();
        // Finally assign the enclosing type.
        this.enclosingType = (sourceClass.getDeclaringClass() != null) ? TypeUtils.<MetaType>toMetaType(sourceClass.getDeclaringClass()) : null;
    }

    /**
     * Translates Java modifiers into the flag values named in the inline comments. Interfaces are
     * kept out of the abstract bit because Java reports every interface as abstract. Example: a
     * public static final nested class gives 0x100 | 0x02 = 0x102, and a public top-level
     * interface gives 0x20 | 0x01 = 0x21.
     */
    private int computeModifierFlags() {
        int result = 0;
        int modifiers = javaClass.getModifiers();

        if (javaClass.isInterface()) {
            result |= 0x0020; // TypeAttributes.Interface
        }
        if (Modifier.isAbstract(modifiers) && !javaClass.isInterface()) {
            result |= 0x0080; // TypeAttributes.Abstract
        }
        if (Modifier.isFinal(modifiers)) {
            result |= 0x0100; // TypeAttributes.Sealed
        }
        // Nested classes always get one visibility value from 0x02 to 0x05; a top-level class gets
        // only the 0x01 public bit, and a package-private one adds nothing.
        if (javaClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(modifiers)) {
                result |= 0x02; // TypeAttributes.NestedPublic
            } else if (Modifier.isPrivate(modifiers)) {
                result |= 0x03; // TypeAttributes.NestedPrivate
            } else if (Modifier.isProtected(modifiers)) {
                result |= 0x04; // TypeAttributes.NestedFamily
            } else {
                result |= 0x05; // TypeAttributes.NestedAssembly
            }
        } else {
            if (Modifier.isPublic(modifiers)) {
                result |= 0x01; // TypeAttributes.Public
            }
        }

        return result;
    }

    /**
     * Returns the original class, so int stays int here while javaClass is Integer.
     */
    @Override
    public Class getNativeClass() {
        return sourceClass;
    }

    @Override
    public RuntimeEnvironment getAssembly() {
        return RuntimeEnvironment.getInstance();
    }

    /**
     * Class.getName form, for example 'java.util.Map$Entry' for a nested class.
     */
    @Override
    public String getName() {
        return getNativeClass().getName();
    }

    @Override
    public String getFullName() {
        // Only the package name is returned. matchesType compares it exactly and case-sensitively,
        // even when ignoreCase is set, against the text before the last dot of a requested name.
        // Primitives and arrays have no package and report an empty name.
        Package p = getNativeClass().getPackage();
        return p != null ? p.getName() : "";
    }

    @Override
    public MemberInfo getDeclaringMember() {
        return null;
    }

    /**
     * Class.getSimpleName, for example 'Entry'; this is the text matchesName compares for '*'
     * lookups of nested types.
     */
    @Override
    public String getSimpleName() {
        return getNativeClass().getSimpleName();
    }

    /**
     * Being the declaring type, it makes matchesMember see declaring and reflected types as equal
     * for instances of this class.
     */
    @Override
    public MetaType getReflectedType() {
        return getDeclaringType();
    }

    // Splits at the last dot: the part before it goes to baseName, the rest to typeName.
    private static void splitQualifiedName(String fullName, String[] typeName, String[] baseName) {
        // Both outputs start null, so a null fullName leaves both null and parseMemberName then
        // picks mode 0.
        typeName[0] = null;
        baseName[0] = null;
        if (fullName != null) {
            int i = fullName.lastIndexOf('.');
            if (i != -1) {
                baseName[0] = StringUtils.substring(fullName, 0, i);
                // k is the number of characters after the dot: for 'a.b.C' it is 5 - 3 - 1 = 1,
                // and a trailing dot as in 'a.b.' gives 0 and an empty type name.
                int k = fullName.length() - baseName[0].length() - 1;
                if (k != 0) {
                    typeName[0] = StringUtils.substring(fullName, i + 1, k);
                } else {
                    typeName[0] = "";
                }
            } else {
                typeName[0] = fullName;
            }

        }
    }

    @Override
    public MetaType getDeclaringType() {
        return enclosingType;
    }

    @Override
    public MetaType getTypeInfo() {
        return boxedType;
    }

    /**
     * Returns the nested types that bindingFlags accept, via findNestedTypes with no name.
     */
    @Override
    public MetaType[] getInterfacesByKind(int bindingFlags) {
        return findNestedTypes(null, bindingFlags, false);
    }

    /**
     * Finds one nested type by a possibly dotted name: bit 8 is cleared, the name is split at its
     * last dot and the simple part normalised. A second match throws and none gives null; unlike
     * findTypeByName, the caller's flags decide which entries qualify.
     */
    @Override
    public MetaType getInterfaceWithFlags(String fullName, int bindingAttr) {
        int k = 0;
        String xname = "";
        String xns = "";
        int cap = 0;
        if (fullName == null) {
            throw new ArgumentNullException2();
        } else {
            String[] names = new String[]{xname};
            String[] namespaces = new String[]{xns};
            boolean[] ignoreCase = new boolean[]{false};
            int[] modes = new int[]{0};
            int xattrs = bindingAttr & -9;
            splitQualifiedName(fullName, names, namespaces);
            String namespace = namespaces[0];
            String simpleName = names[0];
            parseMemberNameSimple(xattrs, names, ignoreCase, modes);
            int mode = modes[0];
            String name = names[0];
            boolean ignoreCaseObj = ignoreCase[0];
            ObjectList list = getMemberCache().lookupNestedTypes(mode, name);
            RuntimeClassType match = null;

            for (int i = 0; i < list.size(); ++i) {
                RuntimeClassType rtType = (RuntimeClassType) list.getItem(i);
                if (matchesType(rtType, xattrs, name, false, namespace)) {
                    if (match != null) {
                        throw new AmbiguousMatchException2("Ambiguous match found.");
                    }

                    match = rtType;
                }
            }

            return match;
        }
    }

    /**
     * Clears bit 8, splits the name so a dotted request also filters by package, and passes
     * usesSuffixToken on as hasSuffix so '*' lookups are name-filtered in matchesMember. A null
     * name leaves both parts null and selects mode 0.
     */
    private MetaType[] findNestedTypes(String name, int bindingFlags, boolean allowSuffixToken) {
        int k = 0;
        int j = 0;
        String xname = "";
        String xns = "";
        int cap = 0;
        String[] names = new String[]{xname};
        String[] namespaces = new String[]{xns};
        boolean[] usesSuffixToken = new boolean[]{false};
        boolean[] isCaseInsensitiveProperties = new boolean[]{false};
        int[] match = new int[]{0};
        bindingFlags &= -9;
        splitQualifiedName(name, names, namespaces);
        String namespace = namespaces[0];
        String simpleName = names[0];
        parseMemberName(bindingFlags, names, allowSuffixToken, usesSuffixToken, isCaseInsensitiveProperties, match);
        int mode = match[0];
        String name1 = names[0];
        boolean usesSuffixTokenProperties = usesSuffixToken[0];
        boolean sensitive = isCaseInsensitiveProperties[0];
        ObjectList results = new ObjectList();
        ObjectList list = getMemberCache().lookupNestedTypes(mode, name1);

        for (int i = 0; i < list.size(); ++i) {
            RuntimeClassType rtType = (RuntimeClassType) list.getItem(i);
            if (matchesType(rtType, bindingFlags, name1, usesSuffixTokenProperties, namespace)) {
                results.append(rtType);
            }
        }

        return (MetaType[]) results.toArray(new MetaType[0]);
    }

    @Override
    public Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args, BoolArray[] modifiers, CultureInfo2 culture, String[] namedParameters) {
        // Always throws NotImplementedException2, whatever the arguments.
        throw new NotImplementedException2();
    }

    @Override
    public MetaType getGenericTypeDefinition() {
        // A name starting with 'java' or 'sun' returns null without consulting MetaType. The test
        // is a plain prefix, so 'javax.swing.JList' counts too, while primitive names such as
        // 'int' fall through to the superclass.
        String thisname = getName();
        if (thisname.startsWith("java") || thisname.startsWith("sun")) {
            return null;
        } else {
            return super.getGenericTypeDefinition();
        }
    }
}
