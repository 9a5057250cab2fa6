/*
 * Draws a curved-arrow preset shape. It feeds the shape's adjustment values into a table-driven
 * preset definition, then fills and strokes the paths that definition produces. paintShape reads
 * up to three adjustments over fixed defaults, builds the definition, and calls prepare before
 * createPaths. It then paints each path except the last, in reverse order, inside a saved graphics
 * state, and renders text at the end. getPoints is static and shares no state with paintShape. It
 * repeats the same read-with-defaults rule, but works in float units scaled by the shorter side of
 * the bounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.drawing.shapes.AngleConverter;
import com.belvovio.parser.internal.chart.layout.drawing.shapes.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.drawing.shapes.model.graphics.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.drawing.shapes.model.graphics.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

/**
 * Uses the inherited shape, originX, originY and graphics members, so it works only with what the
 * superclass constructor has stored.
 */
class CurvedArrowRenderer extends ShapeRenderer5
{
    /**
     * Passes every argument to the superclass unchanged; the shape's adjustments are not read
     * until paintShape runs.
     */
    CurvedArrowRenderer(Canvas9 canvas, float originX, float originY, ShapeStyle3 shape) throws Exception
    {
        super(canvas, originX, originY, shape);
    }

    @Override
    void paintShape() throws Exception
    {
        // Defaults for the three adjustments, in the integer units the preset takes. With a null
        // or empty adjustment list the shape draws with 25000, 50000 and 25000.
        long a1 = 25000L;
        long a2 = 50000L;
        long a3 = 25000L;

        if (shape.getAdjustments() != null)
        {
            // Only entries present in the list are read; missing ones keep the defaults.
            if (shape.getAdjustments().values.size() > 0)
            {
                // A list of one entry replaces only a1, leaving a2 at 50000 and a3 at 25000. Every
                // value read goes through AngleConverter.toLong, so the list must hold values that
                // call accepts.
                a1 = AngleConverter.toLong(shape.getAdjustments().values.get(0));
                if (shape.getAdjustments().values.size() > 1)
                    a2 = AngleConverter.toLong(shape.getAdjustments().values.get(1));
                if (shape.getAdjustments().values.size() > 2)
                    a3 = AngleConverter.toLong(shape.getAdjustments().values.get(2));
            }
        }

        // Built afresh on every paint because a1 to a3 can differ per shape. It bundles adjust
        // values named adj1 to adj3, an ordered list of named formulas, five connection sites,
        // three arcs, three path definitions and two guide points. The long operands are passed to
        // the definition exactly as written, so copy them verbatim when editing.
        final PresetDefinition pd = new PresetDefinition(
            // AdVals
            new AdjustValue[] {
                new AdjustValue("adj1", a1),
                new AdjustValue("adj2", a2),
                new AdjustValue("adj3", a3)}, 
            // Formulas
            new Formula[] { 
                new Formula("maxAdj2", (byte)0, 50000L, -27273042329603L, -27273042329604L, false), 
                new Formula("a2", (byte)11, 0, 27273042316902L, -27273042329612L, false), 
                new Formula("a1", (byte)11, 0, 27273042316901L, -27273042329613L, false), 
                new Formula("th", (byte)0, -27273042329604L, -27273042329614L, 100000, false), 
                new Formula("aw", (byte)0, -27273042329604L, -27273042329613L, 100000, false), 
                new Formula("q1", (byte)2, -27273042329615L, -27273042329616L, 4L, false), 
                new Formula("hR", (byte)1, -27273042329652L, 0L, -27273042329617L, false), 
                new Formula("q7", (byte)0, -27273042329618L, 2L, 1L, false), 
                new Formula("q8", (byte)0, -27273042329619L, -27273042329619L, 1L, false), 
                new Formula("q9", (byte)0, -27273042329615L, -27273042329615L, 1L, false), 
                new Formula("q10", (byte)1, -27273042329620L, 0L, -27273042329621L, false), 
                new Formula("q11", (byte)14, -27273042329622L, 0L, 0L, false), 
                new Formula("idx", (byte)0, -27273042329623L, -27273042329602L, -27273042329619L, false), 
                new Formula("maxAdj3", (byte)0, 100000L, -27273042329624L, -27273042329604L, false), 
                new Formula("a3", (byte)11, 0, 27273042316903L, -27273042329625L, false), 
                new Formula("ah", (byte)0, -27273042329604L, -27273042329626L, 100000, false), 
                new Formula("y3", (byte)1, -27273042329618L, -27273042329615L, 0L, false), 
                new Formula("q2", (byte)0, -27273042329602L, -27273042329602L, 1L, false), 
                new Formula("q3", (byte)0, -27273042329627L, -27273042329627L, 1L, false), 
                new Formula("q4", (byte)1, -27273042329629L, 0L, -27273042329630L, false), 
                new Formula("q5", (byte)14, -27273042329631L, 0L, 0L, false), 
                new Formula("dy", (byte)0, -27273042329632L, -27273042329618L, -27273042329602L, false), 
                new Formula("y5", (byte)1, -27273042329618L, -27273042329633L, 0L, false), 
                new Formula("y7", (byte)1, -27273042329628L, -27273042329633L, 0L, false), 
                new Formula("q6", (byte)1, -27273042329616L, 0L, -27273042329615L, false), 
                new Formula("dh", (byte)0, -27273042329636L, 1L, 2L, false), 
                new Formula("y4", (byte)1, -27273042329634L, 0L, -27273042329637L, false), 
                new Formula("y8", (byte)1, -27273042329635L, -27273042329637L, 0L, false), 
                new Formula("aw2", (byte)0, -27273042329616L, 1L, 2L, false), 
                new Formula("y6", (byte)1, -27273042329611L, 0L, -27273042329640L, false), 
                new Formula("x1", (byte)1, -27273042329608L, -27273042329627L, 0L, false), 
                new Formula("swAng", (byte)5, -27273042329627L, -27273042329633L, 0L, false), 
                new Formula("mswAng", (byte)1, 0L, 0L, -27273042329643L, false), 
                new Formula("ix", (byte)1, -27273042329608L, -27273042329624L, 0L, false), 
                new Formula("iy", (byte)2, -27273042329618L, -27273042329628L, 2L, false), 
                new Formula("q12", (byte)0, -27273042329615L, 1L, 2L, false), 
                new Formula("dang2", (byte)5, -27273042329624L, -27273042329647L, 0L, false), 
                new Formula("swAng2", (byte)1, -27273042329648L, 0L, -27273042329643L, false), 
                new Formula("swAng3", (byte)1, -27273042329643L, -27273042329648L, 0L, false), 
                new Formula("stAng3", (byte)1, 0L, 0L, -27273042329648L, false), 
                new Formula("hd2", (byte)0, -27273042329603L, 1L, 2L, true), 
                new Formula("cd2", (byte)0, -27273042329601L, 1L, 2L, true), 
                new Formula("cd3", (byte)0, -27273042329601L, 1L, 3L, true), 
                new Formula("cd4", (byte)0, -27273042329601L, 1L, 4L, true), 
                new Formula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)}, 
             
            // Connection sites
            new ConnectionSite[] {
                new ConnectionSite(-27273042329608L, -27273042329647L, -27273042329653L),
                new ConnectionSite(-27273042329642L, -27273042329638L, -27273042329653L),
                new ConnectionSite(-27273042329608L, -27273042329641L, -27273042329654L),
                new ConnectionSite(-27273042329642L, -27273042329639L, -27273042329655L),
                new ConnectionSite(-27273042329610L, -27273042329646L, 0L)}, 
            // Path Arcs
            new PathArc[] {
                new PathArc(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329613L, -27273042329642L, -27273042329634L),
                new PathArc(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329610L, -27273042329638L),
                new PathArc(false, 27273042316903L, 0L, -27273042329625L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329642L, -27273042329611L)}, 
            // Geometry Paths
            new PathData2[] {
                new PathData2(    
                    // path commands
                    new byte[] {(byte)1, (byte)2, (byte)2, (byte)3, (byte)3, (byte)2, (byte)0},
                    // path coordinates
                    new long[] {         
                        -27273042329608L, 
                        -27273042329641L,     
                        -27273042329642L,     
                        -27273042329638L,     
                        -27273042329642L,     
                        -27273042329634L,     
                        -27273042329602L, 
                        -27273042329618L,     
                        -27273042329643L,     
                        -27273042329649L,     
                        -27273042329602L,     
                        -27273042329618L,     
                        -27273042329651L,     
                        -27273042329650L,     
                        -27273042329642L,     
                        -27273042329639L,     
                    }, 
                    0L,
                    0L,
                    (byte)1,
                    false,     
                    false),
                new PathData2(    
                    // path commands
                    new byte[] {(byte)1, (byte)3, (byte)2, (byte)3, (byte)0},
                    // path coordinates
                    new long[] {         
                        -27273042329610L, 
                        -27273042329628L,     
                        -27273042329602L, 
                        -27273042329618L,     
                        0L,     
                        -5400000L,     
                        -27273042329608L,     
                        -27273042329609L,     
                        -27273042329602L,     
                        -27273042329618L,     
                        -27273042329656L,     
                        -27273042329655L,     
                    }, 
                    0L,
                    0L,
                    (byte)5,
                    false,     
                    false),
                new PathData2(    
                    // path commands
                    new byte[] {(byte)1, (byte)3, (byte)2, (byte)3, (byte)2, (byte)3, (byte)2, (byte)2, (byte)2, (byte)2, (byte)3},
                    // path coordinates
                    new long[] {         
                        -27273042329610L, 
                        -27273042329628L,     
                        -27273042329602L, 
                        -27273042329618L,     
                        0L,     
                        -5400000L,     
                        -27273042329608L,     
                        -27273042329609L,     
                        -27273042329602L,     
                        -27273042329618L,     
                        -27273042329656L,     
                        -27273042329655L,     
                    
                        -27273042329610L, 
                        -27273042329628L,     
                        -27273042329602L, 
                        -27273042329618L,     
                        0L,     
                        -27273042329643L,     
                        -27273042329642L,     
                        -27273042329639L,     
                        -27273042329608L,     
                        -27273042329641L,     
                        -27273042329642L,     
                        -27273042329638L,     
                        -27273042329642L,     
                        -27273042329634L,     
                        -27273042329602L, 
                        -27273042329618L,     
                        -27273042329643L,     
                        -27273042329649L,     
                    }, 
                    0L,
                    0L,
                    (byte)0,
                    true,     
                    false)}, 
            new GuidePoint(-27273042329608L, -27273042329609L),
            
            new GuidePoint(-27273042329610L, -27273042329611L));        

        // Runs before createPaths below; keep that order if this code is moved.
        pd.prepare(0);

        // The paths are laid out from the renderer origin, not from the bounds' own position; only
        // width and height are taken from the shape's bounds.
        float x = originX;
        float y = originY;
        float w = shape.getBounds().getWidth();
        float h = shape.getBounds().getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, w, h);
        // The state is saved before the flag is set, so the restore at the end returns graphics to
        // how the caller left it.
        GraphicsState2 state = graphics.save();
        graphics.setFlag(4, true);
        // The pen is created once from the line style and shared by every stroked path, even when
        // the line is empty and nothing gets stroked.
        Pen2 pen = BorderGeometry.createPen(shape.getLine());
        // Rebuilt for each path inside the loop, and left null when the fill is empty.
        Brush2 brush = null;

        GraphicsPath2 [] paths = pd.createPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        int n = paths.length;

        // With no paths nothing is painted and renderText is not reached.
        if (n == 0)
        {
            return;
        }

        // the last path is not drawn here
        for (int j = n - 2; j >= 0; j--)
        {
            // Walking from n - 2 down to 0 paints path 0 last, so it lies over the others. With
            // three paths, index 1 is painted and then index 0; with one path the loop body never
            // runs.
            if (!shape.getFill().isEmpty())
            {
                // The brush is built against the path it fills, so each path gets its own brush
                // instead of sharing one.
                brush = BorderGeometry.createBrush(shape.getFill(), paths[j]);                
                // Every path except index 0 gets a BrushModifier applied to its brush; path 0
                // keeps the fill exactly as created.
                if (j != 0)
                {
                    BorderGeometry.applyModifier(brush, new BrushModifier());
                }             
                graphics.fillPath(brush, paths[j]);
            }

            if (!shape.getLine().isEmpty())
            {
                // The stroke follows the fill of the same path, so each outline sits above its own
                // fill and below any path painted later.
                graphics.drawPath(pen, paths[j]);
            }
        }

       // Text is rendered after all paths and before the restore, so it draws on top of the shape
       // while the flag set above is still in effect.
       super.renderText();
        graphics.restore(state);
    }

    // Computes five anchor points of the shape within the given bounds.
    static PointF2[] getPoints(RectangleF2 bounds, Geometry geometry)
    { 
        // Right and bottom are derived from width and height, so a negative size places them left
        // of or above the origin.
        float left = bounds.getX();
        float top = bounds.getY();
        float right = bounds.getX() + bounds.getWidth();
        float bottom = bounds.getY() + bounds.getHeight();
    
        float centerX = left + bounds.getWidth() / 2;
        float centerY = top + bounds.getHeight() / 2;

        float w = bounds.getWidth();
        float h = bounds.getHeight();
        // The adjust values scale by the shorter side. For a 100 by 200 box, s = 100, so the
        // defaults are r = 25, r2 = 50 and r3 = 25.
        float s = Math.min(w, h);

        // defaults used when the geometry has no adjust values
        float r = 0.25f * s; 
        float r2 = 0.5f * s;
        float r3 = 0.25f * s;

        // As in paintShape, only values present in the list are read; missing ones keep the
        // defaults.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) 
        { 
            // Here each stored value is a multiplier of s, unlike the integer units used in
            // paintShape; a stored value of 0.25 gives the same r as the default.
            r = s * (float)geometry.getShapeAdjustValues().get(0).getValue();
            if (geometry.getShapeAdjustValues().getCount() > 1)
                r2 = s * (float)geometry.getShapeAdjustValues().get(1).getValue();
            if (geometry.getShapeAdjustValues().getCount() > 2)
                r3 = s * (float)geometry.getShapeAdjustValues().get(2).getValue();
        }

        // With the 100 by 200 defaults this gives d = 12.5, len = 162.5, ph = 93.75 and hyp =
        // 81.25.
        float d = (r2 - r) / 2;
        float len = h - r - d;
        float ph = (h - d) / 2;
        float hyp = len / 2;
        
        PointF2[] points = new PointF2[5];
        // points[0] lies r / 2 below top (12.5 in the example), and points[2] lies r2 / 2 above
        // bottom (25).
        points[0] = new PointF2(left, top + r / 2);
        // The square-root term needs r3 no larger than w. With the defaults it is sqrt(1 - 625 /
        // 10000) ≈ 0.968, so y = bottom - 131.25 + 78.67, about bottom - 52.58. A zero width, or
        // r3 greater than w, yields NaN.
        points[1] = new PointF2(left + r3, bottom - r2 - hyp + hyp * (float)Math.sqrt(1 - r3 * r3 / (w * w)));
        points[2] = new PointF2(left, bottom - r2 / 2);
        // Sits straight below points[1] by r2, so with the defaults it lands at about bottom -
        // 2.58.
        points[3] = new PointF2(points[1].getX(), points[1].getY() + r2);
        // On the right edge at ph below top, 93.75 in the example.
        points[4] = new PointF2(right, top + ph);

        return points;
    }
}
