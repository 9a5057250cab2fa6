/*
 * Draws a group shape: outer shadow and glow effects first, then the visible children through
 * options.drawShape. To draw the effects, the children are rendered once into an offscreen
 * RunLayout matching the target size, and its collected paths go to the shadow and glow renderers.
 * The children are then drawn again onto the real renderer. Effects are skipped when the effective
 * format has neither effect or when hasThreeD is true.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class ShapeEffectsDrawer extends BaseRenderer {

    public ShapeEffectsDrawer(GroupShape shape) {
        super(shape);
    }

    public final GroupShape getGroupShape() {
        return (GroupShape) super.getShape();
    }

    @Override
    void draw(PageRenderer renderer, RenderOptions options, InterruptionToken token) {
        drawEffects(renderer, options, token);
        drawChildren(renderer, options, token);
    }

    private void drawEffects(PageRenderer renderer, RenderOptions options, InterruptionToken token) {
        IEffectFormatEffectiveData format = getGroupShape().getEffectFormat().getEffective();
        if (format == null || (format.getOuterShadowEffect() == null && format.getGlowEffect() == null))
            return;

        if (hasThreeD()) return;

        RunLayout overlay = new RunLayout(renderer.getPixelWidth(),
                renderer.getPixelHeight(), (renderer.getFontScale() / 8.0f), (renderer.getStrokeWidth() / 8.0f));
        try {
            drawChildren(overlay, options, token);
            // Shadow is drawn before glow, both from the same collected paths and both before
            // draw() renders the children for real.
            if (format.getOuterShadowEffect() != null)
                new OuterShadowRenderer(format.getOuterShadowEffect()).renderShapes(renderer, overlay.getPathItems());
            if (format.getGlowEffect() != null)
                new GlowRenderer(format.getGlowEffect()).renderShapes(renderer, overlay.getPathItems());
        } finally {
            if (overlay != null) overlay.dispose();
        }
    }

    // True when the group itself has a 3-D camera or every child shape has one.
    private boolean hasThreeD() {
        if (getGroupShape().getThreeDFormat().getCamera().getCameraType() != -1) return true;
        Iterator iterator = getGroupShape().getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                if (((IShape) iterator.next()).getThreeDFormat().getCamera().getCameraType() == -1) return false;
            }
            // An empty group also reaches here and counts as three-D, so drawEffects skips its
            // effects.
            return true;
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void drawChildren(PageRenderer renderer, RenderOptions options, InterruptionToken token) {
        // Interruption is checked once per call, before any child is drawn.
        token.throwIfInterruptionRequested();
        if (getShape().getHidden()) return;

        // A hyperlink on the group wraps all children and is closed by endContent after the loop.
        if (getShape().getHyperlinkClick() != null) renderer.beginHyperlink(getShape().getHyperlinkClick());

        boolean isSlideAffected = ObjectCasts.isInstanceOf(getSlide(), Slide.class) || ObjectCasts
                .isInstanceOf(getSlide(), NotesSlide.class);
        ShapeCollection chilItems = getGroupShape().w9;
        for (int index = 0; index < chilItems.size(); index++) {
            Shape shape = (Shape) chilItems.get_Item(index);
            IShapeFrame rect = shape.getFrame();
            // A child with zero width and height is drawn only if it is an auto shape whose text
            // frame's xb() text is non-empty.
            if (rect.getWidth() == 0 && rect.getHeight() == 0) {
                IAutoShape plShape = ObjectCasts.castTo(shape, IAutoShape.class);
                if (plShape == null || plShape.getTextFrame() == null || StringHelper
                        .isNullOrEmpty(((TextFrame) plShape.getTextFrame()).xb()))
                    continue;
            }
            // Text-holder children are dropped unless the owning slide is a Slide or NotesSlide.
            if (!isSlideAffected && shape.isTextHolder()) continue;

            options.drawShape(renderer, shape, token);
        }
        if (getShape().getHyperlinkClick() != null) renderer.endContent();
    }
}
