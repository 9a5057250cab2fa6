/*
 * Cache key naming a transformation by a string tag, with no parent key, so two keys are equal
 * exactly when their tags compare equal through StringHelper.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TransformationsCacheKey extends BaseCacheKey
{
	private final String tag;

	public TransformationsCacheKey(String tag)
	{
		this.tag = tag;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		TransformationsCacheKey other = ObjectCasts.castTo(obj, TransformationsCacheKey.class);
		if (other == null)
		{
			return false;
		}

		return super.equals(obj) && StringHelper.areEqual(this.tag, other.tag);
	}

	@Override
	public int hashCode()
	{
		// The tag must be non-null here, since its hashCode is called directly.
		return ((-324743029 + this.tag.hashCode()) * 486187739) + super.hashCode();
	}

	@Override
	public String toString()
	{
		return StringHelper.format("{0}ImageCacheDerivedTransformationsKey, tag: {1}", new Object[] { super.toString(), this.tag });
	}
}
