/*
 * Fixed codec constants plus public mutable defaults that start from them; TILE is twice MIN_RUN,
 * so 8. The defaults are non-final statics, so any change is seen process-wide.
 */
package com.belvovio.parser.internal.imaging.core;

public class CodecSettings
{
	public static final int BLOCK_SIZE = 128;
	public static final int MIN_RUN = 4;
	public static final int WINDOW = 4;
	public static final int STEP = 4;
	public static final int TILE = MIN_RUN * 2;
	public static final int MAX_ITERATIONS = 10;
	public static final int MAX_VALUE = 255;

	public static int defaultSize       = 64;
	public static int defaultIterations = MAX_ITERATIONS;
	public static int defaultMinRun     = MIN_RUN;
	public static int defaultWindow     = WINDOW;
	public static int defaultTile       = TILE;
}
