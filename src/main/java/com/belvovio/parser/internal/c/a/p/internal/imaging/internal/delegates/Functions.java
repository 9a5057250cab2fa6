/*
 * Declares generic callback interfaces that take zero to four arguments and return a TResult.
 * OperandStack passes a Func1 to Enumerables.any and to matches to test stack entries.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates;

public abstract class Functions {

    /**
     * The class is also abstract, so it can never be instantiated and only its nested interfaces
     * are usable.
     */
    private Functions() {
    }

    public static interface Func0<TResult> {
        TResult invoke();
    }

    public static interface Func1<T, TResult> {
        TResult invoke(T arg);
    }

    public static interface Func2<T1, T2, TResult> {
        TResult invoke(T1 arg1, T2 arg2);
    }

    public static interface Func3<T1, T2, T3, TResult> {
        TResult invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public static interface Func4<T1, T2, T3, T4, TResult> {
        TResult invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
    }
}
