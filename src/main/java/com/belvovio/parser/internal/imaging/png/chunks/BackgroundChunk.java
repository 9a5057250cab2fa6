package com.belvovio.parser.internal.imaging.png.chunks;

/**
 * Base Background Chunk
 */
public abstract class BackgroundChunk extends PngChunk {
}
