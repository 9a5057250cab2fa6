/*
 * Builds an AWT stroke and fill from a packed style mask, a width and a PenSpec, and applies them
 * to a GraphicsContext's Graphics2D when draw is called. The mask's low four bits pick the dash
 * pattern, bits 8 to 11 the join, bits 12 to 15 the cap and bit 16 the type. Pens with the type
 * bit set or a width of at least 2 honor join, cap and width and are marked fixedWidth. Other pens
 * are built with width 1, miter joins and square caps, and draw resizes them against the current
 * transforms. createStroke applies the same mask rules but builds only a stroke.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.imaging.metafile.render.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.graphics.PenSpec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

/**
 * Describes pen capable of drawing shapes.
 */
public final class Pen2 implements DeepCloneable
{
    /**
     * Each use clones these arrays, so the later scaling by pen width never changes the shared
     * patterns.
     */
    public static final float[] DASH_LONG = { 18, 6 };
    public static final float[] DASH_DOT = { 9, 6, 3, 6 };
    public static final float[] DASH_DOT_DOT = { 9, 3, 3, 3, 3, 3 };
    public static final float[] DASH_SHORT = { 3, 3 };

    /**
     * A zero-width BasicStroke draws the thinnest line the device can render.
     */
    static final Stroke DEFAULT_STROKE = new BasicStroke(0);
    static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    public static final float DEFAULT_WIDTH = 10;
    public static final int STYLE_SOLID = 0;
    public static final int STYLE_DASH = 1;
    public static final int STYLE_DOT = 2;
    public static final int STYLE_DASH_DOT = 3;
    public static final int STYLE_DASH_DOT_DOT = 4;
    public static final int STYLE_NULL = 5;
    public static final int STYLE_INSIDE_FRAME = 6;
    public static final int STYLE_USER = 7;
    public static final int STYLE_ALTERNATE = 8;
    /**
     * The masks split one style value into fields; for example 0x00012201 is TYPE_MASK bit,
     * CAP_FLAT, JOIN_MITER and STYLE_DASH.
     */
    public static final int STYLE_MASK = 0x0000000F;
    public static final int JOIN_ROUND = 0x00000000;
    public static final int JOIN_BEVEL = 0x00000100;
    public static final int JOIN_MITER = 0x00000200;
    public static final int JOIN_MASK = 0x00000F00;
    public static final int CAP_ROUND = 0x00000000;
    public static final int CAP_SQUARE = 0x00001000;
    public static final int CAP_FLAT = 0x00002000;
    public static final int CAP_MASK = 0x0000F000;
    public static final int GEOMETRIC_TYPE = 0x00000000;
    public static final int COSMETIC_TYPE = 0x00010000;
    public static final int TYPE_MASK = 0x00010000;

    Stroke stroke;
    Paint paint;
    /**
     * When set, this replaces paint during draw.
     */
    PenPaint patternPaint = null;
    /**
     * False makes draw rescale the stroke width, and the dashes of dashed strokes, to the current
     * transforms.
     */
    boolean fixedWidth = false;

    /**
     * Uses the same mask rules as the int constructor, but without user dashes, width scaling of
     * dashes or paint; styles with no case here get a solid line.
     */
    public static Stroke createStroke(int style, int width)
    {
        float[] dash = null;
        switch (style & STYLE_MASK)
        {
            case STYLE_DASH:
                dash = DASH_LONG.clone();
                break;
            case STYLE_DASH_DOT:
                dash = DASH_DOT.clone();
                break;
            case STYLE_DASH_DOT_DOT:
                dash = DASH_DOT_DOT.clone();
                break;
            case STYLE_DOT:
                dash = DASH_SHORT.clone();
                break;
            case STYLE_NULL:
                return new EmptyStroke();
        }

        int join = BasicStroke.JOIN_ROUND;
        float mitterLimit = 10;
        int cap = BasicStroke.CAP_ROUND;

        // Example: STYLE_DASH at width 1 without the type bit skips this block, giving width 1,
        // square caps, miter joins and dashes {18, 6}.
        if ((style & TYPE_MASK) != 0 || width >= 2)
        {
            switch (style & JOIN_MASK)
            {
                case JOIN_BEVEL:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                case JOIN_MITER:
                    join = BasicStroke.JOIN_MITER;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
                    break;
            }

            switch (style & CAP_MASK)
            {
                case CAP_FLAT:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                case CAP_SQUARE:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
                    break;
            }

            // Only the wide path lifts width 0 to 1; a thin pen keeps width 0, which draws a
            // hairline.
            if (width == 0)
            {
                width = 1;
            }
        }
        else
        {
            join = BasicStroke.JOIN_MITER;
            cap = BasicStroke.CAP_SQUARE;
        }
        return new BasicStroke(width, cap, join, mitterLimit, dash, 0);
    }

    /**
     * Creates pen.
     *
     * @param stroke Stroke
     * @param color  Color
     */
    public Pen2(Stroke stroke, Color color)
    {
        if (stroke instanceof EmptyStroke)
        {
            paint = TRANSPARENT;
        }
        else if (stroke instanceof BasicStroke)
        {
            // Only strokes wider than 1 count as fixed, so width-1 strokes are rescaled in draw.
            fixedWidth = ((BasicStroke) stroke).getLineWidth() > 1;
        }

        this.stroke = stroke;
        this.paint = color;
    }

    /**
     * Creates pen.
     *
     * @param style    Style
     * @param width    Width
     * @param penSpec  Material
     * @param dash     Dash pattern
     * @param brushbmp Texture image
     */
    public Pen2(int style, int width, PenSpec penSpec, int[] dash, BmpImage2 brushbmp) throws DataFormatException2
    {
        // Returns early, so fixedWidth stays false and patternPaint stays null.
        if ((style & STYLE_MASK) == STYLE_NULL)
        {
            stroke = new EmptyStroke();
            paint = TRANSPARENT;
            return;
        }

        int join = BasicStroke.JOIN_ROUND;
        float mitterLimit = 10;
        int cap = BasicStroke.CAP_ROUND;

        float[] stroke_style = null;
        switch (style & STYLE_MASK)
        {
            case STYLE_DASH:
                stroke_style = DASH_LONG.clone();
                break;
            case STYLE_DASH_DOT:
                stroke_style = DASH_DOT.clone();
                break;
            case STYLE_DASH_DOT_DOT:
                stroke_style = DASH_DOT_DOT.clone();
                break;
            case STYLE_DOT:
                stroke_style = DASH_SHORT.clone();
                break;
            // User entries are divided by the width here and multiplied back at 338 for wide pens;
            // for example {20, 10} at width 5 becomes {4, 2}, then {20, 10} again.
            case STYLE_USER:
                if (dash == null)
                {
                    throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                }
                stroke_style = new float[dash.length];
                // Zero or negative widths divide by 1 instead.
                float wd = width > 0 ? (float) width : 1;
                for (int i = 0; i < dash.length; i++)
                {
                    stroke_style[i] = (float) dash[i] / wd;
                }
                break;
        }

        if ((style & TYPE_MASK) != 0 || width >= 2)
        {
            fixedWidth = true;

            /**
             * Pen paint comes from a color, a texture image or the spec's own pen paint.
             */
            switch (penSpec.getStyle())
            {
                case 0:
                    paint = penSpec.getColor();
                    break;
                // This pen spec style gives a fully transparent paint.
                case 1:
                    stroke = DEFAULT_STROKE;
                    paint = TRANSPARENT;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Styles 5 to 9 need a texture image and throw InvalidParameterException
                    // without one.
                    if (brushbmp == null)
                    {
                        throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                    }
                    patternPaint = new TexturePaintBrush(brushbmp.getImage());
                    break;
                default:
                    patternPaint = penSpec.getPenPaint();
                    break;
            }

            // Built-in dashes grow with the width, so STYLE_DASH at width 3 becomes {54, 18}.
            if (stroke_style != null && width > 0)
            {
                for (int i = 0; i < stroke_style.length; i++)
                {
                    stroke_style[i] *= width;
                }
            }

            switch (style & JOIN_MASK)
            {
                case JOIN_BEVEL:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                case JOIN_MITER:
                    join = BasicStroke.JOIN_MITER;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
                    break;
            }

            switch (style & CAP_MASK)
            {
                case CAP_FLAT:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                case CAP_SQUARE:
                    // When the join value is 0, use butt ends with a miter limit of 1.
                    if (join != BasicStroke.JOIN_MITER)
                    {
                        cap = BasicStroke.CAP_SQUARE;
                    }
                    else
                    {
                        cap = BasicStroke.CAP_BUTT;
                        mitterLimit = 1;
                    }
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
                    break;
            }
        }
        else
        {
            // Thin pens take only the spec's color and leave patternPaint null and fixedWidth
            // false, so draw sizes them per device.
            paint = penSpec.getColor();
            width = 1;
            join = BasicStroke.JOIN_MITER;
            cap = BasicStroke.CAP_SQUARE;
        }

        if (width == 0)
        {
            width = 1;
        }
        stroke = new BasicStroke(width, cap, join, mitterLimit, stroke_style, 0);
    }

    /**
     * Sets pen to specified graphics.
     *
     * @param gc GraphicsContext.
     */
    public void draw(GraphicsContext gc)
    {
        Graphics2D g2d = gc.getGraphics();

        if (!(stroke instanceof BasicStroke))
        {
            g2d.setStroke(stroke);
        }
        else
        {
            BasicStroke s = (BasicStroke) stroke;

            float[] dash_pattern = s.getDashArray();
            float line_width = s.getLineWidth();

            if (!fixedWidth)
            {
                // Dashed thin pens are sized to one device unit under the current transform.
                if (dash_pattern != null)
                {
                    // The square root of the determinant's magnitude is the average scale of the
                    // transform; with a 4x scale it is 4, so width becomes 0.25 and dashes {18, 6}
                    // become {4.5, 1.5}, one device pixel wide.
                    float scalex = (float) Math.sqrt(Math.abs(g2d.getTransform().getDeterminant()));

                    // The floor avoids dividing by zero on degenerate transforms and caps the
                    // reciprocal at 10000.
                    if (scalex < 0.0001f)
                    {
                        scalex = 0.0001f;
                    }
                    scalex = 1 / scalex;
                    line_width = scalex;
                    for (int i = 0; i < dash_pattern.length; i++)
                    {
                        dash_pattern[i] *= scalex;
                    }
                }

                // Undashed thin strokes keep their own width and are only multiplied by the state
                // transform's scale.
                if (gc.getState().transform != null)
                {
                    float v = (float) Math.sqrt(Math.abs(gc.getState().transform.getDeterminant()));
                    line_width *= v;
                }
            }

            // Cap, join and dash phase come from the stored stroke, but the miter limit comes from
            // the graphics state.
            g2d.setStroke(new BasicStroke(line_width, s.getEndCap(), s.getLineJoin(), gc.getState().miterLimit, dash_pattern, s.getDashPhase()));
        }

        // A pattern paint takes precedence; Color paints are passed through mapColor, other paints
        // are set as they are, and with neither the current paint is left alone.
        if (patternPaint != null)
        {
            patternPaint.draw(gc);
        }
        else if (paint != null)
        {
            if (paint instanceof Color)
            {
                g2d.setPaint(gc.mapColor((Color) paint));
            }
            else
            {
                g2d.setPaint(paint);
            }
        }
    }

    public boolean isFixedWidth()
    {
        return fixedWidth;
    }

    public Paint getPaint()
    {
        return paint;
    }

    /**
     * Creates a clone of the object.
     *
     * @return Cloned object.
     */
    @Override
    public Object deepClone()
    {
        // The stroke reference is shared with the clone.
        Pen2 pen = new Pen2(stroke, (Color) paint);

        if (paint instanceof Color)
        {
            pen.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        }

        pen.patternPaint = patternPaint != null ? (PenPaint) patternPaint.deepClone() : null;
        // Copied after construction because the stroke constructor recomputes fixedWidth by its
        // own width rule.
        pen.fixedWidth = fixedWidth;
        return pen;
    }
}
