/*
 * Cache key for a darker or lighter variant, identified by an integer multiplier. It always has a
 * null parent, since its only constructor calls the no-parent base constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DarkerLighterCacheKey extends BaseCacheKey
{
	private final int multiplier;

	public DarkerLighterCacheKey(int multiplier)
	{
		this.multiplier = multiplier;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		DarkerLighterCacheKey other = ObjectCasts.castTo(obj, DarkerLighterCacheKey.class);
		if (other == null)
		{
			return false;
		}

		// The base check compares parent chains, which are both null here, so equality comes down
		// to the multiplier.
		return super.equals(obj) && Int32.areEqual(this.multiplier, other.multiplier);
	}

	@Override
	public int hashCode()
	{
		return (((-324743029 + Int32.getHash(this.multiplier)) * 486187739) + super.hashCode());
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}ImageCacheDerivedDarkerLighterKey, multiplier: {1}", new Object[] { super.toString(), this.multiplier });
	}
}
