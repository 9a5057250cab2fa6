package com.belvovio.parser.internal.shape.geometry.model;

import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.ArrayUtil;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.ArrowHead2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.GradientBrush2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.Matrix2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.PatternBrush2;
import com.belvovio.parser.internal.imaging.core.graphics.shape.geometry.model.drawing2d.TextureBrush2;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Pen2 is a class for line
 * 
 * 
 */
public class Pen2 {

    private static float[] NO_DASH = new float[0];
    /**
     * Dash lengths are in units of pen width; BasicStroke needs at least one non-zero entry.
     */
    private static float[] DASH = {3.0f, 1.0f};
    private static float[] DOT = {1.0f, 1.0f};
    private static float[] DASH_DOT = {3.0f, 1.0f, 1.0f, 1.0f};
    private static float[] DASH_DOT_DOT = {3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    private Brush2 brush;
    private float width;
    private int dashStyle;
    private int startArrowScale;
    private int lineCap;
    private int endArrowScale;
    private int lineJoin;
    private int arrowType;
    private Matrix2 transform;

    private float dashPhase;
    private float[] dashArray;
    float[] dashPattern;
    private float miterLimit;
    private ArrowHead2 startArrowHead;
    private ArrowHead2 endArrowHead;

    /**
     * Initializes a new instance of the Pen2 class with the specified Color
     *
     * @param color
     * @param width
     */
    public Pen2(Color color, float width) {
        this(new SolidBrush2(color), width);
    }

    /**
     * Initializes a new instance of the Pen2 class with the specified Brush2
     *
     * @param brush
     * @param width
     */
    public Pen2(Brush2 brush, float width) {
        // The pen keeps its own copy of the brush, so later changes to the caller's brush do not
        // affect it.
        this.brush = (Brush2) brush.duplicate();
        this.width = width;
        dashStyle = 0;
        startArrowScale = 0;
        lineCap = 0;
        endArrowScale = 0;
        arrowType = 0;
        lineJoin = 0;
        miterLimit = 10.0f;
        transform = new Matrix2();
        dashArray = NO_DASH;
    }

    public void reset() {
    }

    /**
     * Returns the brush of the Pen2
     *
     * @return the brush of the Pen2
     */
    public Brush2 getBrush() {
        return brush;
    }

    /**
     * Returns a color of the Pen2
     *
     * @return a color of the Pen2
     */
    public Color getColor() {
        if (brush instanceof SolidBrush2) {
            return ((SolidBrush2) brush).getColor();
        } else if (brush instanceof TextureBrush2) {
            return ((TextureBrush2) brush).getColor();
        } else {
            return Color.getEmpty();
        }
    }

    /**
     * Returns an end cap style of the Pen2
     *
     * @return an end cap style of the Pen2
     */
    public int getLineCap() {
        return lineCap;
    }

    /**
     * Sets an end cap style of the Pen2
     *
     * @param lineCap an end cap style of the Pen2
     */
    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Returns dash phase
     *
     * @return dash phase
     */
    public float getDashPhase() {
        return dashPhase;
    }

    /**
     * Sets dash phase. The dash phase indicates how far into the dash aspects
     * the dash pattern is to be offset for the start of the line
     *
     * @param dashPhase
     */
    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    /**
     * Returns an array of the dash style
     *
     * @return an array of the dash style
     */
    public float[] getDashArray() {
        return dashArray;
    }

    /**
     * Sets an array of the dash style
     *
     * @param dashArray
     */
    public void setDashArray(float[] dashArray) {
        this.dashArray = dashArray;
        // Style 5 marks a custom dash array; a null array falls back to solid style 0.
        dashStyle = this.dashArray == null ? 0 : 5;
    }

    /**
     * Returns a dash style
     *
     * @return a dash style
     */
    public int getDashStyle() {
        return dashStyle;
    }

    /**
     * Sets a dash style
     *
     * @param dashStyle
     */
    public void setDashStyle(int dashStyle) {
        this.dashStyle = dashStyle;
        switch (dashStyle) {
            case 0:
                dashArray = NO_DASH;
                break;

            case 1:
                dashArray = DASH;
                break;

            case 2:
                dashArray = DOT;
                break;

            case 3:
                dashArray = DASH_DOT;
                break;

            case 4:
                dashArray = DASH_DOT_DOT;
                break;

            default:
                dashArray = NO_DASH;
                break;
        }
    }

    /**
     * Returns a start arrow scale
     *
     * @return a start arrow scale
     */
    public int getStartArrowScale() {
        return startArrowScale;
    }

    /**
     * Sets a start arrow scale
     *
     * @param startArrowScale
     */
    public void setStartArrowScale(int startArrowScale) {
        this.startArrowScale = startArrowScale;
    }

    /**
     * Returns an end arrow scale
     *
     * @return an end arrow scale
     */
    public int getEndArrowScale() {
        return endArrowScale;
    }

    /**
     * Sets an end arrow scale
     *
     * @param endArrowScale
     */
    public void setEndArrowScale(int endArrowScale) {
        this.endArrowScale = endArrowScale;
    }

    /**
     * Returns a join style of the Pen2
     *
     * @return a join style of the Pen2
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * Setsa join style of the Pen2
     *
     * @param lineJoin
     */
    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    /**
     * Returns a miter limit
     *
     * @return a miter limit
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Sets a miter limit
     *
     * @param miterLimit
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * Sets a dash style
     *
     * @param pattern
     */
    public void setDashPattern(float[] pattern) {
        dashPattern = pattern;
    }

    /**
     * Returns a dash style
     *
     * @return a dash style
     */
    public float[] getDashPattern() {
        return dashPattern;
    }

    /**
     * Sets a start arrow head
     *
     * @param arrowHead the start arrow head
     */
    public void setStartArrow(ArrowHead2 arrowHead) {
        startArrowHead = arrowHead;
        // 0xff is a value createStroke has no cap case for, so setting an arrow keeps the round
        // cap default.
        startArrowScale = 0xff;
    }

    /**
     * Sets an end arrow head
     *
     * @param arrowHead the end arrow head
     */
    public void setEndArrow(ArrowHead2 arrowHead) {
        endArrowHead = arrowHead;
        endArrowScale = 0xff;
    }

    /**
     * Returns the brush type of the Pen2
     *
     * @return the brush type of the Pen2
     */
    public int getBrushType() {
        if (brush instanceof SolidBrush2) {
            return 0;
        } else if (brush instanceof TextureBrush2) {
            return 4;
        } else if (brush instanceof HatchBrush2) {
            return 2;
        } else if (brush instanceof PatternBrush2) {
            return 1;
        } else if (brush instanceof GradientBrush2) {
            return 3;
        } else {
            throw new IllegalArgumentException("invalid brush");
        }
    }

    /**
     * Multiplies the specified Matrix2 by the transformation matrix of the
     * style
     *
     * @param matrix
     */
    public void applyTransform(Matrix2 matrix) {
        matrix.multiply(transform);
    }

    /**
     * Returns a width of the Pen2
     *
     * @return a width of the Pen2
     */
    public float getWidth() {
        return width;
    }

    /**
     * Sets a width of the Pen2
     *
     * @param width
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public Object copy() {
        // The constructor copies the brush again, so this one is duplicated twice. Arrow heads and
        // the dash pattern are not carried over.
        Pen2 pen = new Pen2((Brush2) brush.duplicate(), width);
        pen.arrowType = arrowType;
        pen.lineCap = lineCap;
        pen.dashPhase = dashPhase;
        if (dashArray != null) {
            pen.dashArray = ArrayUtil.copy(dashArray);
        }

        pen.dashStyle = dashStyle;
        pen.endArrowScale = endArrowScale;
        pen.lineJoin = lineJoin;
        pen.miterLimit = miterLimit;
        pen.startArrowScale = startArrowScale;

        if (transform != null) {
            pen.transform = transform.duplicate();
        }
        return pen;
    }

    /**
     * Creates a BasicStroke from the Pen2
     *
     * @return a BasicStroke
     */
    public Stroke createStroke() {
        float[] dash = null;

        switch (dashStyle) {
            case 0:
                dash = NO_DASH;
                break;

            case 1:
                dash = scaleDash(DASH);
                break;

            case 2:
                dash = scaleDash(DOT);
                break;

            case 3:
                dash = scaleDash(DASH_DOT);
                break;

            case 4:
                dash = scaleDash(DASH_DOT_DOT);
                break;

            case 5:
                if (dashArray != null) {
                    dash = new float[dashArray.length];
                    for (int i = 0; i < dashArray.length; ++i) {
                        // With an end cap the dashes lengthen by one pen width, so each dash is
                        // shortened and each gap lengthened by one width. Example: width 2 and
                        // [3,1] give [4,4]; dashes below 0 become 0.
                        if (this.endArrowScale == 0) {
                            dash[i] = dashArray[i] * width;
                        } else {
                            if ((i & 1) == 0) {
                                dash[i] = dashArray[i] * width - width;
                                if (dash[i] < 0) {
                                    dash[i] = 0;
                                }
                            } else {
                                dash[i] = dashArray[i] * width + width;
                            }
                        }
                    }
                }
                break;
            default:
                dash = NO_DASH;
                break;
        }

        int join = BasicStroke.JOIN_MITER;
        switch (lineJoin) {
            case 0:
            case 3:
                join = BasicStroke.JOIN_MITER;
                break;

            case 1:
                join = BasicStroke.JOIN_BEVEL;
                break;

            case 2:
                join = BasicStroke.JOIN_ROUND;
                break;
        }

        // Only end arrow scale values 0, 1, 2, 18 and 20 select a cap; any other value keeps
        // CAP_ROUND.
        int cap = BasicStroke.CAP_ROUND;
        switch (endArrowScale) {
            case 0:
                cap = BasicStroke.CAP_BUTT;
                break;
            case 1:
            case 20:
                cap = BasicStroke.CAP_SQUARE;
                break;
            case 2:
            case 18:
                cap = BasicStroke.CAP_ROUND;
                break;
        }

        // Zero width or an empty dash array gives a solid stroke; an empty dash array would be
        // rejected by BasicStroke.
        if (width != 0 && dash != null && dash.length > 0) {
            return new BasicStroke(width, cap, join, miterLimit, dash, 0);
        } else {
            return new BasicStroke(width, cap, join, miterLimit);
        }
    }

    private float[] scaleDash(float[] pattern) {
        float[] scaled = new float[pattern.length];
        for (int i = 0; i < pattern.length; ++i) {
            scaled[i] = pattern[i] * width;
        }
        return scaled;
    }
}
