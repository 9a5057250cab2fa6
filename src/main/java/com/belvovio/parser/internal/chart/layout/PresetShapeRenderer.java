/*
 * Renders one preset shape on the graphics held by the ShapeRenderer5 base class. paintShape reads
 * three adjust values from the shape, or uses defaults, and builds a PresetDefinition from them
 * plus fixed formulas, connection sites, arcs and path data. It evaluates that definition and
 * turns it into GraphicsPath2 objects sized to the shape's box at the origin. Those paths are
 * filled and stroked in order inside a saved graphics state, then text is drawn and the state is
 * restored. computePoints is a separate static helper that derives five points from a rectangle
 * and optional geometry adjust values, without using the preset definition.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.AngleConverter;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.graphics.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.shapes.drawing.common.geometry.graphics.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

/**
 * Reads the shape, graphics, originX and originY members supplied by the base class.
 */
class PresetShapeRenderer extends ShapeRenderer5 {
    PresetShapeRenderer(Canvas canvas, float originX, float originY, ShapeStyle3 shapeStyle3) throws Exception {
        super(canvas, originX, originY, shapeStyle3);
    }

    @Override
    void paintShape() throws Exception {
        long a1 = 0L;
        long a2 = 0L;
        long a3 = 0L;
        // When the shape has a non-empty adjustment list, its first three entries are converted
        // with AngleConverter.toLong. A null or empty list falls back to the defaults 25000, 50000
        // and 25000.
        if (this.shape.getPresetAdjustments() != null) {
            if (this.shape.getPresetAdjustments().values.size() > 0) {
                a1 = AngleConverter.toLong(shape.getPresetAdjustments().values.get(0));
                a2 = AngleConverter.toLong(shape.getPresetAdjustments().values.get(1));
                a3 = AngleConverter.toLong(shape.getPresetAdjustments().values.get(2));
            } else {
                a1 = 25000L;
                a2 = 50000L;
                a3 = 25000L;
            }
        } else {
            a1 = 25000L;
            a2 = 50000L;
            a3 = 25000L;
        }
        // The definition is rebuilt on every paint call, with the current values passed in as
        // adj1, adj2 and adj3. The long operands are interpreted by PresetDefinition and Formula,
        // not here. Only the last four formulas, wd2 through cd2, have the final flag set to true.
        PresetDefinition presetDefinition = new PresetDefinition(new AdjustValue[]{new AdjustValue("adj1", a1), new AdjustValue("adj2", a2), new AdjustValue("adj3", a3)}, new Formula[]{new Formula("maxAdj2", (byte) 0, 50000, -27273042329602L, -27273042329604L, false), new Formula("a2", (byte) 11, 0, 27273042316902L, -27273042329612L, false), new Formula("a1", (byte) 11, 0, 27273042316901L, 100000, false), new Formula("th", (byte) 0, -27273042329604L, -27273042329614L, 100000, false), new Formula("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000, false), new Formula("q1", (byte) 2, -27273042329615L, -27273042329616L, 4, false), new Formula("wR", (byte) 1, -27273042329654L, 0, -27273042329617L, false), new Formula("q7", (byte) 0, -27273042329618L, 2, 1, false), new Formula("q8", (byte) 0, -27273042329619L, -27273042329619L, 1, false), new Formula("q9", (byte) 0, -27273042329615L, -27273042329615L, 1, false), new Formula("q10", (byte) 1, -27273042329620L, 0, -27273042329621L, false), new Formula("q11", (byte) 14, -27273042329622L, 0, 0, false), new Formula("idy", (byte) 0, -27273042329623L, -27273042329603L, -27273042329619L, false), new Formula("maxAdj3", (byte) 0, 100000, -27273042329624L, -27273042329604L, false), new Formula("a3", (byte) 11, 0, 27273042316903L, -27273042329625L, false), new Formula("ah", (byte) 0, -27273042329604L, 27273042316903L, 100000, false), new Formula("x3", (byte) 1, -27273042329618L, -27273042329615L, 0, false), new Formula("q2", (byte) 0, -27273042329603L, -27273042329603L, 1, false), new Formula("q3", (byte) 0, -27273042329627L, -27273042329627L, 1, false), new Formula("q4", (byte) 1, -27273042329629L, 0, -27273042329630L, false), new Formula("q5", (byte) 14, -27273042329631L, 0, 0, false), new Formula("dx", (byte) 0, -27273042329632L, -27273042329618L, -27273042329603L, false), new Formula("x5", (byte) 1, -27273042329618L, -27273042329633L, 0, false), new Formula("x7", (byte) 1, -27273042329628L, -27273042329633L, 0, false), new Formula("q6", (byte) 1, -27273042329616L, 0, -27273042329615L, false), new Formula("dh", (byte) 0, -27273042329636L, 1, 2, false), new Formula("x4", (byte) 1, -27273042329634L, 0, -27273042329637L, false), new Formula("x8", (byte) 1, -27273042329635L, -27273042329637L, 0, false), new Formula("aw2", (byte) 0, -27273042329616L, 1, 2, false), new Formula("x6", (byte) 1, -27273042329610L, 0, -27273042329640L, false), new Formula("y1", (byte) 1, -27273042329609L, -27273042329627L, 0, false), new Formula("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0, false), new Formula("mswAng", (byte) 1, 0, 0, -27273042329643L, false), new Formula("iy", (byte) 1, -27273042329609L, -27273042329624L, 0, false), new Formula("ix", (byte) 2, -27273042329618L, -27273042329628L, 2, false), new Formula("q12", (byte) 0, -27273042329615L, 1, 2, false), new Formula("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0, false), new Formula("swAng2", (byte) 1, -27273042329648L, 0, -27273042329643L, false), new Formula("mswAng2", (byte) 1, 0, 0, -27273042329649L, false), new Formula("stAng3", (byte) 1, -27273042329655L, 0, -27273042329643L, false), new Formula("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0, false), new Formula("stAng2", (byte) 1, -27273042329655L, 0, -27273042329648L, false), new Formula("wd2", (byte) 0, -27273042329602L, 1, 2, true), new Formula("cd4", (byte) 0, -27273042329601L, 1, 4, true), new Formula("3cd4", (byte) 0, -27273042329601L, 3, 4, true), new Formula("cd2", (byte) 0, -27273042329601L, 1, 2, true)}, new ConnectionSite[]{new ConnectionSite(-27273042329641L, -27273042329609L, -27273042329656L), new ConnectionSite(-27273042329638L, -27273042329642L, -27273042329656L), new ConnectionSite(-27273042329647L, -27273042329609L, -27273042329656L), new ConnectionSite(-27273042329646L, -27273042329611L, -27273042329655L), new ConnectionSite(-27273042329639L, -27273042329642L, 0L)}, new PathArc[]{new PathArc(false, 27273042316901L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329635L, -27273042329642L), new PathArc(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329638L, -27273042329609L), new PathArc(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, -27273042329625L, -27273042329610L, -27273042329642L)}, new PathData2[]{new PathData2(new byte[]{1, 2, 2, 3, 3, 2, 0}, new long[]{-27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L, -27273042329651L, -27273042329652L, -27273042329618L, -27273042329603L, -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L}, 0L, 0L, (byte) 1, false, false), new PathData2(new byte[]{1, 3, 2, 3, 0}, new long[]{-27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L, -27273042329615L, -27273042329609L, -27273042329618L, -27273042329603L, -27273042329657L, -5400000L}, 0L, 0L, (byte) 5, false, false), new PathData2(new byte[]{1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3}, new long[]{-27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L, -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L, -27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L, -27273042329651L, -27273042329643L, -27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L, -27273042329615L, -27273042329609L, -27273042329618L, -27273042329603L, -27273042329657L, -5400000L}, 0L, 0L, (byte) 0, true, false)}, new GuidePoint(-27273042329608L, -27273042329609L), new GuidePoint(-27273042329610L, -27273042329611L));
        // Evaluation runs before createPaths, which builds its paths from this evaluated
        // definition.
        presetDefinition.evaluate(0);
        float x = originX;
        float y = originY;
        // Position comes from the renderer's origin fields, while size comes from the shape
        // itself.
        float width = shape.getSize().getWidth();
        float height = shape.getSize().getHeight();
        RectangleF2 rect = new RectangleF2(x, y, width, height);

        // Saving here lets the restore at the end undo the rendering option set next and any
        // change made while painting paths and text.
        GraphicsState2 oldState = this.graphics.save();
        // Option 4 stays switched on for everything drawn until the restore.
        this.graphics.setRenderingOption(4, true);

        // One pen is built from the line settings and reused for every path.
        Pen2 borderPen = BorderGeometry.createPen(this.shape.getLine());

        Brush2 borderBrush = null;

        GraphicsPath2[] pathArray;
        pathArray = presetDefinition.createPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

        int pathCount = pathArray.length;
        // With no paths, the method leaves before any fill, stroke or text.
        if (pathCount == 0) {
            return;
        }

        // Paths are painted front to back, the last one is outline only; all but the first get
        // shaded
        for (int i = 0; i < pathCount; i++) {
            // The fill step is skipped for every path when the fill is empty. For example, with
            // three paths and a fill, path 0 gets a plain brush, path 1 a shaded brush, and path 2
            // is only stroked.
            if (!this.shape.getFill().isEmpty() && i != pathCount - 1) {
                // A new brush is created for each filled path, because the brush is built against
                // that particular path.
                borderBrush = BorderGeometry.createBrush(this.shape.getFill(), pathArray[i]);
                if (i != 0) {
                    BorderGeometry.applyShade(borderBrush, new ShadeModifier());
                }
                this.graphics.fillPath(borderBrush, pathArray[i]);
            }
            // Each path, the last one included, is stroked with the same pen whenever the line is
            // not empty.
            if (!this.shape.getLine().isEmpty()) {
                this.graphics.drawPath(borderPen, pathArray[i]);
            }
        }

        // Text is drawn after all paths so it sits above them, and it is still drawn under the
        // saved state.
        super.renderText();
        this.graphics.restore(oldState);
    }

    /**
     * Adjust values are treated as fractions of the smaller side, and the defaults are 0.25, 0.5
     * and 0.25 of it. For bounds (0,0,200,100) with no geometry, minDim is 100, so guideX is 25,
     * guideY is 50 and guideZ is 25. That gives guideM 12.5 and guideN 81.25, and the points are
     * (175,0), about (147.42,25), (12.5,0), (93.75,100) and about (197.42,25).
     */
    static PointF2[] computePoints(RectangleF2 bounds, Geometry geometry) {

        float left = bounds.getX();
        float top = bounds.getY();
        float right = bounds.getX() + bounds.getWidth();
        float bottom = bounds.getY() + bounds.getHeight();
        float centerX = left + bounds.getWidth() / 2.0F;
        float centerY = top + bounds.getHeight() / 2.0F;
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        float minDim = Math.min(width, height);
        float guideX = minDim * 0.25f;
        float guideY = minDim * 0.50f;
        float guideZ = minDim * 0.25f;

        // Geometry values replace the defaults only when at least one exists. Each is multiplied
        // by minDim, so a value of 0.4 on a 100-unit short side gives 40.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            guideX = minDim * (float)geometry.getShapeAdjustValues().get(0).getValue();
            guideY = minDim * (float)geometry.getShapeAdjustValues().get(1).getValue();
            guideZ = minDim * (float)geometry.getShapeAdjustValues().get(2).getValue();
        }

        float wd = width;
        float ht = height;
        // guideM is half the gap between guideY and guideX. guideN is half the width left after
        // removing guideX and guideM.
        float guideM = (guideY - guideX) / 2.0F;
        float guideN = (wd - guideX - guideM) / 2.0F;

        PointF2[] points = new PointF2[5];
        points[0] = new PointF2(right - guideY / 2.0F, top);
        // The square-root factor equals 1 when guideZ is 0 and falls toward 0 as guideZ nears ht,
        // which pulls the x value left by up to guideN. If guideZ exceeds ht, the argument is
        // negative and Math.sqrt returns NaN.
        points[1] = new PointF2(right - guideY - guideN + guideN * (float) Math.sqrt(1 - guideZ * guideZ / (ht * ht)), top + guideZ);
        points[2] = new PointF2(left + guideX / 2.0F, top);
        points[3] = new PointF2(left + (width - guideM) / 2.0F, bottom);
        // This point is points[1] moved right by guideY at the same height.
        points[4] = new PointF2(points[1].getX() + guideY, points[1].getY());
        return points;
    }
}
