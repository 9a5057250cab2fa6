/*
 * Cache key identified by a float width and height, with no parent key, so equality and hashing
 * rest only on these two values compared through FloatHelper.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ExtendedDerivedCacheKey extends BaseCacheKey
{
	private final float width;
	private final float height;

	public ExtendedDerivedCacheKey(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		ExtendedDerivedCacheKey other = ObjectCasts.castTo(obj, ExtendedDerivedCacheKey.class);
		if (other == null)
		{
			return false;
		}

		return super.equals(obj) &&
			FloatHelper.areEqual(this.width, other.width) &&
			FloatHelper.areEqual(this.height, other.height);
	}

	@Override
	public int hashCode()
	{
		// Each field is folded in with the same add-then-multiply-by-486187739 pattern, and the
		// base hash is added last; with a null parent that base term is 0.
		return (((-324743029 + FloatHelper.getHash(width)) * 486187739 + FloatHelper.getHash(height)) * 486187739) + super.hashCode();
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}ImageCacheDerivedExtendedKey, width: {1}, height: {2}", new Object[] { super.toString(), this.width, this.height });
	}
}
