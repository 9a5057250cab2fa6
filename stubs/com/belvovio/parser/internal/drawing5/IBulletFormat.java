package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's bullet format.
 */
public interface IBulletFormat {
    /**
     * The engine's bullet type: 0 none, 1 symbol, 2 numbered (a picture bullet reads as a
     * symbol).
     */
    byte getType();
}
