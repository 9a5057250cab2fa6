/*
 * Null-argument guards that throw ArgumentNullException2 carrying the caller's parameter name, and
 * otherwise return normally. Every overload runs the same check and differs only in parameter
 * type. Java binds a call to the most specific overload for the argument's static type and falls
 * back to the Object version otherwise.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

class ArgumentChecks {
    /**
     * Catches any reference type not covered below. A bare null literal as the first argument will
     * not compile, because String, ArrayUtils and the other unrelated overloads are equally
     * specific.
     */
    public static void requireNonNull(Object obj, String paramName) {
        if (obj == null) {
            throw new ArgumentNullException2(paramName);
        }
    }


    public static void requireNonNull(ArrayUtils array, String paramName) {
        if (array == null) {
            throw new ArgumentNullException2(paramName);
        }
    }

    public static void requireNonNull(AbstractStream stream, String paramName) {
        if (stream == null) {
            throw new ArgumentNullException2(paramName);
        }
    }

    public static void requireNonNull(String str, String paramName) {
        if (str == null) {
            throw new ArgumentNullException2(paramName);
        }
    }

    public static void requireNonNull(GraphicsState2 state, String paramName) {
        if (state == null) {
            throw new ArgumentNullException2(paramName);
        }
    }

    public static void requireNonNull(ImageOptionsBase2 options, String paramName) {
        if (options == null) {
            throw new ArgumentNullException2(paramName);
        }

    }

    /**
     * Same check as the Object version; only the static parameter type differs.
     */
    public static void requireNonNull(Code39Decoder decoder, String paramName) {
        if (decoder == null) {
            throw new ArgumentNullException2(paramName);
        }
    }
}
