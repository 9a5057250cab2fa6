/*
 * Maps a rectangle given as x, y, width and height through the pen matrix of the current graphics
 * state. It then flips the Y of two opposite corners against the page measure and passes values
 * taken from them to the path sink's curveTo. Input with fewer than four operands is ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.rendering.state.Measurable;

/**
 * Passes a rectangle, given by a corner point, a width and a height, to the
 * path sink. The corners are transformed and their Y coordinates flipped
 * against the page height.
 */
public class RectangleNormalizedOperator implements ContentOperator {
    private final GraphicsStateAccessor context;
    private final PathSink canvas;
    private final Measurable pageBounds;

    public RectangleNormalizedOperator(GraphicsStateAccessor context,
                                       PathSink canvas, Measurable pageBounds) {

        this.context = context;
        this.canvas = canvas;
        this.pageBounds = pageBounds;
    }

    @Override
    public final void execute(Operator2 anOperator, List<PdfObject> operands) {

        // A null or short operand list is dropped without effect, and operands past the fourth are
        // ignored. Each of the first four must be a PdfNumber, or the cast throws.
        if (operands == null || operands.size() < 4) {
            return;
        }
        PdfNumber num1 = (PdfNumber) operands.get_Item(0);// get X coordinate
        PdfNumber num2 = (PdfNumber) operands.get_Item(1);// get Y coordinate
        PdfNumber num3 = (PdfNumber) operands.get_Item(2);// get Width
        PdfNumber num4 = (PdfNumber) operands.get_Item(3);// get Height

        PointF2 pointBL = MatrixHelper.transformPoint(num1.getFloat(), num2.getFloat(), this.context.getTransform().getPen()).toPoint();
        // This flips Y into top-down coordinates: with a page measure of 800, a transformed Y of
        // 100 becomes 700.
        pointBL.setY(this.pageBounds.measure() - pointBL.getY());

        // Before transforming, the opposite corner is (x + width, y + height); for x=10, y=20,
        // width=30 and height=40 it is (40, 60).
        PointF2 pointBR = MatrixHelper.transformPoint(num1.getFloat() + num3.getFloat(), num2.getFloat() + num4.getFloat(), this.context.getTransform().getPen()).toPoint();
        pointBR.setY(this.pageBounds.measure() - pointBR.getY());

        this.canvas.curveTo((pointBL.getX()), (pointBR.getRawY()), (pointBR.getY()), (this.pageBounds.measure()));
    }
}
