/*
 * A mutable value holding a source, a line and a column, with field-wise equality and hashing.
 * Copies share the source object, and line and column are copied as ints. equals treats two null
 * sources as equal, and hashCode combines the same three fields, so equal positions hash alike.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

class SourcePosition extends TypedWrapper
{
	public TimeSpan2 source;
	public int line;
	public int column;

	public SourcePosition()
	{
	}

	public void copyTo(SourcePosition instance)
	{
		// source is shared by reference, not duplicated.
		instance.source = this.source;
		instance.line = this.line;
		instance.column = this.column;
	}

	public SourcePosition copy()
	{
		SourcePosition copied = new SourcePosition();
		this.copyTo(copied);
		return copied;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean fieldsEqual(SourcePosition other)
	{
		return ((TypeUtils.equalsOrBothNull(other.source, this.source)) && other.line == this.line && other.column == this.column);
	}

	@Override
	public boolean equals(Object other)
	{
		// With assertions enabled, a null argument fails here with AssertionError; otherwise the
		// next check returns false.
		assert other != null;
		if (TypeUtils.isSameReference(null, other))
		{
			return false;
		}
		if (TypeUtils.isSameReference(this, other))
		{
			return true;
		}
		if (!(other instanceof SourcePosition))
		{
			return false;
		}

		return this.fieldsEqual((SourcePosition)other);
	}

	public static boolean areEqual(SourcePosition left, SourcePosition right)
	{
		// left must be non-null; a null right behaves as described for equals.
		return left.equals(right);
	}

	@Override
	public int hashCode()
	{
		int hash = this.source != null ? this.source.hashCode() : 0;
		int mul = 31 * hash + this.line;
		mul = 31 * mul + column;

		return mul;
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		this.copyTo((SourcePosition)target);
	}
}
