package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * The members of System.Object, as static helpers.
 */
@Extensions
public final class ObjectExtensions {

    private ObjectExtensions() {
    }

    /**
     * Identity only; equals is never called.
     */
    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }

    /**
     * Object.Equals(a, b): the same reference, or both non-null and a.equals(b).
     */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    public static Type getType(Object obj) {
        // obj must not be null, since getClass on null throws NullPointerException.
        return Operators.typeOf(obj.getClass());
    }
}
