package com.belvovio.parser.internal.c.a.s.internal.png5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.ImageInfo;

/**
 * Interface implemented by classes that can factory PngChunks.
 */
interface PngChunkFactory
{
	/**
	 * Creates a PngChunk object for the given image info.
	 */
	PngChunk createChunk(ImageInfo info);
}
