/*
 * Base for cache keys that can be chained through an optional parent key, so that a derived key
 * describes a sequence of derivation steps. Equality and hashing here cover only the parent chain.
 * Subclasses add their own fields and combine them with these results, and toString renders the
 * chain as a prefix for the subclass text.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public abstract class BaseCacheKey
{
	/**
	 * Null for a root key; equality, hash and text all start from this link.
	 */
	private final BaseCacheKey parent;

	protected BaseCacheKey()
	{
		this.parent = null;
	}

	protected BaseCacheKey(BaseCacheKey parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		BaseCacheKey other = ObjectCasts.castTo(obj, BaseCacheKey.class);
		if (other == null)
		{
			return false;
		}

		if (this.parent == null && other.parent == null)
		{
			return true;
		}
		else if (this.parent == null | other.parent == null)
		{
			return false;
		}
		else
		{
			return this.parent.equals(other.parent);
		}
	}

	@Override
	public int hashCode()
	{
		if (this.parent == null)
		{
			return 0;
		}
		else
		{
			return -324743029 + this.parent.hashCode();
		}
	}

	@Override
	public String toString()
	{
		if (this.parent == null)
		{
			return "";
		}
		else
		{
			TextBuilder2 sb = new TextBuilder2();
			this.appendChain(this.parent, sb);
			return sb.toString();
		}
	}

	private void appendChain(BaseCacheKey key, TextBuilder2 sb)
	{
		if (key.parent != null)
		{
			this.appendChain(key.parent, sb);
		}
		sb.append(key).append(" :: ");
	}
}
