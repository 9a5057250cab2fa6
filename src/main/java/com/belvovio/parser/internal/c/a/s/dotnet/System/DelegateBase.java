/*
 * Base class for delegate types that leaves invocation-list handling unimplemented: getting,
 * combining and removing all throw NotImplementedException. It adds equality operators that
 * compare by delegate id when both sides supply one and otherwise fall back to equals.
 * getDelegateId returns null here, so subclasses that don't override it are compared with equals.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

public abstract class DelegateBase extends Delegate2
{
	@Override
	public final Delegate2[] getInvocationList()
	{
		throw new NotImplementedException();
	}

	@Override
	protected Delegate2 combineImpl(Delegate2 d)
	{
		throw new NotImplementedException();
	}

	@Override
	protected final Delegate2 removeImpl(Delegate2 value)
	{
		throw new NotImplementedException();
	}

	public String getDelegateId()
	{
		return null;
	}

	/**
	 * Cases: both null gives true; d1 null with d2 non-null gives false; ids "a" and "a" give
	 * true. If either id is null, the result comes from d1.equals(d2).
	 */
	public static boolean op_Equality(DelegateBase d1, DelegateBase d2)
	{
		if (d1 == null)
		{
			return d2 == null;
		}
		String d1id = d1.getDelegateId();
		if (d1id != null && d2 != null && d2.getDelegateId() != null)
		{
			return d1id.equals(d2.getDelegateId());
		}
		return d1.equals(d2);
	}

	/**
	 * Mirrors op_Equality exactly and returns its opposite for every input.
	 */
	public static boolean op_Inequality(DelegateBase d1, DelegateBase d2)
	{
		if (d1 == null)
		{
			return d2 != null;
		}
		String d1id = d1.getDelegateId();
		if (d1id != null && d2 != null && d2.getDelegateId() != null)
		{
			return !d1id.equals(d2.getDelegateId());
		}
		return !d1.equals(d2);
	}
}
