/*
 * Declares generic callback interfaces that return nothing and take zero, two, three, four, five
 * or six arguments. Callers pass behaviour around as an object that implements one of them and run
 * it through invoke.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates;

/// <summary>
/// Predefined anonymous function types.
/// </summary>
public abstract class Actions {
    public static interface Action0 {
        void invoke();
    }

    public static interface Action2<T1, T2> {
        void invoke(T1 arg1, T2 arg2);
    }

    public static interface Action3<T1, T2, T3> {
        void invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public static interface Action4<T1, T2, T3, T4> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
    }

    public static interface Action5<T1, T2, T3, T4, T5> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
    }

    public static interface Action6<T1, T2, T3, T4, T5, T6> {
        void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6);
    }
}
