package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.GC: finalization is the JVM's business, so the requests are accepted and have no effect.
 */
public final class GC {

    private GC() {
    }

    public static void suppressFinalize(Object obj) {
        // The only effect is the argument check, as in .NET.
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }
    }
}
