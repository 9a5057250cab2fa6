/*
 * Translates a packed pen style and width into a Java2D Stroke plus a paint or brush, then pushes
 * them onto the renderer's Graphics2D. The low four bits of the style choose the dash pattern, the
 * 0xf00 bits choose the end cap and the 0xf000 bits choose the join. Widths under 2 without the
 * 0x10000 bit are cosmetic. Pens not marked thick have their width and dashes recomputed against
 * the current transform in render, while thick pens keep their stored width.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.ms.System.DeepCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

public final class Pen2 implements DeepCloneable {

    /**
     * Dash arrays are in units of one pen width; the constructors clone them before scaling so the
     * scaling does not alter these shared arrays.
     */
    public final static float[] DASH_PATTERN = {18, 6};
    public final static float[] DASH_DOT_PATTERN = {9, 6, 3, 6};
    public final static float[] DASH_DOT_DOT_PATTERN = {9, 3, 3, 3, 3, 3};
    public final static float[] DOT_PATTERN = {3, 3};
    /**
     * A zero-width BasicStroke draws the thinnest line the device allows.
     */
    final static Stroke defaultStroke = new BasicStroke(0);
    final static Color transparentColor = new Color(0, 0, 0, 0);
    /**
     * When false, render recomputes the line width from the transforms instead of using the stored
     * width.
     */
    boolean thick = false;
    Stroke stroke;
    Paint paint;
    Brush2 brush = null;

    /**
     * Returns only a stroke. Unlike the constructor it has no user-defined style and does not
     * scale dashes by width. For example, style 0x10201 with width 4 gives a 4-wide dashed stroke
     * with butt caps and round joins.
     */
    public static Stroke createStroke(int penStyle, int penWidth) {
        final int SQUARE_CAP_STYLE = 0x100;
        final int FLAT_CAP_STYLE = 0x200;
        final int BEVEL_JOIN_STYLE = 0x1000;
        final int MITER_JOIN_STYLE = 0x2000;

        float miterLimit = 10.0f;
        float[] dashPattern = null;
        int endCap;
        int lineJoin;
        // Only the low four bits select a dash pattern; unlisted values fall through to a solid
        // line.
        int style = 0xf & penStyle;

        switch (style) {
            case 1: // dash
                dashPattern = (float[]) DASH_PATTERN.clone();
                break;

            case 2: // dot
                dashPattern = (float[]) DOT_PATTERN.clone();
                break;

            case 3: // dash-dot
                dashPattern = (float[]) DASH_DOT_PATTERN.clone();
                break;

            case 4: // dash-dot-dot
                dashPattern = (float[]) DASH_DOT_DOT_PATTERN.clone();
                break;

            case 5: // null pen
                return new NullStroke();

            default:
                break;
        }

        // The cosmetic branch keeps penWidth as given, so a width of 0 here yields a zero-width
        // stroke.
        if ((penStyle & 0x10000) == 0 && penWidth < 2) { // cosmetic pen
            endCap = BasicStroke.CAP_BUTT;
            lineJoin = BasicStroke.JOIN_BEVEL;
        } else {
            switch (penStyle & 0xf00) {
                case SQUARE_CAP_STYLE:
                    endCap = BasicStroke.CAP_SQUARE;
                    break;

                case FLAT_CAP_STYLE:
                    endCap = BasicStroke.CAP_BUTT;
                    break;

                default:
                    endCap = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (penStyle & 0xf000) {
                case BEVEL_JOIN_STYLE:
                    lineJoin = BasicStroke.JOIN_BEVEL;
                    break;

                case MITER_JOIN_STYLE:
                    lineJoin = BasicStroke.JOIN_MITER;
                    break;

                default:
                    lineJoin = BasicStroke.JOIN_ROUND;
                    break;
            }

            if (penWidth == 0) {
                penWidth = 1;
            }
        }

        return new BasicStroke(penWidth, endCap, lineJoin, miterLimit, dashPattern, 0);
    }

    /**
     * brush must not be null unless the style is the null pen. pattern is required for brush kinds
     * 5 to 9, and penStyleEntries is required for style 7.
     */
    public Pen2(int penStyle, int penWidth, BrushDescriptor brush, int[] penStyleEntries, BmpImage2 pattern) throws ParseException2 {
        final int SQUARE_CAP_STYLE = 0x100;
        final int FLAT_CAP_STYLE = 0x200;
        final int BEVEL_JOIN_STYLE = 0x1000;
        final int MITER_JOIN_STYLE = 0x2000;

        float miterLimit = 10.0f;
        float[] dashPattern = null;
        int endCap;
        int lineJoin;
        int style = 0xf & penStyle;

        // The early return means a null pen never touches the brush descriptor.
        if (style == 5) { // null pen
            this.stroke = new NullStroke();
            this.paint = transparentColor;
            return;
        }

        switch (style) {
            case 1: // dash
                dashPattern = (float[]) DASH_PATTERN.clone();
                break;

            case 2: // dot
                dashPattern = (float[]) DOT_PATTERN.clone();
                break;

            case 3: // dash-dot
                dashPattern = (float[]) DASH_DOT_PATTERN.clone();
                break;

            case 4: // dash-dot-dot
                dashPattern = (float[]) DASH_DOT_DOT_PATTERN.clone();
                break;

            case 7: // user-defined style
                if (penStyleEntries == null) {
                    throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                }

                dashPattern = new float[penStyleEntries.length];
                // Entries are divided by a positive width here and multiplied back further down
                // for geometric pens, so width 4 turns {8, 4} into {2, 1} and back into {8, 4}.
                // Widths of 1 or less leave the entries as given.
                float div = penWidth > 0 ? penWidth : 1f;

                for (int i = 0; i < penStyleEntries.length; i++) {
                    dashPattern[i] = ((float) penStyleEntries[i]) / div;
                }

                break;

            default:
                break;
        }

        // Cosmetic pens take the descriptor's color whatever the brush kind, and are drawn one
        // unit wide.
        if ((penStyle & 0x10000) == 0 && penWidth < 2) { // cosmetic pen
            this.paint = brush.getColor();
            penWidth = 1;
            endCap = BasicStroke.CAP_BUTT;
            lineJoin = BasicStroke.JOIN_BEVEL;
        } else {
            // For a geometric pen, the paint depends on the brush kind. Unlisted kinds become a
            // brush object, which render then uses in place of paint.
            this.thick = true;
            switch (brush.getKind()) {
                case 0: // solid
                    this.paint = brush.getColor();
                    break;

                case 1: // null
                    this.stroke = defaultStroke;
                    this.paint = transparentColor;
                    break;

                case 5:
                case 6:
                case 7:
                case 8:
                case 9: // pattern based
                    if (pattern == null) {
                        throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                    }

                    this.brush = new TextureBrush(pattern.getImage());
                    break;

                default:
                    this.brush = brush.createBrush();
                    break;
            }


            // Built-in patterns are per-width units, so a dash pen of width 3 gets {54, 18}.
            if (dashPattern != null && penWidth > 0) {
                for (int i = 0; i < dashPattern.length; i++) {
                    dashPattern[i] *= penWidth;
                }
            }

            switch (penStyle & 0xf00) {
                case SQUARE_CAP_STYLE:
                    endCap = BasicStroke.CAP_SQUARE;
                    break;

                case FLAT_CAP_STYLE:
                    endCap = BasicStroke.CAP_BUTT;
                    break;

                default:
                    endCap = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (penStyle & 0xf000) {
                case BEVEL_JOIN_STYLE:
                    if (endCap == BasicStroke.CAP_BUTT) {
                        // with flat caps a bevel join is drawn as a miter join limited to 1
                        lineJoin = BasicStroke.JOIN_MITER;
                        miterLimit = 1.0f;
                    } else {
                        lineJoin = BasicStroke.JOIN_BEVEL;
                    }

                    break;

                case MITER_JOIN_STYLE:
                    lineJoin = BasicStroke.JOIN_MITER;
                    break;

                default:
                    lineJoin = BasicStroke.JOIN_ROUND;
                    break;
            }
        }

        // Only geometric pens with width 0 reach this line still at 0, because cosmetic pens were
        // already set to 1.
        if (penWidth == 0) {
            penWidth = 1;
        }

        this.stroke = new BasicStroke(penWidth, endCap, lineJoin, miterLimit, dashPattern, 0);
    }

    /**
     * A BasicStroke wider than 1 is marked thick so that render keeps its width.
     */
    public Pen2(Stroke stroke, Color color) {
        if (stroke instanceof NullStroke) {
            this.paint = transparentColor;
        } else if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() > 1) {
            this.thick = true;
        }

        this.stroke = stroke;
        this.paint = color;
    }

    /**
     * The stroke is set first, then either the brush's paint or the pen's own paint.
     */
    public void render(GraphicsRenderer renderer) {
        Graphics2D g = renderer.getGraphics();

        if (!(stroke instanceof BasicStroke)) {
            g.setStroke(stroke);
        } else {
            BasicStroke bs = (BasicStroke) stroke;
            float[] dashPattern = bs.getDashArray();
            float lineWidth = bs.getLineWidth();

            if (!thick) {
                if (dashPattern != null) {
                    // The scale is the square root of the absolute determinant of the graphics
                    // transform. With scale 2, the width becomes 0.5 user units and an 18-unit
                    // dash becomes 9, so the line stays one device pixel wide and the dashes keep
                    // their device length.
                    float scale = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    // Clamping keeps a degenerate transform from causing a division by zero.
                    if (scale < 0.0001f) {
                        scale = 0.0001f;
                    }

                    lineWidth = 1f / scale;

                    for (int i = 0; i < dashPattern.length; i++) {
                        dashPattern[i] *= lineWidth;
                    }
                }

                // The state transform scales the width again; for undashed thin pens this is the
                // only change to the stored width.
                if (renderer.getState().transform != null) {
                    lineWidth *= (float) Math.sqrt(Math.abs(renderer.getState().transform.getDeterminant()));
                }
            }

            // The miter limit comes from the renderer state, not from the stored stroke.
            g.setStroke(new BasicStroke(lineWidth, bs.getEndCap(), bs.getLineJoin(), renderer.getState().miterLimit, dashPattern, bs.getDashPhase()));
        }

        if (brush != null) {
            brush.render(renderer);
        } else if (paint != null) {
            // Color paints go through mapColor, while other Paint types are applied unchanged.
            if (paint instanceof Color) {
                g.setPaint(renderer.mapColor((Color) paint));
            } else {
                g.setPaint(paint);
            }
        }
    }

    public boolean isThick() {
        return this.thick;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The clone shares the stroke object and copies the Color paint. The brush is deep-cloned, and
     * thick is copied afterwards because the constructor derives it from line width alone.
     */
    @Override
    public Object deepClone() {
        Pen2 pen = new Pen2(stroke, (Color) paint);
        if (paint instanceof Color) {
            pen.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        }

        pen.brush = (brush != null) ? ((Brush2) brush.deepClone()) : null;
        pen.thick = thick;
        return pen;
    }
}
