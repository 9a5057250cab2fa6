/*
 * Draws a chart shape onto a page renderer. render checks the frame, applies the flip and rotation
 * transform, and dispatches on the chart kind to a 2D, fallback or 3D renderer. It then draws any
 * sub-chart and pops the transform. syncPosition copies the chart's location, size and placement
 * onto its sub-chart before that sub-chart is drawn.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.slides.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.FloatHelper;

final class ChartRenderer extends BaseRenderer {
    public ChartRenderer(Chart chart) {
        super(chart);
    }

    public final Chart getChart() {
        return (Chart) super.getShape();
    }

    public final void syncFrame() {
        syncPosition();
    }

    @Override
    void render(PageRenderer pageRenderer, RenderOptions options, InterruptionToken token) {
        // Hidden shapes draw nothing and skip the interruption check.
        if (getShape().getHidden()) {
            return;
        }
        token.throwIfInterruptionRequested();
        ChartLayoutBuilder builder = new ChartLayoutBuilder(getChart(), pageRenderer, options);
        ShapeFrame frame = getShapeFrame();

        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        // Any NaN coordinate or size aborts before a transform is pushed, so no restore is needed.
        if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height)) {
            return;
        }

        // Only the case where both width and height are zero is skipped; a zero width alone still
        // renders.
        if (frame.getWidth() == 0 && frame.getHeight() == 0) {
            return;
        }

        // Each flip mirrors about the frame centre: scale by -1, then translate by twice the
        // centre. With centre x 50, x 10 maps to -10 + 100 = 90.
        Matrix2 matrix = new Matrix2(
                frame.getFlipH() == 1 ? -1 : 1,
                0,
                0,
                frame.getFlipV() == 1 ? -1 : 1,
                frame.getFlipH() == 1 ? 2 * frame.getCenterX() : 0,
                frame.getFlipV() == 1 ? 2 * frame.getCenterY() : 0);
        if (!FloatHelper.isNaN(frame.getRotation())) {
            // A single flip reverses the sense of rotation, so the angle is negated when exactly
            // one of the two flips is set. Two flips cancel out, and the angle is kept.
            matrix.rotateAt(
                    ((frame.getFlipH() == 1) ^ (frame.getFlipV() == 1)) ? -frame.getRotation() : frame.getRotation(),
                    new PointF2(frame.getCenterX(), frame.getCenterY()),
                    0);
        }
        // Pushed here and popped by restoreTransform at the end, so every branch in between draws
        // in the flipped and rotated space.
        pageRenderer.multiplyTransform(matrix);

        // A 2D chart with no series draws nothing.
        if (getChart().is2DChart()) {
            if (builder.getAllSeries().size() != 0) {
                new ChartCalculator(builder).render();
            }
        } else if (getChart().getType() == 81)
        {
            // Charts of type 81 draw through their fallback shape's renderer, if one exists.
            if (getShape().getFallback() != null) {
                getShape().getFallback().getRenderer().render(pageRenderer, options, token);
            }
        } else if (ChartTypeCharacterizer.is3DChart(getChart().getType())) {
            // 3D charts use Chart3DRenderer when OrientationHelper accepts the chart, otherwise
            // WallCornerPoints.
            if (OrientationHelper.isSupported(getChart())) {
                Chart3DRenderer.render(builder);
            } else {
                WallCornerPoints.render(builder);
            }
        } else {
            throw new NotImplementedException("Chart type is not supported for rendering");
        }

        renderSubChart(pageRenderer, options, token);

        pageRenderer.restoreTransform();
    }

    private void renderSubChart(PageRenderer pageRenderer, RenderOptions options, InterruptionToken token) {
        if (getChart().getSubChart() != null) {
            syncPosition();
            ShapeAdjuster adjuster = new ShapeAdjuster();
            // The one-element array lets translate and restore hand back a possibly different
            // PageRenderer.
            PageRenderer[] renderHolder = new PageRenderer[] { pageRenderer };
            adjuster.translate(renderHolder, ((ShapeFrame)getShape().getFrame()).getRectangle().getLocation());
            PageRenderer adjusted = renderHolder[0];
            getChart().getSubChart().getRenderer().render(adjusted, options, token);
            renderHolder[0] = adjusted;
            adjuster.restore(renderHolder);
            PageRenderer restored = renderHolder[0];
        }
    }

    /**
     * Requires a non-null sub-chart, since it reads its placement directly.
     */
    private void syncPosition() {
        ElementPlacement placement = getShape().getPlacement();
        ElementPlacement placement2 = getChart().getSubChart().getPlacement();

        placement2.copyLocationTo(new PointD2(getShape().getX(), getShape().getY()));
        getChart().getSubChart().setSize(getShape().getWidth(), getShape().getHeight());
        placement2.setAll(
                placement.getRotation(),
                placement.getHorizontalAlign(),
                placement.getVerticalAlign());
    }
}
