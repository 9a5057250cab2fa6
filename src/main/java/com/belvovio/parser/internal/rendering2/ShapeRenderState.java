/*
 * Per-shape rendering state for one shape watcher. The constructor fixes the shape, its angles,
 * the point validator, the layout and the renderer. The geometry canvas, stroke, fill and text
 * options are built on first access and cleared again by reset. getGeometry creates a canvas,
 * fills in its stroke and fill, and adds it to the result buffer; fill creation receives that same
 * canvas. Position, anchor, the active flag and the effect state are per-pass values set by
 * callers, and resetState clears all of them except the anchor.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.Frame;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.PathItem;

final class ShapeRenderState {

    ShapeRenderState(ShapeWatcher shapeWatcherForPresentation, TransformProducer transformProducer, IWarningCallback warningCallback) {
        shapeWatcherForPresentation.getShapeNode();
        sourceNode = shapeWatcherForPresentation;
        this.warningCallback = warningCallback;
        shape = (Shape) sourceNode.getShapeNode();
        long startAngle = sourceNode.getShapeNode().getAngleValue();
        ShapeBase baseShape = sourceNode.getShapeNode();
        long endAngle = baseShape.getEndShape().getAngleValue();
        // An override start angle replaces both angles, so the override end angle is used even if
        // it is unset.
        if (!AngleChecks.isUnset(sourceNode.getOverrideStartAngle())) {
            startAngle = sourceNode.getOverrideStartAngle();
            endAngle = sourceNode.getOverrideEndAngle();
        }

        renderContext = new PointValidator(shape, startAngle, transformProducer);
        resultBuffer = new DrawingGroup();
        // The layout is computed once from these angles; refreshRenderer builds a new renderer on
        // the same layout.
        layoutResult = NumberListParser.computeLayout(shape, startAngle, endAngle, renderContext);
        shapeRenderer = new ShapeRenderer(shape, renderContext, layoutResult);
    }

    final void refreshRenderer() {
        shapeRenderer = new ShapeRenderer(shape, renderContext, layoutResult);
    }

    private void initGeometry() throws Exception {
        // The canvas is stored before the stroke and fill are built, so initFill receives this
        // canvas rather than null.
        outlineBrush = new Canvas();
        outlineBrush.setStroke(getStroke());
        outlineBrush.setFill(getFill());
        // After reset, the next getGeometry adds another canvas to the same buffer unless
        // setResultBuffer has replaced it.
        resultBuffer.add(outlineBrush);
    }

    private void initTextOptions() throws Exception {
        textOptions = new CurveData();
        textOptions.setEnabled(false);
        // Text options start disabled and copy the canvas transform matrix, so they build the
        // geometry first.
        ListHelper.copyTo(getGeometry().getTransform().getMatrix(), textOptions);
    }

    private void initStroke() throws Exception {
        // A null stroke triggers init on every getStroke call, so unstroked shapes check
        // getStroked each time.
        if (!shape.getStroked()) {
            strokeResult = null;
            return;
        }

        strokeResult = NumberListParser.createStroke(shape.getStroke(), getCachedLineWidth(), warningCallback);
    }

    private void initFill() throws Exception {
        final FillSettings formatSpec = shape.getFillSettings();
        // No fill for a switched-off fill, a line, a form control, or shapes that NumberListParser
        // excludes.
        if (!formatSpec.getOn() || shape.isLine() || isFormControl() || NumberListParser.skipsFill(shape)) {
            fillResult = null;
            return;
        }

        // Rotation is passed to the fill only for text-anchored shapes; all others get 0.
        float explicitRotation = shape.isTextAnchored() ? (float) shape.getRotation() : 0f;
        fillResult = NumberListParser.createFill(formatSpec, layoutResult.getBounds(), explicitRotation, renderContext, rotationEnabled, outlineBrush);
    }

    private boolean isFormControl() throws Exception {
        Object forms2Property = shape.getDirectShapeAttr(443);
        boolean forms2OleControlInternal = (shape.getOleFormat() != null && shape.getOleFormat().getOleControl() != null && shape.getOleFormat().getOleControl().isForms2OleControlInternal());
        // A form control here is an OLE shape with a Forms2 control and image bytes, and no direct
        // value for attribute 443.
        return shape.isOleShape() && forms2OleControlInternal && (forms2Property == null) && shape.hasImageBytes();
    }

    /**
     * The fill is not cleared here; getFill decides when to rebuild it.
     */
    final void reset() {
        outlineBrush = null;
        strokeResult = null;
        cachedLineWidth = null;
        resetState();
    }

    final void resetState() {
        textOptions = null;
        position = 0L;
        active = false;
        effectState = null;
    }

    private ShapeRenderer shapeRenderer;
    private ShapeLayout layoutResult;
    private IWarningCallback warningCallback;
    private ShapeWatcher sourceNode;
    private PointValidator renderContext;
    private Shape shape;

    private DrawingGroup resultBuffer;

    final PointValidator getRenderContext() {
        return renderContext;
    }

    final DrawingGroup getResultBuffer() {
        return resultBuffer;
    }

    final void setResultBuffer(DrawingGroup value) {
        resultBuffer = value;
    }

    private Canvas outlineBrush;

    final Canvas getGeometry() throws Exception {
        if (outlineBrush == null) {
            initGeometry();
        }
        return outlineBrush;
    }

    private CurveData textOptions;

    final CurveData getTextOptions() throws Exception {
        if (textOptions == null) {
            initTextOptions();
        }
        return textOptions;
    }

    private BorderElement strokeResult;
    private Object cachedLineWidth;

    final BorderElement getStroke() throws Exception {
        if (strokeResult == null) {
            initStroke();
        }
        return strokeResult;
    }

    private Fill2 fillResult;

    final Fill2 getFill() throws Exception {
        // Frame fills are rebuilt on every call, while other fills are kept once created.
        if (fillResult == null || fillResult instanceof Frame) {
            initFill();
        }
        return fillResult;
    }

    private long position = 0;
    private PointOptions anchor;

    final long getPosition() {return position;}

    final PointOptions getAnchor() {return anchor;}

    final void setPosition(long value, PointOptions anchor) {
        this.position = value;
        this.anchor = anchor;
    }

    private boolean active;

    final boolean isActive() {
        return active;
    }

    final void setActive(boolean value) {
        active = value;
    }

    private PathItem effectState;

    final PathItem getEffectState() {
        return effectState;
    }

    final void setEffectState(PathItem value) {
        effectState = value;
    }

    private float getCachedLineWidth() {
        if (cachedLineWidth == null) {
            // The stroke scale is clamped to at least 0.14, so 0.05 becomes 0.14; the value is
            // cached as a boxed Float until reset.
            cachedLineWidth = (float) Math.max(sourceNode.getStrokeScale(), 0.14);
        }
        return (Float) cachedLineWidth;
    }

    private boolean rotationEnabled;

    public final Shape getShape() {
        return shape;
    }

    final void setRotationEnabled(boolean value) {
        rotationEnabled = value;
    }
    public final ShapeLayout getLayoutResult() {
        return layoutResult;
    }
    public final ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }
    final IWarningCallback getWarningCallback() { return warningCallback; }
}
