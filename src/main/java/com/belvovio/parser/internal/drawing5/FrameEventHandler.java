/*
 * Draws a picture frame shape onto a PageRenderer. drawContent stops for hidden frames and for
 * frames with any NaN coordinate. Otherwise it builds a mirror-and-rotate matrix about the frame
 * centre, chooses a geometry and turns it into path elements. It then either lets
 * ShapeRenderHelper draw the frame directly, or pushes the matrix and calls renderEffects.
 * renderEffects picks its stages from the bits of pass: bit 2 runs effects before the fill, bit 1
 * draws the picture fills and the outline, and bit 4 runs effects after the fill. The matrix is
 * pushed and restored only on the renderEffects path, so the renderer's transform stack stays
 * balanced.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class FrameEventHandler extends GeometryShapeRenderer
{
    public FrameEventHandler(PictureFrame frame)
    {
        super(frame);
    }

    public final PictureFrame measureContent()
    {
        return (PictureFrame)super.getShape();
    }

    @Override
    void drawContent(PageRenderer renderer, RenderOptions options, InterruptionToken token)
    {
        // Runs before the hidden check, so it applies even to frames that are not drawn. It needs
        // an image that has an SVG image and whose content type is image/png.
        if (measureContent().getPictureFormat().getPicture().getImage() != null && measureContent().getPictureFormat().getPicture().getImage().getSvgImage() != null &&
            "image/png".equals(measureContent().getPictureFormat().getPicture().getImage().getContentType()))
        {
            measureContent().w9(measureContent().getPictureFormat().getPicture().getImage());
        }

        if (getShape().getHidden())
        {
            return;
        }

        if (getShape().getHyperlinkClick() != null)
        {
            // The same condition guards endContent after drawing.
            renderer.endHyperlink(getShape().getHyperlinkClick());
        }

        ShapeFrame shapeFrame = getFrame2();
        float x = shapeFrame.getX();
        float y = shapeFrame.getY();
        float width = shapeFrame.getWidth();
        float height = shapeFrame.getHeight();

        // A NaN in any of the four frame values stops drawing before any transform is pushed.
        if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height))
        {
            return;
        }

        // A flip scales that axis by -1 and shifts it by twice the centre, which mirrors it about
        // the centre: with centerX 50, x 10 maps to -10 + 100 = 90.
        Matrix2 transform = new Matrix2(shapeFrame.getFlipH() == 1 ? -1 : 1, 0, 0, shapeFrame.getFlipV() == 1 ? -1 : 1, shapeFrame.getFlipH() == 1 ? shapeFrame.getCenterX() * 2 : 0, shapeFrame.getFlipV() == 1 ? shapeFrame.getCenterY() * 2 : 0);
        if (!FloatHelper.isNaN(shapeFrame.getRotation()))
        {
            // When exactly one axis is flipped, the mirror reverses the turning direction, so the
            // angle is negated; with both or neither flipped it is used as is. The rotation is
            // about the frame centre.
            transform.rotate(((shapeFrame.getFlipH() == 1) ^ (shapeFrame.getFlipV() == 1)) ? -shapeFrame.getRotation() : shapeFrame.getRotation(), new PointF2(shapeFrame.getCenterX(), shapeFrame.getCenterY()), 0);
        }

        Shape[] elements = getShape().zd();
        ShapeGeometry2 geometry = measureContent().mp();
        // Without own geometry, borrow the first child shape's geometry.
        if (geometry.getKind() == -1)
        {
            // Entries that are not GeometryShape come back null from castTo and are skipped. If no
            // child has geometry, the kind -1 geometry is used as is.
            for (int i = 0; i < elements.length; i++)
            {
                GeometryShape shape = (GeometryShape)ObjectCasts.castTo(elements[i], GeometryShape.class);
                if (shape == null || shape.mp().getKind() == -1)
                {
                    continue;
                }

                geometry = shape.mp();
                break;
            }
        }

        ShapeElement[] shapeElements = geometry.buildElements(getShape(), x, y, width, height);
        // Effect data is only read when there are elements; with none, null is passed to the
        // checks and to renderEffects.
        IEffectFormatEffectiveData effectFormat = shapeElements.length > 0 ? getShape().o7().getEffective() : null;

        boolean drawn = false;
        // The direct ShapeRenderHelper path is tried first, with the fill format when
        // hasNoFillOrStroke holds and then with the picture format. drawn stays false if neither
        // call handles the frame.
        if (hasNoFillOrEdgeEffects(effectFormat))
        {
            if (ShapeGeometryRenderer.hasNoFillOrStroke(measureContent()))
            {
                drawn = ShapeRenderHelper.renderShape(renderer, options, measureContent(), shapeElements, shapeFrame, getShape().getFillFormat(), true);
            }
            if (!drawn)
            {
                drawn = ShapeRenderHelper.renderShape(renderer, options, measureContent(), shapeElements, shapeFrame, measureContent().getPictureFormat());
            }
        }

        if (!drawn)
        {
            // Pushed only when drawing falls through, and matched by restoreTransform at the end.
            renderer.multiplyTransform(transform);
            // Pass 7 sets bits 1, 2 and 4, so every stage of renderEffects runs.
            renderEffects(renderer, options, shapeElements, shapeFrame, effectFormat, (byte) 7);
        }

        if (getShape().getHyperlinkClick() != null)
        {
            renderer.endContent();
        }

        if (!drawn)
        {
            renderer.restoreTransform();
        }
    }

    @Override
    void renderEffects(PageRenderer renderer, RenderOptions options, ShapeElement[] elements, ShapeFrame frame, IEffectFormatEffectiveData effectFormat, byte pass)
    {
        // Bit 2 draws effects before the fill, for the shape's fill format and then the picture
        // format, with the last argument true.
        if ((pass & 2) != 0 && hasEffects(effectFormat))
        {
            applyEffects(renderer, options, elements, frame, getShape().getFillFormat(), effectFormat, true);
            applyEffects(renderer, options, elements, frame, measureContent().getPictureFormat(), effectFormat, true);
        }

        if ((pass & 1) != 0 && hasNoFillOrEdgeEffects(effectFormat))
        {
            // The active flag is turned off while fills are drawn for any image that is not EMF or
            // WMF. It is restored to this saved value afterwards.
            boolean isActive = renderer.isActive();
            if (measureContent().getPictureFormat().getPicture().getImage() != null)
            {
                String contentType = measureContent().getPictureFormat().getPicture().getImage().getContentType();
                if (!"image/x-emf".equals(contentType) && !"image/x-wmf".equals(contentType))
                {
                    renderer.setActive(false);
                }
            }

            // The picture fill format is used directly when the fill format implements
            // IPictureFillFormat, and is otherwise taken from a FillFormat. It stays null when
            // neither cast applies.
            IPictureFillFormat fillFormat = (IPictureFillFormat)ObjectCasts.castTo(getShape().getFillFormat(), IPictureFillFormat.class);
            if (fillFormat == null)
            {
                FillFormat slideFillFormat = (FillFormat)ObjectCasts.castTo(getShape().getFillFormat(), FillFormat.class);
                if (slideFillFormat != null)
                {
                    fillFormat = slideFillFormat.getPictureFillFormat();
                }
            }

            // The shape's fill is drawn first, then the picture's own fill.
            drawPictureFill(renderer, options, elements, frame, getShape().getFillFormat(), fillFormat);
            drawPictureFill(renderer, options, elements, frame, measureContent().getPictureFormat(), measureContent().getPictureFormat());
            renderer.setActive(isActive);
        }

        if ((pass & 4) != 0 && hasEffects(effectFormat))
        {
            // Bit 4 draws effects after the fill, for the picture format only, with the last
            // argument false.
            applyEffects(renderer, options, elements, frame, measureContent().getPictureFormat(), effectFormat, false);
        }

        if ((pass & 1) != 0 && hasNoBlurOrSoftEdge(effectFormat))
        {
            // The outline is drawn last, on bit 1, and only while hasNoBlurOrSoftEdge holds.
            drawOutline(renderer, options, elements, frame);
        }
    }
}
