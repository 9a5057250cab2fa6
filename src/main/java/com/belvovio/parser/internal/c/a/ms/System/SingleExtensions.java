package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

/**
 * The members of System.Single, as static helpers over float; ToString turns to E notation for
 * exponents of 7 and more, as .NET does.
 */
@Extensions
public final class SingleExtensions {

    private SingleExtensions() {
    }

    public static String toString(float value) {
        // The (String) cast selects the format overload; a bare null would match the
        // IFormatProvider overload as well and not compile.
        return toString(value, (String) null);
    }

    public static String toString(float value, IFormatProvider provider) {
        // The provider is not used.
        return toString(value, (String) null);
    }

    public static String toString(float value, String format) {
        return DoubleExtensions.formatFloating(value, Float.toString(value), 7, format);
    }

    public static float parse(String s, int style, IFormatProvider provider) {
        // The string is parsed as a double and then narrowed. Values beyond float range become
        // infinity.
        return (float) DoubleExtensions.parse(s, style, provider);
    }
}
