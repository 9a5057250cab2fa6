package com.belvovio.parser.internal.c.a.ms.System.Reflection;

/**
 * System.Reflection.Assembly: the one assembly here is the library itself.
 */
public class Assembly {

    private static final Assembly EXECUTING = new Assembly();

    private Assembly() {
    }

    public static Assembly getExecutingAssembly() {
        // Always the same instance, so results of separate calls compare identical.
        return EXECUTING;
    }
}
