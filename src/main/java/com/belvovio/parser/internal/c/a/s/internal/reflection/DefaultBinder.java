/*
 * Chooses one method from a candidate list for given argument types. selectMethod runs three
 * stages: exact parameter-type identity, then a trailing Dimensions-marked parameter that absorbs
 * extra arguments, then loose compatibility through isTypeCompatible, where survivors are reduced
 * pairwise by findMostSpecific and compareTypeSpecificity. The static findBestMatch is a separate
 * path that filters with isSameClass and breaks ties by inheritance depth. No match gives null; a
 * tie that cannot be resolved raises AmbiguousMatchException.
 */
package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.AmbiguousMatchException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.AttributeChecks;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.Dimensions;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Default binder implementation
 */
public class DefaultBinder extends Binder {
    /**
     * Always searches with valueOnly false, so on this path parametersMatch never retries against
     * a parameter's getDeclaringType2.
     */
    @Override
    public MethodBase selectMethod(int bindingAttr, MethodBase[] match, RuntimeType[] types, Placeholder[] modifiers) {
        return findMatchingMethod(bindingAttr, match, types, modifiers, false);
    }

    /**
     * Decides whether an argument of instanceType may fill a parameter of targetType. The first
     * decisive check wins, in this order: identity, a null argument type (accepted), unequal
     * isClassType flags (rejected), nested targets via isAssignableTo, enum and Nullable2
     * unwrapping, the type-code table, then the Object, flagged and assignability fallbacks.
     */
    private static boolean isTypeCompatible(RuntimeType instanceType, RuntimeType targetType) {
        if (instanceType == targetType) {
            return true;
        }
        if (instanceType == null) {
            return true;
        }
        if (targetType.isClassType() != instanceType.isClassType()) {
            return false;
        }
        if (targetType.isNestedType()) {
            return (targetType.isAssignableTo(instanceType));
        }

        // An enum target is compared through its underlying type.
        if (targetType.isEnum()) {
            targetType = EnumBase.getUnderlyingType(targetType);

            if (instanceType == targetType)
                return true;
        }

        // A pointer type rooted at Nullable2 accepts its own first generic argument, so an
        // argument of type T fits a Nullable2 of T.
        if (targetType.isPointer() && targetType.getRootType() == ObjectCasts.typeOf(Nullable2.class)) {
            if (targetType.getGenericArguments()[0] == instanceType)
                return true;
        }

        int ac = RuntimeType.getTypeCode(instanceType);
        int pc = RuntimeType.getTypeCode(targetType);

        // Conversions allowed from each primitive type code to the target type code.
        switch (ac) {
            // Code 3 matches only itself; any other target breaks out to the fallbacks below
            // instead of returning.
            case 3:
                switch (pc) {
                    case 3:
                        return true;
                }
                break;

            // Unlike the later cases, code 4 never accepts an EnumBase target for enum arguments.
            case 4:
                switch (pc) {
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class);
                }

            case 5:
                switch (pc) {
                    case 7:
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            case 6:
                switch (pc) {
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            case 7:
                switch (pc) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            case 8:
                switch (pc) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            // Example: argument code 9 with parameter code 11 returns true, but parameter code 10
            // returns false unless the target is Object, or EnumBase with an enum argument.
            case 9:
                switch (pc) {
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            case 10:
                switch (pc) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return true;

                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            case 11:
            case 12:
                switch (pc) {
                    case 13:
                    case 14:
                        return true;
                    default:
                        return targetType == ObjectCasts.typeOf(Object.class) || instanceType.isEnum() && targetType == ObjectCasts.typeOf(EnumBase.class);
                }

            // Code 13 widens only to 14 or Object; unlisted codes such as 14 fall through to the
            // checks below.
            case 13:
                return pc == 14 || targetType == ObjectCasts.typeOf(Object.class);
        }


        // Only argument codes outside 3 to 13, or code 3 with another target, reach these
        // fallbacks, because every other case returns from the switch.
        if (targetType == ObjectCasts.typeOf(Object.class) && instanceType.isSpecialType())
            return true;


        if (targetType.isFlagged() && instanceType == ObjectCasts.typeOf(DataBuffer2.class))
            return true;


        return targetType.isAssignableTo(instanceType);
    }

    /**
     * match must be non-null, and types must be too, since its length is read in each stage. The
     * result of the first stage that finds a method is returned.
     */
    private MethodBase findMatchingMethod(int bindingAttr, MethodBase[] match,
                                          RuntimeType[] types, Placeholder[] modifiers,
                                          boolean valueOnly) {
        if (match == null) {
            throw new ArgumentNullException("match");
        }

        int i;
        MethodBase m = null;
        // First we try to find a method with exact parameters match
        for (i = 0; i < match.length; i++) {
            // Stage one needs the same parameter count and the identical RuntimeType at each
            // position. A second exact hit resets m to null and stops the loop, so two exact
            // matches fall through to the later stages rather than failing.
            MethodBase candidate = match[i];
            ParameterInfo[] pa = candidate.getParameters();
            if (pa.length != types.length)
                continue;
            int p;
            for (p = 0; p < types.length; ++p) {
                if (types[p] != pa[p].getParameterType())
                    break;
            }

            if (p == types.length) {
                if (m != null) { // more than 1 method found
                    m = null;
                    break;
                }
                m = candidate;
            }
        }

        if (m != null)
            return m;

        // Now we are looking for a paramArray
        for (i = 0; i < match.length; i++) {
            // Stage two needs Dimensions on the last parameter and at most one parameter more than
            // there are arguments, since that parameter may absorb none. Example: parameters (A,
            // B) with B's getDeclaringType2 being E match types (A), (A, E) and (A, E, E). The
            // first such candidate is returned with no ambiguity check.
            m = match[i];
            ParameterInfo[] pa = m.getParameters();
            if ((pa.length > types.length + 1) || (pa.length == 0))
                continue;
            if (!AttributeChecks.isDefined(pa[pa.length - 1], ObjectCasts.typeOf(Dimensions.class)))
                continue;

            RuntimeType elt = pa[pa.length - 1].getParameterType().getDeclaringType2();
            int p;
            for (p = 0; p < types.length; ++p) {
                if ((p >= pa.length - 1) ? (elt != types[p]) : (types[p] != pa[p].getParameterType()))
                    break;
            }
            if (p == types.length)
                return m;
        }

        // With bit 0x10000 set in bindingAttr the search ends after the two strict stages and
        // yields null.
        if ((bindingAttr & 0x10000) != 0)
            return null;
        // Now we loop on every method and search compatible parameters including the derived class
        MethodBase most = null;
        // Stage three keeps candidates of the same length whose arguments all pass
        // parametersMatch, and folds each one into the current winner through findMostSpecific.
        for (i = 0; i < match.length; i++) {
            m = match[i];
            ParameterInfo[] pa = m.getParameters();
            if (pa.length != types.length)
                continue;
            if (!parametersMatch(types, pa, valueOnly))
                continue;
            if (most != null) {
                most = findMostSpecific(most, m, types);
            } else {
                most = m;
            }
        }
        return most;
    }

    /**
     * When valueAndRuntimeTypeOnly is set, a failed check against a class-type parameter is
     * retried against its getDeclaringType2; any position that still fails rejects the candidate.
     */
    private static boolean parametersMatch(RuntimeType[] parameterTypes, ParameterInfo[] pa, boolean valueAndRuntimeTypeOnly) {
        for (int p = 0; p < parameterTypes.length; ++p) {
            boolean b = isTypeCompatible(parameterTypes[p], pa[p].getParameterType());
            if (!b && valueAndRuntimeTypeOnly) {
                RuntimeType prt = pa[p].getParameterType();
                if (prt.isClassType())
                    b = isTypeCompatible(parameterTypes[p], prt.getDeclaringType2());
            }
            if (!b)
                return false;
        }
        return true;
    }

    /**
     * Each parameter pair votes through compareTypeSpecificity: a negative vote favours m1, a
     * positive one m2, and votes both ways throw. Example: (Sub, Object) against (Base, Object)
     * votes -1 then 0 and returns m1. With no vote, the method whose declaring type subclasses the
     * other's wins, then the one without bit 2 in its calling convention; otherwise the match is
     * ambiguous.
     */
    private MethodBase findMostSpecific(MethodBase m1, MethodBase m2, RuntimeType[] parameterTypes) {
        ParameterInfo[] p1 = m1.getParameters();
        ParameterInfo[] p2 = m2.getParameters();
        int res = 0;
        for (int i = 0; i < p1.length; ++i) {
            int r = compareTypeSpecificity(p1[i].getParameterType(), p2[i].getParameterType());
            if (r == 0) {
                continue;
            }
            if (res != 0 && res != r) {
                throw new AmbiguousMatchException();
            }
            res = r;
        }
        if (res != 0) {
            return res > 0 ? m2 : m1;
        }

        RuntimeType dt1 = m1.getDeclaringType();
        RuntimeType dt2 = m2.getDeclaringType();
        if (dt1 != dt2) {
            if (dt1.isSubclassOf(dt2)) {
                return m1;
            }
            if (dt2.isSubclassOf(dt1)) {
                return m2;
            }
        }

        boolean v1 = (m1.getCallingConvention() & 2) != 0;
        boolean v2 = (m2.getCallingConvention() & 2) != 0;
        if (v1 && !v2) {
            return m2;
        }
        if (v2 && !v1) {
            return m1;
        }

        throw new AmbiguousMatchException();
    }

    /**
     * Negative means t1 is more specific, positive means t2 is, zero means undecided. Generic
     * types rank below non-generic ones, two generic definitions are compared through
     * getDeclaringType2, a subclass beats its superclass, and a nested type listed among the
     * other's interfaces loses to that type.
     */
    private int compareTypeSpecificity(RuntimeType t1, RuntimeType t2) {
        if (t1 == t2) {
            return 0;
        }
        if (t1.isGenericType() && !t2.isGenericType()) {
            return 1;
        }
        if (!t1.isGenericType() && t2.isGenericType()) {
            return -1;
        }
        if (t1.isGenericDefinition() && t2.isGenericDefinition()) {
            return compareTypeSpecificity(t1.getDeclaringType2(), t2.getDeclaringType2());
        }
        if (t1.isSubclassOf(t2)) {
            return -1;
        }
        if (t2.isSubclassOf(t1)) {
            return 1;
        }
        if (t1.isNestedType()) {
            int io = ArrayHelper2.indexOf(t2.getInterfaces(), t1, 0, t2.getInterfaces().length);
            if (io >= 0)
                return 1;
        }
        if (t2.isNestedType()) {
            int io = ArrayHelper2.indexOf(t1.getInterfaces(), t2, 0, t1.getInterfaces().length);
            if (io >= 0)
                return -1;
        }
        return 0;
    }

    // Static methods
    public static MethodBase findBestMatch(MethodBase[] methods, RuntimeType[] types, Placeholder[] modifiers) {
        // Keeps methods whose cached parameters begin with exactly the given types by isSameClass,
        // and skips parameterless ones even when types is empty. Zero survivors give null, one is
        // returned directly, and several go to findMostDerived with their count.
        if (methods == null) {
            throw new ArgumentNullException("match");
        }

        MethodBase[] filteredMethods = new MethodBase[methods.length]; // filtered methods
        int count = 0;

        for (int i = 0; i < methods.length; i++) {
            ParameterInfo[] p = methods[i].getCachedParameters();
            if (p.length == 0) {
                continue;
            }

            int j;
            for (j = 0; j < types.length; j++) {
                if (!p[j].getParameterType().isSameClass(types[j])) {
                    break;
                }
            }

            if (j >= types.length) {
                filteredMethods[count] = methods[i];
                count++;
            }
        }

        switch (count) {
            case 0:
                return null;

            case 1:
                return filteredMethods[0];

            default:
                return findMostDerived(filteredMethods, count);
        }
    }

    /* Picks, among the first n methods, the one whose declaring type is deepest in the hierarchy.
     */
    static MethodBase findMostDerived(MethodBase[] methods, int n) {
        // Depth is at least 1, so the first candidate always replaces the initial 0. A later
        // candidate at the current maximum depth throws and a shallower one is skipped: depths 2,
        // 3, 1 return the second method, while 2, 2 throw.
        MethodBase current = null;
        int deepness = 0;
        for (int i = 0; i < n; i++) {
            RuntimeType declaringType = methods[i].getDeclaringType();
            int d = getHierarchyDepth(declaringType);
            if (d == deepness) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            } else if (d > deepness) {
                current = methods[i];
                deepness = d;
            }
        }

        return current;
    }

    /**
     * Counts t and each base above it, so a type with no base has depth 1 and its direct subclass
     * has depth 2.
     */
    static int getHierarchyDepth(RuntimeType t) {
        int depth = 0;

        do {
            depth++;
            t = t.getBaseType();
        } while (t != null);

        return depth;
    }

    /**
     * True when both cached lists have equal length and pairwise isSameClass types; two empty
     * lists count as equal.
     */
    static boolean haveSameParameterTypes(MethodBase object1, MethodBase object2) {
        ParameterInfo[] params1 = object1.getCachedParameters();
        ParameterInfo[] params2 = object2.getCachedParameters();

        int c = params1.length;
        if (c != params2.length) {
            return false;
        }

        for (int i = 0; i < c; i++) {
            if (!params1[i].getParameterType().isSameClass(params2[i].getParameterType())) {
                return false;
            }
        }

        return true;
    }
}
