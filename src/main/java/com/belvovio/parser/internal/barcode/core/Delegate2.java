/*
 * Base class for delegate objects, with static helpers to combine and remove them. The helpers
 * treat null as an empty delegate and require both operands to share the same runtime type from
 * TypeUtils.getType. Real work is dispatched to the overridable combineWith and removeOne hooks.
 * Each instance can also carry a tag, an argument array and a stored exception that throwException
 * rethrows on demand.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidDelegateException;

public abstract class Delegate2
{
    private Object tag;
    private RuntimeException exception;
    private Object[] arguments;

    /**
     * A plain delegate's invocation list holds only itself.
     */
    public Delegate2[] getInvocationList()
	{
		return new Delegate2[] { this };
	}

    public static Delegate2 combine(Delegate2 delegate1, Delegate2 delegate2)
	{
		if (delegate1 == null)
		{
			// If the first is null, the second is returned as is, including null.
			return delegate2 == null ? null : delegate2;
		}

		if (delegate2 == null)
		{
			return delegate1;
		}

		// The type check comes before dispatch, so combineWith and removeOne only ever see an
		// operand of their own runtime type.
		if (TypeUtils.getType(delegate1) != TypeUtils.getType(delegate2))
			throw new ArgumentException2(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", TypeUtils.getType(delegate1).getName(), TypeUtils.getType(delegate2).getName()));

		return delegate1.combineWith(delegate2);
	}

    /**
     * Folds left to right through the two-argument combine, so null entries are skipped; an empty
     * array gives null.
     */
    public static Delegate2 combine(Delegate2... delegates)
	{
		if (delegates == null)
		{
			return null;
		}

		Delegate2 result = null;
        for (Delegate2 delegate2 : delegates) {
            result = combine(result, delegate2);
        }

		return result;
	}

    /**
     * The base class cannot combine and throws, so subclasses that support combining must override
     * this.
     */
    protected Delegate2 combineWith(Delegate2 delegate2)
    {
        throw new InvalidDelegateException(StringUtils.EMPTY);
    }

    public static Delegate2 remove(Delegate2 delegate1, Delegate2 delegate2)
    {
        if (delegate1 == null)
        {
            return null;
        }

        if (delegate2 == null)
        {
            return delegate1;
        }

        if (TypeUtils.getType(delegate1) != TypeUtils.getType(delegate2))
        {
            throw new ArgumentException2(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", TypeUtils.getType(delegate1).getName(), TypeUtils.getType(delegate2).getName()));
        }

        // The removal result comes from the subclass hook; the base removeOne returns null when
        // the two are equal by equals.
        return delegate1.removeOne(delegate2);
    }

    protected Delegate2 removeOne(Delegate2 delegate)
    {
        if (this.equals(delegate))
            return null;
        else
            return this;
    }

    /**
     * Repeats remove until the result stops changing under equals. Example: with A and A, the
     * first pass gives null, which differs from A; the next pass gives null again, so null is
     * returned.
     */
    public static Delegate2 removeAll(Delegate2 delegate1, Delegate2 delegate2)
    {
        Delegate2 newOne = delegate1;
        while (isNotEqual(newOne = remove(newOne, delegate2), delegate1))
        {
            delegate1 = newOne;
        }

        return delegate1;
    }

    protected void setTag(Object tag)
    {
        this.tag = tag;
    }

    protected void setArguments(Object... arguments)
    {
        this.arguments = arguments;
    }

    /**
     * Requires setArguments to have been called, and the index must be within that array.
     */
    public Object getArgument(int argument)
    {
        return this.arguments[argument];
    }

    public Object getTag()
    {
        return tag;
    }

    public void setException(RuntimeException exception)
    {
        this.exception = exception;
    }

    /**
     * Does nothing when no exception is stored; a stored exception is not cleared, so every call
     * rethrows it.
     */
    public void throwException()
    {
        if (this.exception != null)
            throw exception;
    }
    
	/**
	 * Two nulls are equal; one null is unequal; otherwise the first operand's equals decides.
	 */
	public static boolean isEqual(Delegate2 delegate1, Delegate2 delegate2) {
		if (delegate1 == null) {
			return delegate2 == null ? true : false;
		}

		if (delegate2 == null) {
			return false;
		}

		return delegate1.equals(delegate2);
	}

	public static boolean isNotEqual(Delegate2 delegate1, Delegate2 delegate2) {
		return !isEqual(delegate1, delegate2);
	}
}
