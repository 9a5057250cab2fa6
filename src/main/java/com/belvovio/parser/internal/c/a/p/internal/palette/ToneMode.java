package com.belvovio.parser.internal.c.a.p.internal.palette;

/**
 * Tone Adjustment Mode
 *
 */
public enum ToneMode {

    /**
     * The disable.
     */
    Disable,
    /**
     * The max.
     */
    Max,
    /**
     * The normal.
     */
    Normal,
    /**
     * The light.
     */
    Light;
}
