package com.belvovio.parser.internal.core.api.engine.internal.stroke;

/**
 * Interface for every class that should handle path information.
 */
public interface PathSink
{
    /**
     * Signals that the path should be started in <paramref name="x"/>/<paramref name="y"/>.
     *
     * @param x Start X coordinate.
     * @param y Start Y coordinate.
     */
    void moveTo(float x, float y);

    /**
     * Signals to draw a line from the current position to <paramref name="x"/>/<paramref name="y"/>.
     *
     * @param x End X coordinate.
     * @param y End Y coordinate.
     */
    void lineTo3(float x, float y);

    /**
     * Signals to draw a quad bezier curve from the current position to <paramref name="x"/>/<paramref name="y"/>.
     *
     * @param cx Control point X coordinate.
     * @param cy Control point Y coordinate.
     * @param x  End X coordinate.
     * @param y  End Y coordinate.
     */
    void quadTo3(float cx, float cy, float x, float y);

    /**
     * Signals to draw a cubic bezier curve from the current position to <paramref name="x"/>/<paramref name="y"/>.
     *
     * @param cx1 Control point 1 X coordinate.
     * @param cy1 Control point 1 Y coordinate.
     * @param cx2 Control point 2 X coordinate.
     * @param cy2 Control point 2 Y coordinate.
     * @param x   End X coordinate.
     * @param y   End Y coordinate.
     */
    void curveTo3(float cx1, float cy1, float cx2, float cy2, float x, float y);

    /**
     * Signals to draw a line to the origin point to close the path.
     */
    void closePath3();

    /**
     * Signals that the currently running path operation has finished.<br/>
     *
     */
    void finish();
}
