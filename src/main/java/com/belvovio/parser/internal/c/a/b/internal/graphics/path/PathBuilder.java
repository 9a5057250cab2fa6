package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * An object, similar to {@link java.awt.geom.PathIterator} with functionality to draw line ends.
 */
public interface PathBuilder {
    /**
     * Add point as move-to command to start of the first segment
     * @param x x-coordinate
     * @param y y-coordinate
     */
    void moveToStart(float x, float y);

    /**
     * Add point as line-to command at the front of the end items of the first segment
     * @param x x-coordinate
     * @param y y-coordinate
     */
    void lineToStart(float x, float y);

    /**
     * Add point as move-to command to end of the current segment
     * @param x x-coordinate
     * @param y y-coordinate
     */
    void moveTo(float x, float y);

    /**
     * Add point as line-to command to end of the current segment
     * @param x x-coordinate
     * @param y y-coordinate
     */
    void lineTo(float x, float y);

    /**
     * Add a four-value curve command to end of the current segment
     */
    void curveTo(float startX, float startY, float x1, float y1, float x2, float y2);

    /**
     * Add a six-value curve command to end of the current segment
     */
    void quadTo(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Add point as line-to command to the end items of the current segment
     */
    void lineToEnd(float x, float y);

    /**
     * Add a four-value curve command to the end items of the current segment
     */
    void curveToEnd(float startX, float startY, float x1, float y1, float x2, float y2);

    /**
     * Add a six-value curve command to the end items of the current segment
     */
    void quadToEnd(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Closes the current segment.
     */
    void closePath();

    /**
     * Draws the start and end caps and writes the collected segments to the target.
     */
    void drawOutline(PointF2 endPrevPoint,
                     PointF2 startNextPoint,
                     PointF2 startPrevDir,
                     PointF2 endNextDir,
                     PointF2 startStrokePoint,
                     PointF2 endStrokePoint);

    /**
     * @return first segment
     */
    PathSegment currentSegment();

    /**
     * @return last segment
     */
    PathSegment lastSegment();

}
