package com.belvovio.parser.internal.c.a.s.internal.stroke;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/**
 * Interface for stroke shapes settings for line endings
 */
public interface PathSink
{
    /**
     * Add path geometry from X,Y to original stroke start path
     * @param x0 path geometry X
     * @param y0 path geometry Y
     */
    void moveTo(float x0, float y0);

    /**
     * Add path geometry from X0,Y0 to X,Y to original stroke start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    void lineTo(float x0, float y0);

    /**
     * Add path geometry from X,Y to original stroke end path
     * @param x0 path geometry X
     * @param y0 path geometry Y
     */
    void moveToBack(float x0, float y0);

    /**
     * Add path geometry from X0,Y0 to X,Y to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    void lineToBack(float x0, float y0);

    /**
     * Add quad bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     */
    void quadTo(float x0, float y0, float x1, float y1, float x2, float y2);

    /**
     * Add cubic bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     * @param x3 path geometry X3
     * @param y3 path geometry Y3
     */
    void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Add path geometry from X0,Y0 to X,Y to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    void lineToFront(float x0, float y0);

    /**
     * Add quad bezier path geometry to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     */
    void quadToBack(float x0, float y0, float x1, float y1, float x2, float y2);

    /**
     * Add cubic bezier path geometry to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     * @param x3 path geometry X3
     * @param y3 path geometry Y3
     */
    void cubicToBack(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Indicate that path is finished
     */
    void endPath();

    /**
     * Draws the line caps for the given curve points
     * @param velocity02 velocity vectors for pt0
     * @param pt1 point P1
     * @param velocity21 velocity vectors for pt2
     * @param pt2 point P2
     * @param velocity32 velocity vectors for pt3
     * @param pt3 point P3
     */
    void drawCurve(PointF2 velocity02, PointF2 pt1, PointF2 velocity21, PointF2 pt2, PointF2 velocity32, PointF2 pt3);

    /**
     * Returns first figure from array of figures
     * @return first figure from array of figures
     */
    Figure2 getFirstFigure();

    /**
     * Returns the last figure from array of figures
     * @return the last figure from array of figures
     */
    Figure2 getLastFigure();
}
