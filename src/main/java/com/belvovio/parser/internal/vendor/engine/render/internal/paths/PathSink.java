/*
 * Receives move, line, quadratic, cubic and close commands in path order; PathDispatcher calls
 * finish once after the last command.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

/**
 * Receives path drawing commands.
 */
public interface PathSink {
    void moveTo(float x, float y);

    void lineTo2(float x, float y);

    void quadTo2(float c1X, float c1Y, float endX, float endY);

    void curveTo2(float c1X, float c1Y, float c2X, float c2Y, float endX, float endY);

    void closePath2();

    void finish();
}
