/*
 * Cache entry holding a decoded image, its raw bytes, or both, each tagged with a freshly
 * generated unique key. Callers check hasSource or hasData before using the getters, which throw
 * InvalidOperationException when the field is null. The cache reads getWeight to size the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.cache.CacheItem;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public final class ImageDecodedEvent implements CacheItem
{
	private RasterImage2 source;
	private byte[] data;
	private final String uniqueKey;

	public ImageDecodedEvent(RasterImage2 source, byte[] data)
	{
		this.source = source;
		this.data = data;
		// The key is a new GUID each time, so two events built from the same bytes still get
		// distinct keys.
		this.uniqueKey = createUniqueKey();
	}
	public ImageDecodedEvent(byte[] data)
	{
		this.data = data;
		this.uniqueKey = createUniqueKey();
	}

	public ImageDecodedEvent(RasterImage2 source)
	{
		this.source = source;
		this.uniqueKey = createUniqueKey();
	}

	public final boolean hasSource()
	{
		return this.source != null;
	}

	public final RasterImage2 getSource()
	{
		if (!hasSource())
		{
			throw new InvalidOperationException();
		}
		return this.source;
	}

	public final void setSource(RasterImage2 value)
	{
		this.source = value;
	}

	public final boolean hasData()
	{
		return this.data != null;
	}

	public final byte[]	getData()
	{
		if (!hasData())
		{
			throw new InvalidOperationException();
		}
		return this.data;
	}

	public final String getUniqueKey()
	{
		return this.uniqueKey;
	}

	private String createUniqueKey()
	{
		return Guid.newGuid().toString("N");
	}

	@Override
	public final long getWeight()
	{
		// Byte length takes precedence over pixel area (height times width); with neither present
		// the weight is 0.
		if (hasData())
		{
			return ObjectCasts.toInt64Clamped(this.data.length, 9);
		}
		if (hasSource())
		{
			return ObjectCasts.toInt64Clamped(this.source.getHeight18() * this.source.getWidth24(), 9);
		}
		return 0;
	}
}
