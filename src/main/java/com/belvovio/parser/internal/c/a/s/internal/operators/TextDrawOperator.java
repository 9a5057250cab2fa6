/*
 * Draws a named resource from the current resource scope. Image nodes are placed on the page
 * through the TextRenderer, and form elements have their own content stream run through the
 * Visitor. The top of stateStack supplies the lookup. Each form that has a resource scope is
 * pushed for the duration of its content, so nested lookups resolve against it, then popped. Form
 * processing resets the graphics state, applies the form's Matrix to the pen and ends with
 * flushPath. Images take their placement from the pen, the page height from resources.measure()
 * and the drawer's pending path position.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.xobjects.FormXObject;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.NodeBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.shared.internal.color.ColorSpace2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.devices.TextRenderer;
import com.belvovio.parser.internal.c.a.s.internal.resources.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceScope;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.Measurable;
import com.belvovio.parser.internal.rendering.state.Visitor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class TextDrawOperator implements ContentOperator {
    private GraphicsStateAccessor graphicsState;
    private final Stack<ResourceScope> stateStack;
    private final Measurable resources;
    private final TextRenderer textRenderer;
    private final PathSink drawer;
    private final Visitor contentProcessor;

    public TextDrawOperator(GraphicsStateAccessor graphicsState, Stack<ResourceScope> stateStack, Measurable resources, TextRenderer textRenderer, PathSink drawer, Visitor contentProcessor) {
        this.graphicsState = graphicsState;
        this.stateStack = stateStack;
        this.resources = resources;
        this.textRenderer = textRenderer;
        this.drawer = drawer;
        this.contentProcessor = contentProcessor;
    }

    @Override
    public final void execute(Operator2 oper, List<PdfObject> operands) {
        // The first operand names the resource and must be a PdfArray2; nodes that are neither
        // ImageNode nor FormElement2 are ignored.
        PdfArray2 fontName = (PdfArray2) operands.get_Item(0);
        NodeBase node = stateStack.peek().getResourceNode(fontName);
        if (ObjectCasts.isInstanceOf(node, ImageNode.class)) {
            drawTextRun(fontName, ObjectCasts.castTo(node, ImageNode.class));
        } else if (ObjectCasts.isInstanceOf(node, FormElement2.class)) {
            FormElement2 xObject = ObjectCasts.castTo(node, FormElement2.class);
            // FormXObject is checked before the general FormElement2 path because it also needs
            // font-state handling and a paint reset.
            if (ObjectCasts.isInstanceOf(xObject, FormXObject.class)) {
                applyInlineGroup(ObjectCasts.castTo(xObject, FormXObject.class));
            } else {
                applyGroup(xObject);
            }
        }
    }

    private void applyInlineGroup(FormXObject formXObject) {
        // The state from before the reset is kept as font state while the form's content runs, and
        // is cleared at the end of this method.
        graphicsState.setFontState(graphicsState.getTransform());
        graphicsState.reset();
        PdfStream content = formXObject.getDictionary();
        PdfObject pdfMatrix = content.resolve(PdfArray2.MATRIX);
        Matrix2 matrix = MatrixHelper.toMatrix(pdfMatrix);
        GraphicsState2 state = graphicsState.getTransform();
        // When toMatrix yields null, the pen left by reset is used as is; otherwise the form
        // matrix is multiplied with the pen and becomes the new pen.
        if (matrix != null) {
            matrix.multiply(state.getPen(), 1);
            state.setPen(matrix);
        }
        // Fill colour, both alpha values, soft mask and both patterns are set to neutral defaults,
        // so the form content starts without the caller's paint.
        state.setFillColor(ColorSpace2.unspecified);
        state.setAlpha(1.0f);
        state.setFillAlpha(1.0f);
        state.setSoftMask(null);
        state.setFillPattern(Color2.EMPTY.copy());
        state.setStrokePattern(Color2.EMPTY.copy());
        graphicsState.setTransform(state);
        PdfArray bbox = ObjectCasts.castTo(content.resolve(PdfArray2.BBOX), PdfArray.class);
        if (bbox != null) {
            RectangleReader rect = new RectangleReader(bbox);
            float left = rect.getLeft();
            float bottom = rect.getBottom();
            float right = rect.getRight();
            float top = rect.getTop();
            PointF2 topLeft = MatrixHelper.transformPoint(left, bottom, graphicsState.getTransform().getPen()).getPoint();
            PointF2 topRight = MatrixHelper.transformPoint(right, bottom, graphicsState.getTransform().getPen()).getPoint();
            PointF2 bottomRight = MatrixHelper.transformPoint(right, top, graphicsState.getTransform().getPen()).getPoint();
            PointF2 bottomLeft = MatrixHelper.transformPoint(left, top, graphicsState.getTransform().getPen()).getPoint();
            GraphicsPath2 gp1 = new GraphicsPath2();
            gp1.addPolygon(new PointF2[]{
                    new PointF2(topLeft.getX(), topLeft.getY()),
                    new PointF2(topRight.getX(), topRight.getY()),
                    new PointF2(bottomRight.getX(), bottomRight.getY()),
                    new PointF2(bottomLeft.getX(), bottomLeft.getY())});
            gp1.closeFigure();
        }
        ResourceScope scope = formXObject.getResourceScope();
        // The scope is pushed only around accept, so lookups inside the form see the form's
        // resources and the caller's scope is back on top afterwards; without a scope, the
        // caller's scope stays in use.
        if (scope != null) {
            stateStack.push(scope);
            contentProcessor.accept(content);
            stateStack.pop();
        } else {
            contentProcessor.accept(content);
        }
        graphicsState.flushPath();
        graphicsState.setFontState(null);
    }

    private void applyGroup(FormElement2 formXObject) {
        // Follows the same sequence as applyInlineGroup, but without saving a font state or
        // resetting fill, alpha, mask and patterns.
        graphicsState.reset();
        PdfStream content = formXObject.getDictionary();
        PdfObject pdfMatrix = content.resolve(PdfArray2.MATRIX);
        Matrix2 matrix = MatrixHelper.toMatrix(pdfMatrix);
        if (matrix != null) {
            GraphicsState2 state = graphicsState.getTransform();
            matrix.multiply(state.getPen(), 1);
            state.setPen(matrix);
            graphicsState.setTransform(state);
        }
        PdfArray bbox = ObjectCasts.castTo(content.resolve(PdfArray2.BBOX), PdfArray.class);
        if (bbox != null) {
            RectangleReader rect = new RectangleReader(bbox);
            float left = rect.getLeft();
            float bottom = rect.getBottom();
            float right = rect.getRight();
            float top = rect.getTop();
            PointF2 topLeft = MatrixHelper.transformPoint(left, bottom, graphicsState.getTransform().getPen()).getPoint();
            PointF2 topRight = MatrixHelper.transformPoint(right, bottom, graphicsState.getTransform().getPen()).getPoint();
            PointF2 bottomRight = MatrixHelper.transformPoint(right, top, graphicsState.getTransform().getPen()).getPoint();
            PointF2 bottomLeft = MatrixHelper.transformPoint(left, top, graphicsState.getTransform().getPen()).getPoint();
            GraphicsPath2 gp1 = new GraphicsPath2();
            gp1.addPolygon(new PointF2[]{
                    new PointF2(topLeft.getX(), topLeft.getY()),
                    new PointF2(topRight.getX(), topRight.getY()),
                    new PointF2(bottomRight.getX(), bottomRight.getY()),
                    new PointF2(bottomLeft.getX(), bottomLeft.getY())});
            gp1.closeFigure();
        }
        ResourceScope scope = formXObject.getResourceScope();
        if (scope != null) {
            stateStack.push(scope);
            contentProcessor.accept(content);
            stateStack.pop();
        } else {
            contentProcessor.accept(content);
        }
        graphicsState.flushPath();
    }

    /**
     * Places an image node. It derives a rotation angle from the pen, measures where the pen's
     * unit square lands on the page after rotating by that angle, and passes the box centre, the
     * angle, the flip flags and the pending path position to the renderer.
     */
    private void drawTextRun(PdfArray2 fontName, ImageNode node) {
        Matrix2 pen = graphicsState.getTransform().getPen();
        // detect orientation
        float scaleX = MatrixHelper.getScaleX(pen);
        float scaleY = MatrixHelper.getScaleY(pen);
        float[] comps = pen.toArray();
        // alpha starts as the arccosine of the pen's first component over its X scale, which lies
        // between 0 and pi; the branches below adjust it using the signs of the components.
        float alpha = (float) MathHelper.acos(comps[0] / scaleX);
        if (comps[1] < 0 && comps[2] > 0) {
            alpha = -alpha;
        } else if (scaleX < 0 && scaleY < 0) {
            alpha = (float) Math.PI;
        } else if (comps[0] < 0 && comps[1] > 0 && comps[2] > 0) {
            alpha = alpha - (float) Math.PI;
        } else if (comps[0] < 0 && comps[1] < 0 && comps[2] < 0) {
            alpha = (float) Math.PI - alpha;
        } else if (comps[3] < 0 && comps[1] > 0 && comps[2] > 0) {
            alpha = alpha - (float) Math.PI;
        } else if (comps[3] < 0 && comps[1] < 0 && comps[2] < 0) {
            alpha = (float) Math.PI - alpha;
        }
        // calculate actual place to draw
        Matrix2 matrix = pen.copy();
        // The page matrix built from resources.measure() is multiplied into the copy, so the pen
        // held in the graphics state is not touched.
        matrix.multiply(MatrixHelper.createPageMatrix(resources.measure()), 1);
        PointF2[] translationPoint = {new PointF2(0.5f, 0.5f)};
        // first rotation axis (rotation center), to get it in page space
        matrix.transformPoints(translationPoint);
        // rotate matrix around the rotation center
        matrix.rotateAround((float) (alpha * 180f / Math.PI), translationPoint[0].toPointF().getPoint(), 1);
        // These two opposite corners of the unit square, once mapped, give the flip flags and the
        // box.
        PointF2[] points = {new PointF2(0.0f, 1.0f), new PointF2(1.0f, 0.0f)};
        matrix.transformPoints(points);
        // Mapped points (10, 50) and (40, 20) give flipX false, flipY true, position (10, 20) and
        // size 30 by 30.
        boolean flipX = points[1].getX() < points[0].getX();
        boolean flipY = points[1].getY() < points[0].getY();
        // smallest corner of the transformed unit square
        float textX = MathHelper.min(points[1].getX(), points[0].getX());
        float textY = MathHelper.min(points[1].getY(), points[0].getY());
        PointF2 textPosition = new PointF2(textX, textY);
        // extent of the transformed unit square
        float textWidth = MathHelper.abs(points[1].getX() - points[0].getX());
        float textHeight = MathHelper.abs(points[1].getY() - points[0].getY());
        SizeF2 textSize = new SizeF2(textWidth, textHeight);
        // The rectangle is built from the position and the size; its centre is what is
        // passed to the renderer.
        RectangleF2 textRect = new RectangleF2(textPosition.toPointF(), textSize);
        // The renderer receives the negated alpha in degrees, for example -90 when alpha is pi/2.
        float angle = (float) (-alpha * 180f / Math.PI);
        String name = fontName.getName();
        textRenderer.draw(name, node, textRect.getCenter(), angle, drawer.getPendingPath(), flipX, flipY);
    }
}
