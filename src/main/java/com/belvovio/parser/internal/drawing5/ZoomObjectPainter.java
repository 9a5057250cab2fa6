/*
 * Paints a zoom object by filling the frame rectangle, drawing the zoom picture over it and then
 * stroking the outline, all under an identity transform pushed on the page renderer and popped at
 * the end. Hidden shapes and frames with any NaN coordinate or size are skipped before the push,
 * so those early returns leave the transform stack untouched.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.office.slides.internal.drawing.RectangleF;

class ZoomObjectPainter extends BaseRenderer {
    public ZoomObjectPainter(ZoomObject zoomObject) {
        super(zoomObject);
    }

    /**
     * Returns the rendered shape cast back to ZoomObject, which gives access to its picture fill
     * and presentation.
     */
    public final ZoomObject measureContent() {
        return (ZoomObject) super.getShape();
    }

    @Override
    void drawContent(PageRenderer renderer, RenderOptions options, InterruptionToken token) {
        token.throwIfInterruptionRequested();
        if (this.getShape().getHidden()) {
            return;
        }

        ShapeFrame frame = getFrame2();
        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height)) {
            return;
        }

        RectangleF geometryRect;
        renderer.pushTransform(new Matrix2());
        ShapeRenderContext ctx = new ShapeRenderContext(frame.cloneT(), new Matrix2(), null, getParentContext(), options);
        geometryRect = new RectangleF(x, y, width, height);

        renderer.fillShape(geometryRect.toRectangle(), null, FillOptions.create(ctx, (FillFormat) this.getShape().getFillFormat()));
        // Without an image, only the fill and outline are drawn. An SVG image is first fitted to
        // the frame and added to the presentation's image collection, and the renderer draws what
        // that call returns.
        if (measureContent().getPictureFill().getPicture().getImage() != null) {
            if (measureContent().getPictureFill().getPicture().getImage().getSvgImage() != null) {
                ISvgImage svgImage = ((SvgImage) measureContent().getPictureFill().getPicture().getImage().getSvgImage()).adjustForFrame(new PictureFrame(measureContent()));
                renderer.drawImage(((ImageCollection) measureContent().getPresentation().getImages()).addSvgImage(svgImage), geometryRect.toRectangle(), null);
            } else {
                renderer.drawImage(measureContent().getPictureFill().getPicture().getImage(), geometryRect.toRectangle(), null);
            }
        }

        if (!this.getShape().getLineFormat().isFormatNotDefined()) {
            float lineWidth = DoubleHelper.isNaN(this.getShape().getLineFormat().getWidth()) ? 0.0F : (float) this.getShape().getLineFormat().getWidth();
            // The outline rectangle grows by half the line width on each side: with width 100 and
            // a line width of 4, it starts 2 earlier and is 104 wide. A NaN line width counts as
            // 0.
            float adj = lineWidth / 2.0F;
            geometryRect = new RectangleF(x - adj, y - adj, width + lineWidth, height + lineWidth);
            renderer.drawOutline(geometryRect, new LineFormatSettings(ctx, (LineFormat) this.getShape().getLineFormat()), null);
        }

        // This must follow all drawing so that the identity transform pushed above is removed.
        renderer.popTransform();
    }
}
