package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;

/**
 * ObjectUtils provides common operations for instances of java.lang.Object
 * class.
 */
public final class ObjectUtils {

    /**
     * Compares two java.lang.Object instances with fast reference-equality
     * check and {@code equals} method comparison, therefore it can be
     * safely used for instances of any type.
     *
     * @param first  First object
     * @param second Second object
     * @return True if reference is identical or {@code equals} returns
     * True.
     */
    public static boolean referenceOrEquals(Object first, Object second) {
        // Two nulls are equal by reference; a single null never reaches equals.
        return first == second || first != null && second != null && first.equals(second);
    }

    /**
     * Compares two java.lang.Object instances with fast reference-equality
     * check.
     *
     * @param first  First object
     * @param second Second object
     * @return True if reference is identical.
     */
    public static boolean isSameReference(Object first, Object second) {
        return first == second;
    }

    /**
     * Gets class which underlies the specified instance.
     *
     * @param obj Instance which class is supposed to be returned.
     * @return Underlying class of the specified instance.
     */
    public static RuntimeType getType(Object obj) {
        if (obj == null) {
            throw new NullReferenceException();
        }

        if (obj instanceof ArrayHelper2) {
            // Wrapped arrays report the type of the array they hold, not the type of the wrapper.
            obj = ArrayHelper2.unwrap((ArrayHelper2) obj);
        }

        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(obj.getClass());
    }

    public static RuntimeType getType(int obj) {
        // The argument is ignored; the answer is always the primitive int type.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(Integer.TYPE);
    }
}
