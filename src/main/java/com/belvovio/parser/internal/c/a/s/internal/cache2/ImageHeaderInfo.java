/*
 * Cache lookup key for an image: a string digest of its bytes, optionally paired with a derived
 * key describing a variant of that image. create hashes the bytes, and createDerived copies the
 * digest from an existing info and attaches the derived key. Variants of one image therefore share
 * the digest but differ by derived key.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CryptoTransform;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final public class ImageHeaderInfo
{
	private String keyString;
	private BaseCacheKey derivedKey;

	private ImageHeaderInfo(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		this.keyString = hashBytes(bytes);
	}

	private ImageHeaderInfo(ImageHeaderInfo info, BaseCacheKey derivedKey)
	{
		this.keyString = info.keyString;
		// Only the digest string is reused; the original's derived key is replaced, not chained.
		this.derivedKey = derivedKey;
	}

	private String hashBytes(byte[] bytes)
	{
		CryptoTransform md5 = new CryptoTransform();
		try
		{
			return EnumValueConverter.convert(md5.computeHash(bytes));
		}
		finally
		{
			if (md5 != null)
			{
				// The transform is disposed in finally so it is released even if hashing throws.
				md5.dispose();
			}
		}
	}

	@Override
	public int hashCode()
	{
		return (((-324743029 + this.keyString.hashCode()) * 486187739) + ((this.derivedKey == null) ? 0 : this.derivedKey.hashCode()));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		ImageHeaderInfo other = ObjectCasts.castTo(obj, ImageHeaderInfo.class);
		if (other == null)
		{
			return false;
		}

		boolean equalDerivedKeys;
		// Two nulls count as equal and a single null as unequal, so a base info never matches one
		// of its derived infos.
		if (this.derivedKey == null && other.derivedKey == null)
		{
			equalDerivedKeys = true;
		}
		else if (this.derivedKey == null | other.derivedKey == null)
		{
			equalDerivedKeys = false;
		}
		else
		{
			equalDerivedKeys = this.derivedKey.equals(other.derivedKey);
		}

		return StringHelper.areEqual(this.keyString, other.keyString) && equalDerivedKeys;
	}

	@Override
	public String toString()
	{
		return this.derivedKey == null ? this.keyString : StringHelper.format("base: {0} [derived: {1}]", new Object[] { this.keyString, this.derivedKey });
	}

	public static ImageHeaderInfo create(byte[] bytes)
	{
		return new ImageHeaderInfo(bytes);
	}

	public static ImageHeaderInfo createDerived(ImageHeaderInfo info, BaseCacheKey derivedKey)
	{
		return new ImageHeaderInfo(info, derivedKey);
	}
}
