package com.belvovio.parser.internal.c.a.b.internal.printing;

/**
 * Default paper parameters.
 */
public class PaperDefaults
{
    /** Default width of the paper. */
    public static final int DEFAULT_WIDTH = 200;

    /** Default height of the paper. */
    public static final int DEFAULT_HEIGHT = 200;

    /** Default orientation of the paper. */
    public static final int DEFAULT_ORIENTATION = -3;

    /** The name of the default paper. */
    public static final String DEFAULT_PAPER_NAME = "A4";

    /** Width of the A4 paper. */
    public static final int A4_WIDTH = 827;

    /** Height of the A4 paper. */
    public static final int A4_HEIGHT = 1167;

    /** Default margin. */
    public static final int DEFAULT_MARGIN = 9;
}
