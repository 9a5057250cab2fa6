/*
 * Draws a SmartArt shape: the geometry through the base renderer, then its text frame unless the
 * shape is hidden or has no text frame. Text goes first to ShapeRenderHelper.renderTextShape; if
 * that does not handle it, a rasterized frame is drawn through a temporary ShapeRenderer4, and any
 * other frame is drawn directly after the text transform is applied to the page. The shape's click
 * hyperlink is set on the options for the whole call and cleared on every exit path.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix;

final class SmartArtShapeRenderer extends GeometryShapeRenderer {
    public SmartArtShapeRenderer(SmartArtShape shape) {
        super(shape);
    }

    public final SmartArtShape measureContent() {
        return (SmartArtShape) super.getShape();
    }

    @Override
    void drawContent(PageRenderer g, RenderOptions options, InterruptionToken token) {
        try {
            options.setHyperlink(getShape().getHyperlinkClick());
            super.drawContent(g, options, token);
            if (!getShape().getHidden() && measureContent().getTextFrameImpl() != null) {
                Matrix matrix = FrameRefresher.getTextTransform(measureContent().getTextFrameImpl().content, options);
                boolean renderDelegated = ShapeRenderHelper.renderTextShape(g, options, measureContent(), measureContent().getTextFrameImpl());

                try {
                    if (!renderDelegated) {
                        if (measureContent().getTextFrameImpl().isRasterized()) {
                            // A fresh renderer is made for each draw and disposed in the finally
                            // block even if rendering throws.
                            ShapeRenderer4 renderer = new ShapeRenderer4(null);

                            try {
                                renderer.renderShape(g, options, measureContent(), measureContent().getTextFrameImpl(), matrix);
                            } finally {
                                if (renderer != null) {
                                    renderer.dispose();
                                }

                            }
                        } else {
                            g.multiplyTransform(matrix);
                            measureContent().getTextFrameImpl().content.draw(g, options);
                        }
                    }
                } finally {
                    // The transform is restored only on the path that multiplied it, which keeps
                    // it paired with the multiplyTransform call above.
                    if (!measureContent().getTextFrameImpl().isRasterized() && !renderDelegated) {
                        g.restoreTransform();
                    }

                    // A hyperlink still set once the text is drawn has its content closed with
                    // endContent.
                    if (options.getHyperlink() != null) {
                        options.setHyperlink((IHyperlink) null);
                        g.endContent();
                    }

                }
            }
        } finally {
            options.setHyperlink((IHyperlink) null);
        }
    }
}
