/*
 * Draws a SmartArt shape as a group: it fills the frame outline with its effects, lays out and
 * renders the inner group shape, then strokes the outline on top. The rendered flag links
 * renderIfVisible, render and applyFrame: the first layout runs applyFrame, which sets the flag,
 * and later renders only reposition the group shape. A frame with any NaN coordinate or size is
 * neither laid out nor drawn.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

final class SmartArtGroupRenderer extends BaseRenderer {
    /**
     * Set by applyFrame before the layout runs; clearing it through setRendered makes the next
     * render redo the full layout.
     */
    private boolean rendered;

    public final SmartArt getSmartArt() {
        return (SmartArt) super.getShape();
    }

    public final boolean isRendered() {
        return rendered;
    }

    public final void setRendered(boolean value) {
        rendered = value;
    }

    public SmartArtGroupRenderer(SmartArt smartArt) {
        super(smartArt);
    }

    /**
     * Lays the SmartArt out before drawing; it does nothing if the layout already ran or the frame
     * is not fully numeric.
     */
    public final void renderIfVisible() {
        if (rendered) {
            return;
        }

        ShapeFrame frame = getShapeFrame();

        if (FloatHelper.isNaN(frame.getX()) || FloatHelper.isNaN(frame.getY()) || FloatHelper.isNaN(frame.getWidth()) || FloatHelper.isNaN(frame.getHeight())) {
            return;
        }

        applyFrame(frame);
    }

    @Override
    void render(PageRenderer pageRenderer, RenderOptions renderOptions, InterruptionToken interruptionToken) {
        // A hidden shape returns before any hyperlink call, so it draws nothing and leaves the
        // renderer's hyperlink state unchanged.
        if (getShape().getHidden()) {
            return;
        }

        if (getShape().getHyperlinkClick() != null) {
            pageRenderer.endHyperlink(getShape().getHyperlinkClick());
        }

        ShapeFrame frame = getShapeFrame();

        // A frame with a NaN value draws nothing, but the closing hyperlink call still runs. With
        // flipH set and a centre X of 50, the matrix maps x to 100 - x, so 0 and 100 swap.
        if (!FloatHelper.isNaN(frame.getX()) && !FloatHelper.isNaN(frame.getY()) && !FloatHelper.isNaN(frame.getWidth()) && !FloatHelper.isNaN(frame.getHeight())) {
            // Flipped frames are mirrored around their centre
            Matrix2 transform =
                    new Matrix2(
                            frame.getFlipH() == 1 ? -1.0F : 1.0F,
                            0.0F,
                            0.0F,
                            frame.getFlipV() == 1 ? -1.0F : 1.0F,
                            frame.getFlipH() == 1 ? frame.getCenterX() * 2.0F : 0.0F,
                            frame.getFlipV() == 1 ? frame.getCenterY() * 2.0F : 0.0F);

            // For example, a rotation of 30 with only flipH set becomes -30, while with both flips
            // set the XOR is false and it stays 30.
            if (!FloatHelper.isNaN(frame.getRotation())) {
                // A single flip reverses the direction of rotation
                float rotationAngle =
                        frame.getFlipH() == 1 ^ frame.getFlipV() == 1
                                ? -frame.getRotation()
                                : frame.getRotation();

                transform.rotateAt(rotationAngle, new PointF2(
                                frame.getCenterX(),
                                frame.getCenterY()),
                        0);
            }

            // The transform is combined with the renderer's current one and must be undone by
            // restoreTransform at the end; the context below captures the combined transform.
            pageRenderer.multiplyTransform(transform);
            GraphicsPath2 path = new GraphicsPath2();
            path.appendPath(frame.getBounds().toPath());
            ShapeRenderContext context = new ShapeRenderContext(frame.cloneT(), pageRenderer.getTransform(), path, getParentContext(), renderOptions);
            FillOptions fillOptions = FillOptions.create(context, getShape().fillFormat);
            LineFormatSettings lineSettings = new LineFormatSettings(context, getShape().getLineFormatData());
            // Effects are drawn before the fill. The fill is drawn with no line settings, and the
            // outline is stroked only after the group's children, so the border sits above them.
            applyEffects(pageRenderer, path, fillOptions, lineSettings, frame, getShape().getEffectFormat().getEffective());
            pageRenderer.drawPath(path, null, fillOptions);

            // After the first layout only the group's frame, zero origin and size offset are
            // refreshed from the current frame; the layout itself is not rerun.
            if (isRendered()) {
                GroupShape groupShape = getSmartArt().getLayoutHelper().getGroupShape();
                groupShape.setFrame(frame);
                groupShape.setOrigin(PointD2.ZERO.copy());
                groupShape.setGroupOffset(new PointD2(frame.getWidth(), frame.getHeight()));
            } else {
                applyFrame(frame);
            }

            // The children are rendered between the fill and the outline, under the transform
            // pushed above.
            getSmartArt().getLayoutHelper().getGroupShape().getRenderer().render(pageRenderer, renderOptions, interruptionToken);
            pageRenderer.drawPath(path, lineSettings, (FillOptions) null);
            pageRenderer.restoreTransform();
        }

        if (getShape().getHyperlinkClick() != null) {
            pageRenderer.endContent();
        }
    }

    /**
     * Places the group shape at the frame with a zero origin and an offset equal to the frame size
     * (a 200 by 100 frame gives 200,100). A valid layout is reapplied and font heights adjusted;
     * otherwise the shapes are cleared, the layout is reapplied and the shapes are rebuilt.
     * saveState runs in both cases.
     */
    final void applyFrame(ShapeFrame frame) {
        rendered = true;
        GroupShape groupShape = getSmartArt().getLayoutHelper().getGroupShape();
        groupShape.setFrame(frame);
        groupShape.setOrigin(PointD2.ZERO.copy());
        groupShape.setGroupOffset(new PointD2(frame.getWidth(), frame.getHeight()));

        if (getSmartArt().isLayoutValid()) {
            getSmartArt().getLayoutHelper().applyLayout();
            getSmartArt().adjustFontHeights();
        } else {
            // Clearing first means rebuildShapes starts from an empty group instead of adding to
            // stale shapes.
            getSmartArt().getGroupShapeTree().getGroup().getShapes().clear();
            getSmartArt().getLayoutHelper().applyLayout();
            getSmartArt().getLayoutHelper().rebuildShapes();
        }

        getSmartArt().saveState();
    }

    final void applyEffects(
            PageRenderer renderer,
            GraphicsPath2 path,
            FillOptions fillOptions,
            LineFormatSettings lineSettings,
            ShapeFrame frame,
            IEffectFormatEffectiveData effective) {
        // With no effective effect data or an empty path there is nothing to draw effects around.
        if (effective == null || path.getPointCount() == 0) {
            return;
        }

        // The effects draw in a fixed order: reflection, outer shadow, glow, inner shadow, then
        // soft edge, which is skipped when its radius is 0.
        GraphicsPath2 graphicsPath = path;

        if (effective.getReflectionEffect() != null) {
            ReflectionEffectRenderer reflection = new ReflectionEffectRenderer(effective.getReflectionEffect());
            reflection.renderReflection(renderer, graphicsPath, fillOptions, lineSettings, frame);
        }

        if (effective.getOuterShadowEffect() != null) {
            OuterShadowRenderer outerShadow = new OuterShadowRenderer(effective.getOuterShadowEffect());
            outerShadow.renderShape(renderer, graphicsPath, fillOptions, lineSettings);
        }

        if (effective.getGlowEffect() != null) {
            GlowRenderer glow = new GlowRenderer(effective.getGlowEffect());
            glow.renderGlow(renderer, graphicsPath, fillOptions, lineSettings);
        }

        if (effective.getInnerShadowEffect() != null) {
            InnerShadowRenderer innerShadow = new InnerShadowRenderer(effective.getInnerShadowEffect());
            innerShadow.renderInnerShadow(renderer, graphicsPath, fillOptions, lineSettings, frame);
        }

        if (effective.getSoftEdgeEffect() != null && effective.getSoftEdgeEffect().getRadius() != 0) {
            SoftEdgeRenderer softEdge = new SoftEdgeRenderer(effective.getSoftEdgeEffect());
            softEdge.applySoftEdge(renderer, graphicsPath, fillOptions, lineSettings);
        }
    }
}
