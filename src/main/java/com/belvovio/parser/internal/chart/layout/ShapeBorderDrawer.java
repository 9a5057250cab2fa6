/*
 * Static drawing helpers for chart backgrounds. drawCellBorder fills a label's bounds and then
 * draws its border. drawShapeBorder paints the chart's layout area either as a plain rectangle or
 * as a rounded rectangle with corner size 13. In both cases the fill is painted before the
 * outline, and each brush or pen created here is disposed in a finally block.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.paths.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.render.imaging.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;

final class ShapeBorderDrawer {
    public static void drawCellBorder(Canvas canvas, LabelStyle2 style) throws Exception {
        // Hidden labels draw nothing, not even their border.
        if (style.isHidden()) {
            return;
        }
        // The brush is sized to the label bounds and disposed even if filling throws. The border
        // is drawn afterwards, on top of the fill, only when it is visible.
        Brush2 brush = BrushFactory.createBrush(style.getFill(), BitmapDecoder.toRectangle(style.bounds));
        try {
            canvas.fillRectangle(brush, style.bounds);
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
        if (style.getBorder().isVisible()) {
            FontFactory.drawBorder(canvas, style.bounds, style.getBorder());
        }
    }

    public static void drawShapeBorder(Canvas canvas, ChartContext context) throws Exception {
        float outerRadius = context.getOuterRadius();
        float innerRadius = context.getInnerRadius();
        float borderThickness = (float) context.getFormat().getBorder().getWidth();
        // The drawing rectangle is derived from the layout area together with the border width and
        // line style, so both the fill and the outline use these adjusted coordinates.
        RectangleF2 borderRect = MathUtil.computeBounds(context, context.getLayoutArea(),
                (float) context.getFormat().getBorder().getWidth(), context.getFormat().getBorder().getLineStyle());
        // A separate copy of borderRect used for the fill; both rectangles hold the same
        // coordinates.
        RectangleF2 mainRect = new RectangleF2(borderRect.getX(), borderRect.getY(),
                borderRect.getWidth(), borderRect.getHeight());
        // With square corners, the fill and border are drawn by the rectangle helpers and the
        // rounded path below is skipped.
        if (context.hasSquareCorners()) {
            BrushFactory.fillRectangle(canvas, mainRect, context.getFormat().getFill());
            FontFactory.drawRectangleBorder(canvas, borderRect.getX(), borderRect.getY(), borderRect.getWidth(),
                    borderRect.getHeight(), context.getFormat().getBorder());
            return;
        }
        // Rounded case: fill first with a brush sized to mainRect, then stroke the same outline
        // with a pen built from the border format.
        Brush2 mainBrush = BrushFactory.createBrush(context.getFormat().getFill(), mainRect);
        try {
            addRoundedBorderPath(canvas, mainBrush, mainRect.getX(), mainRect.getY(),
                    mainRect.getWidth(), mainRect.getHeight(), 13.0f);
        } finally {
            if (mainBrush != null) {
                mainBrush.dispose();
            }
        }
        Pen2 borderPen = FontFactory.createPen(context.getFormat().getBorder());
        try {
            addRoundedBorderPath(canvas, borderPen, borderRect.getX(), borderRect.getY(),
                    borderRect.getWidth(), borderRect.getHeight(), 13.0f);
        } finally {
            if (borderPen != null) {
                borderPen.dispose();
            }
        }
    }

    // Traces a rectangle with rounded corners and strokes it with the pen.
    private static void addRoundedBorderPath(Canvas canvas, Pen2 pen, float x, float y,
            float width, float height, float cornerSize) {
        // The graphics state is saved so the rendering hint set here is undone by restore and does
        // not affect later drawing.
        GraphicsState2 state = canvas.save();
        canvas.setRenderingHint(4, true);
        GraphicsPath2 path = new GraphicsPath2();
        // Corner arcs sit in 2c-by-2c boxes. With x=0, y=0, w=100, h=50 and c=13, the top edge
        // runs from (13,0) to (74,0) and the first arc's box spans x 74..100 and y 0..26. For a
        // width or height under 26, opposite corner boxes overlap.
        path.addLine(x + cornerSize, y, (x + width) - (cornerSize * 2.0f), y);
        path.addArc((x + width) - (cornerSize * 2.0f), y, cornerSize * 2.0f, cornerSize * 2.0f, 270.0f, 90.0f);
        path.addLine(x + width, y + cornerSize, x + width, (y + height) - (cornerSize * 2.0f));
        path.addArc((x + width) - (cornerSize * 2.0f), (y + height) - (cornerSize * 2.0f), cornerSize * 2.0f, cornerSize * 2.0f, 0.0f, 90.0f);
        path.addLine((x + width) - (cornerSize * 2.0f), y + height, x + cornerSize, y + height);
        path.addArc(x, (y + height) - (cornerSize * 2.0f), cornerSize * 2.0f, cornerSize * 2.0f, 90.0f, 90.0f);
        path.addLine(x, (y + height) - (cornerSize * 2.0f), x, y + cornerSize);
        path.addArc(x, y, cornerSize * 2.0f, cornerSize * 2.0f, 180.0f, 90.0f);
        // Closing the figure joins the last arc's end back to the start of the top edge.
        path.closeFigure();
        canvas.drawPath(pen, path);
        canvas.restore(state);
    }

    // Traces a rectangle with rounded corners and fills it with the brush.
    private static void addRoundedBorderPath(Canvas canvas, Brush2 brush, float x, float y,
            float width, float height, float cornerSize) {
        // Builds the same outline as the pen overload but fills it, again inside a saved state
        // that restore undoes.
        GraphicsState2 state = canvas.save();
        canvas.setRenderingHint(4, true);
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x + cornerSize, y, (x + width) - (cornerSize * 2.0f), y);
        path.addArc((x + width) - (cornerSize * 2.0f), y, cornerSize * 2.0f, cornerSize * 2.0f, 270.0f, 90.0f);
        path.addLine(x + width, y + cornerSize, x + width, (y + height) - (cornerSize * 2.0f));
        path.addArc((x + width) - (cornerSize * 2.0f), (y + height) - (cornerSize * 2.0f), cornerSize * 2.0f, cornerSize * 2.0f, 0.0f, 90.0f);
        path.addLine((x + width) - (cornerSize * 2.0f), y + height, x + cornerSize, y + height);
        path.addArc(x, (y + height) - (cornerSize * 2.0f), cornerSize * 2.0f, cornerSize * 2.0f, 90.0f, 90.0f);
        path.addLine(x, (y + height) - (cornerSize * 2.0f), x, y + cornerSize);
        path.addArc(x, y, cornerSize * 2.0f, cornerSize * 2.0f, 180.0f, 90.0f);
        path.closeFigure();
        canvas.fillPath(brush, path);
        canvas.restore(state);
    }
}
