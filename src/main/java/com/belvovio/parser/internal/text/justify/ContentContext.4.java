package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.drawing.GradientAxialShading;
import com.belvovio.parser.internal.c.a.p.drawing.GradientHelper;
import com.belvovio.parser.internal.c.a.p.drawing.GradientRadialShading;
import com.belvovio.parser.internal.c.a.p.drawing.PatternColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.coloroperators.SetNonStrokingColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colors.AxialShadingPaint;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colors.Paint;
import com.belvovio.parser.internal.c.a.p.internal.colors.RadialShadingPaint;
import com.belvovio.parser.internal.c.a.p.internal.colors.ShadingPattern;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.functions.ShadingFunction;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.ConcatMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetDashPattern;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.objects.ObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.CurveToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.LineToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.MoveTextSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.MoveToSet;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.PathClose;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.PathStroke;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.ShowText;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import java.util.logging.Logger;

public abstract class ContentContext {
    private static final Logger logger = LoggerFactory.getLogger(ContentContext.class.getName());
    ContentStreamProcessor.OperatorRef currentLocation;
    public Rectangle[] rectangles;
    private ContentStreamProcessor processor;
    private TextBuffer buffer = new TextBuffer();
    private PendingState pending;
    private GenericList<ContentStreamProcessor.OperatorRef> pendingItems = new GenericList<>();
    private GenericList<ContentStreamProcessor.OperatorRef> deferredItems = new GenericList<>();
    protected String text = null;

    public static class OptionalFloat {
        private float value;
        boolean isSet = false;
        boolean isApplied = false;

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            isSet = true;
            this.value = value;
        }
    }

    private class PendingState {
        Paint style;
        boolean closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<>();
    }

    private static void appendUnderline(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y, double angle, Paint fill) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        if (fill != null) {
            Operator op1 = createFillOperator(fill);
            operators.addItem(processor.insertOperator(location.getIndex(), op1));
        }
        // angles other than 0, 90 and 270 degrees are drawn in a rotated coordinate system
        if (!GeometryHelper.approximatelyEquals(angle, 0.0, 1e-4) && !GeometryHelper.approximatelyEquals(angle, 1.5707963267948966, 1e-4) && !GeometryHelper.approximatelyEquals(angle, 4.71238898038469, 1e-4)) {
            double x2 = MathHelper.round(MathHelper.cos(angle), 4);
            double y2 = MathHelper.round(MathHelper.sin(angle), 4);
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new ConcatMatrix(x2, y2, -y2, x2, MathHelper.round(p0, 4), MathHelper.round(p1, 4)))));
            double tx = 0.0;
            double ty = 0.0;
            double[] tmpTx = new double[]{tx};
            double[] tmpTy = new double[]{ty};
            processor.getGraphicsState().getTransform().transformDistance(x, y, tmpTx, tmpTy);
            tx = tmpTx[0];
            ty = tmpTy[0];
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new MoveTextSet(0.0, 0.0, MathHelper.round(tx, 4), MathHelper.round(ty, 4)))));
        } else {
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveTextSet(p0, p1, x, y))));
        }
        Operator paint = (fill == null) ? InternalHelper.wrapOperator(new GraphicsState()) : InternalHelper.wrapOperator(new ShowText());
        operators.addItem(processor.insertOperator(location.getIndex(), paint));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }


    private static void appendLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y, double angle) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        if (TypeHelper.isInstance(line, ShadingPattern.class)) {
            operators.addItem(processor.insertOperator(InternalHelper.indexOf(location), InternalHelper.wrapOperator(new SetNonStrokingColorSpace(ObjectFactory.createName(GeometryHelper.createResourceKey(512))))));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        if (!GeometryHelper.approximatelyEquals(angle, 0.0, 1e-4)) {
            double sint = MathHelper.cos(angle);
            double cost = MathHelper.sin(angle);
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new ConcatMatrix(sint, cost, -cost, sint, p0, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.wrapOperator(new MoveTextSet(0.0, 0.0, x, MathHelper.abs(y) / 20.0))));
        } else {
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveTextSet(p0, p1, x, Math.abs(y) / 20.0))));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new GraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    private static void appendDashedLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetLineWidth(MathHelper.abs(y) / 20.0))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetDashPattern(new double[] { 4.0, 2.0 }, 0.0, InternalHelper.unwrapResources(processor.resources)))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveToSet(p0, p1))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new LineToSet(p0 + x, p1))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathStroke())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetDashPattern(new double[0], 0.0, InternalHelper.unwrapResources(processor.resources)))));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    private static void appendWavyLine(GenericList<ContentStreamProcessor.OperatorRef> operators, ContentStreamProcessor processor, ContentStreamProcessor.OperatorRef location, Paint line, double p0, double p1, double x, double y) {
        Operator op = createStrokeOperator(line);
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SaveGraphicsState())));
        operators.addItem(processor.insertOperator(location.getIndex(), op));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new SetLineWidth(MathHelper.abs(y) / 20.0))));
        double r = 0.5;
        double step = 5;
        double k = 0.55;
        // each step draws a small circle from four Bezier curves
        for (double i = p0; i < p0 + x - 2 * r; i += step) {
            double c = i + r;
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new MoveToSet(c - r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c - r, p1 + k * r, c - k * r, p1 + r, c, p1 + r))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c + k * r, p1 + r, c + r, p1 + k * r, c + r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c + r, p1 - k * r, c + k * r, p1 - r, c, p1 - r))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new CurveToSet(c - k * r, p1 - r, c - r, p1 - r * k, c - r, p1))));
            operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathClose())));
        }
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new PathStroke())));
        operators.addItem(processor.insertOperator(location.getIndex(), InternalHelper.toOperator(new RestoreGraphicsState())));
    }

    private boolean deferred;
    private void flushLayer() {
        if (pending != null) {
            startPendingLayout(pending.style, pending.closed);
        }
        flushFillStops();
        flushStrokeStops();
    }

    private void flushFillStops() {
        if (pendingItems.size() > 0) {
            layout(deferred);
        }
    }

    private void flushStrokeStops() {
        if (deferredItems.size() > 0) {
            layoutRun(deferred);
        }
    }

            public Paint createPaint(PatternColorSpace patternColorSpace, Rectangle bounds) {
        getLine().add(ObjectFactory.createResource(512, getResources(), new Object[0]));
        GradientAxialShading axialShading = TypeHelper.castOrNull(patternColorSpace, GradientAxialShading.class);
        GradientRadialShading radialShading = TypeHelper.castOrNull(patternColorSpace, GradientRadialShading.class);
        Paint paint = new ColorValue(0.0, 0.0, 0.0);
        if (axialShading != null) {
            paint = createAxialPaint(axialShading, bounds);
        }
        if (radialShading != null) {
            paint = createRadialPaint(radialShading, bounds);
        }

        return paint;
    }

    Paint createAxialPaint(GradientAxialShading axialShading, Rectangle bounds) {
        double[] domain = new double[] {};
        double[] encode = new double[] {};
        double[] decode = new double[] {};

        ShadingFunction function = ObjectFactory.createFunction(getResources(), domain, 1.0, encode, decode, null);
        TargetColorSpace tcs = ObjectFactory.createColorSpace(2);

        double[] coordinates = null;
        if (axialShading.getStart() != null && axialShading.getEnd() != null) {
            coordinates = new double[] { axialShading.getStart().getX(), axialShading.getStart().getY(), axialShading.getEnd().getX(), axialShading.getEnd().getY() };
        } else if (bounds != null && !bounds.isEmpty())
            coordinates = new double[] { bounds.getLLX(), bounds.getLLY(), bounds.getURX(), bounds.getLLY() };
        else
            coordinates = new double[] { getOffsetX(0), getOffsetY(0), getOffsetX(getTextBuffer().getText().length()), getOffsetY(0) };

        Paint backgroundColor = new ColorValue(1.0, 1.0, 1.0);
        if (GradientHelper.getBackgroundColor(axialShading) != null) {
            backgroundColor = InternalHelper.toPaint(GradientHelper.getBackgroundColor(axialShading));
        }
        return new AxialShadingPaint(getResources(), tcs, backgroundColor, function, coordinates);
    }

    Paint createRadialPaint(GradientRadialShading axialShading, Rectangle bounds) {
        double[] domain = new double[] {};
        double[] encode = new double[] {};
        double[] decode = new double[] {};

        ShadingFunction function = ObjectFactory.createFunction(getResources(), domain, 1.0, encode, decode, null);
        TargetColorSpace tcs = ObjectFactory.createColorSpace(2);

        double[] coordinates = null;
        if (axialShading.getStart() != null && axialShading.getEnd() != null) {
            coordinates = new double[] { axialShading.getStart().getX(), axialShading.getStart().getY(), axialShading.getStartingRadius(), axialShading.getEnd().getX(), axialShading.getEnd().getY(), axialShading.getEndingRadius() };
        } else if (bounds != null && !bounds.isEmpty()) {
            double r = MathHelper.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) / 2;

            coordinates = new double[] { (bounds.getLLX() + bounds.getURX()) / 2, (bounds.getLLY() + bounds.getURY()) / 2, 0, (bounds.getLLX() + bounds.getURX()) / 2, (bounds.getLLY() + bounds.getURY()) / 2, r };
        } else {
            double x1 = getOffsetX(0);
            double y1 = getOffsetY(0);
            double x2 = getOffsetX(getTextBuffer().getText().length());
            double y2 = getOffsetY(0) + getLineSpacing();

            double r = MathHelper.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / 2;

            coordinates = new double[] { (x1 + x2) / 2, (y1 + y2) / 2, 0, (x1 + x2) / 2, (y1 + y2) / 2, r };
        }

        Paint backgroundColor = new ColorValue(1.0, 1.0, 1.0);
        if (GradientHelper.getBackgroundColor(axialShading) != null) {
            backgroundColor = InternalHelper.toPaint(GradientHelper.getBackgroundColor(axialShading));
        }

        return new RadialShadingPaint(getResources(), tcs, backgroundColor, function, coordinates);
    }

            protected boolean active;
}
