/*
 * Base type for delegate objects whose invocation list, by default, is just the object itself. The
 * static combine and remove methods handle null operands, then require both operands to have the
 * same runtime type, and only then call the overridable combineImpl or removeImpl. The base
 * combineImpl refuses multicast, so combining two non-null delegates throws unless a subclass
 * overrides it. Each instance also holds a result, out/ref values and a pending exception, which
 * subclasses push and callers read back afterwards.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.MulticastNotSupportedException;

public abstract class Delegate2 {

    /**
     * Set by pushResult and returned by peekResult; it stays null until a result is pushed.
     */
    private Object result;
    /**
     * Stored by setException and rethrown by throwException; it is never cleared.
     */
    private RuntimeException exception;
    private Object[] outRefParams;

    public Delegate2[] getInvocationList() {
        return new Delegate2[]{this};
    }

    /**
     * A null operand is the identity: combine(null, d) and combine(d, null) both return d, and two
     * nulls give null. Only two non-null delegates reach the type check and combineImpl.
     */
    public static Delegate2 combine(Delegate2 first, Delegate2 second) {
        if (first == null) {
            if (second == null) {
                return null;
            } else {
                return second;
            }
        }

        if (second == null) {
            return first;
        }

        // Types are compared with != on the RuntimeType objects, so a subclass instance and its
        // parent's instance count as incompatible.
        if (ObjectUtils.getType(first) != ObjectUtils.getType(second)) {
            throw new ArgumentException(StringHelper.format(
                    "Incompatible Delegate Types. First is {0} second is {1}.",
                    new Object[]{ObjectUtils.getType(first).getFullName(), ObjectUtils.getType(second).getFullName()}));
        }

        return first.combineImpl(second);
    }

    /**
     * Folds left to right through the two-argument combine, so null elements are skipped:
     * combine(null, a, null) returns a. A null array returns null.
     */
    public static Delegate2 combine(Delegate2... delegates) {
        if (delegates == null) {
            return null;
        }
        Delegate2 del = null;
        for (Delegate2 delx : delegates) {
            del = Delegate2.combine(del, delx);
        }
        return del;
    }


    protected Delegate2 combineImpl(Delegate2 d) {
        throw new MulticastNotSupportedException(StringHelper.multicastNotSupported);
    }


    /**
     * A null source gives null and a null value leaves the source unchanged; otherwise the same
     * type check as combine applies before removeImpl runs.
     */
    public static Delegate2 remove(Delegate2 source, Delegate2 value) {
        if (source == null) {
            return null;
        }
        if (value == null) {
            return source;
        }

        if (ObjectUtils.getType(source) != ObjectUtils.getType(value)) {
            throw new ArgumentException(StringHelper.format(
                    "Incompatible Delegate Types. First is {0} second is {1}.",
                    new Object[]{ObjectUtils.getType(source).getFullName(), ObjectUtils.getType(value).getFullName()}));
        }
        return source.removeImpl(value);
    }

    /**
     * Removes only a delegate that equals this one, returning null; anything else leaves this
     * delegate in place.
     */
    protected Delegate2 removeImpl(Delegate2 d) {
        if (this.equals(d)) {
            return null;
        }
        return this;
    }

    /**
     * With the base removeImpl, if source equals value the first pass gives null and a second pass
     * on null gives null again, so null is returned; if they differ the first pass returns source
     * itself and the loop ends at once. The source parameter is reused to hold each new result.
     */
    public static Delegate2 removeAll(Delegate2 source, Delegate2 value) {
        Delegate2 newDelegate = source;
        // Keep removing until the result stops changing.
        while (Delegate2.op_Inequality(source = Delegate2.remove(source, value), newDelegate)) {
            newDelegate = source;
        }
        return newDelegate;
    }


    protected void pushResult(Object result) {
        this.result = result;
    }

    protected void pushOutRefParams(Object... outRefParams) {
        this.outRefParams = outRefParams;
    }

    /**
     * Throws NullPointerException if pushOutRefParams was never called, and
     * ArrayIndexOutOfBoundsException for a position outside the pushed values.
     */
    public Object peekOutRefParam(int pos) {
        return this.outRefParams[pos];
    }

    public Object peekResult() {
        return this.result;
    }

    public void setException(RuntimeException exception) {
        this.exception = exception;
    }

    public void throwException() {
        // Does nothing when no exception is stored; because the field is kept, each later call
        // throws the same exception again.
        if (this.exception != null)
            throw this.exception;
    }


    /**
     * Two nulls are equal and null never equals a non-null delegate; otherwise equality is decided
     * by d1.equals(d2).
     */
    public static boolean op_Equality(Delegate2 d1, Delegate2 d2) {
        if (d1 == null) {
            if (d2 == null)
                return true;
            else
                return false;
        } else {
            if (d2 == null)
                return false;
            else
                return d1.equals(d2);
        }
    }

    public static boolean op_Inequality(Delegate2 d1, Delegate2 d2) {
        return !Delegate2.op_Equality(d1, d2);
    }
}
