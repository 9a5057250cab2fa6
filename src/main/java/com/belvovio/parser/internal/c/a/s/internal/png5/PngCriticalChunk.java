/*
 * Base for chunks that are always marked required; subclasses supply the chunk id.
 */
package com.belvovio.parser.internal.c.a.s.internal.png5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.ImageInfo;

/**
 * Critical chunk.
 */
abstract class PngCriticalChunk extends PngChunk
{
	protected PngCriticalChunk(String id, ImageInfo info)
	{
		super(id, info);
	}

	@Override
	public final boolean isRequired()
	{
		return true;
	}
}
