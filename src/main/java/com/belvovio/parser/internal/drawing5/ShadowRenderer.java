/*
 * Draws a blurred shadow of a shape: its fill and outline are painted into an offscreen bitmap,
 * the bitmap is blurred with GaussianBlur, and the result is drawn onto the page renderer at the
 * shape's offset. The blur radius and the grow setting come from the IBlurEffectiveData given at
 * construction; grow decides whether the bitmap is padded by the radius or by one unit. The path
 * is deep-cloned before it is shifted, and the clone, bitmap, graphics context, paint and pen are
 * disposed in finally blocks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ShadowRenderer {
    private IBlurEffectiveData blurData;

    public ShadowRenderer(IBlurEffectiveData iBlurEffectiveData) {
        this.blurData = iBlurEffectiveData;
    }

    final void renderShadow(PageRenderer pageRenderer, GraphicsPath2 graphicsPath2, FillOptions fillOptions, LineFormatSettings lineFormatSettings, ShapeFrame shapeFrame) {
        // Nothing is drawn when there is no fill (null or fill type 0) and no visible line.
        if ((fillOptions == null || fillOptions.getFillType() == 0) && (lineFormatSettings == null || !lineFormatSettings.isVisible())) {
            return;
        }
        GraphicsPath2 graphicsPath22 = ObjectCasts.castTo(graphicsPath2.deepClone(), GraphicsPath2.class);
        // Only a visible line widens the shadow, since half its width reaches outside the path
        // bounds on each side.
        float lineWidth = (lineFormatSettings == null || !lineFormatSettings.isVisible()) ? 0.0f : (float) lineFormatSettings.getWidth();
        boolean grow = this.blurData.getGrow();
        double radius = this.blurData.getRadius();
        RectangleF2 bounds = graphicsPath22.getBounds().toRectangle();
        PointF2.EMPTY.copy();
        PointF2 copy;
        if (grow) {
            copy = new PointF2(bounds.getX() - ((lineWidth / 2.0f) + ((float) radius)), bounds.getY() - ((lineWidth / 2.0f) + ((float) radius)));
        } else {
            copy = new PointF2(bounds.getX() - ((lineWidth / 2.0f) + 1.0f), bounds.getY() - ((lineWidth / 2.0f) + 1.0f));
        }
        // moves the path so that the shadow bitmap starts at its origin
        Matrix2 matrix2 = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -copy.getX(), -copy.getY());
        graphicsPath22.transform(matrix2);
        Bitmap2 bitmap2 = null;
        try {
            // 2498570: 32bpp ARGB pixel format
            if (grow) {
                // The size covers the bounds plus the line and the padding on both sides, rounded
                // up; with width 50 in the same example, ceil(50 + 2 + 12) = 64.
                bitmap2 = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(bounds.getWidth() + lineWidth + (2.0d * radius))), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(bounds.getHeight() + lineWidth + (2.0d * radius))), 14), 2498570);
            } else {
                bitmap2 = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(bounds.getWidth() + lineWidth + 1.0f)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(bounds.getHeight() + lineWidth + 1.0f)), 14), 2498570);
            }
            if (pageRenderer.getBitmap() != null) {
                bitmap2.getPixelColorRaw(pageRenderer.getBitmap().getX(), pageRenderer.getBitmap().getY());
            }
            GraphicsContext fromBitmap = GraphicsContext.fromBitmap(bitmap2);
            try {
                if (pageRenderer.getGraphics() != null) {
                    fromBitmap.setPenWidth(1);
                    fromBitmap.setAlpha(pageRenderer.getGraphics().getAlpha());
                    fromBitmap.setLeft(pageRenderer.getGraphics().getLeft());
                }
                fromBitmap.setBrush(Color2.fromArgb(0).toColor());
                Matrix2 matrix22 = new Matrix2();
                // The fill paint and pen transforms are multiplied by this translation so their
                // patterns move with the shifted path.
                matrix22.multiply(matrix2, 1);
                if (fillOptions != null && fillOptions.getFillType() != 0) {
                    Paint2 createPaint = StyleResolver2.createPaint(fillOptions);
                    try {
                        Matrix2 transform = TextLayoutHelper2.getTransform(createPaint);
                        transform.multiply(matrix22, 1);
                        TextLayoutHelper2.setTransform(createPaint, transform);
                        fromBitmap.drawPathAt(createPaint, graphicsPath22);
                    } finally {
                        if (createPaint != null) {
                            createPaint.dispose();
                        }
                    }
                }
                if (lineFormatSettings != null && lineFormatSettings.isVisible()) {
                    Pen2 createLine = lineFormatSettings.createLine();
                    try {
                        Matrix2 transform2 = createLine.getTransform();
                        transform2.multiply(matrix22, 1);
                        createLine.setTransform(transform2);
                        fromBitmap.drawPath(createLine, graphicsPath22);
                    } finally {
                        if (createLine != null) {
                            createLine.dispose();
                        }
                    }
                }
            } finally {
                if (fromBitmap != null) {
                    fromBitmap.dispose();
                }
            }
            // Once drawing is done, transparent pixels are filled with a zero-alpha grey before
            // blurring.
            TextLayoutHelper2.fillTransparentPixels(bitmap2, Color2.fromArgb(0, 128, 128, 128).toColor());
            // When grow is off and the radius exceeds 4, bitmaps larger than 2 x 2 also get
            // setAlphaColumns with alpha 0 and 1.
            if (!grow && radius > 4.0d && bitmap2.getWidth() > 2 && bitmap2.getHeight() > 2) {
                TextLayoutHelper2.setAlphaColumns(bitmap2, (byte) 0, 1);
            }
            // Blur strength is a third of the radius, e.g. radius 6 gives 2.0; the last argument
            // is 4 up to radius 8 and 3 above it.
            double d = 0.3333333333333333;
            if (radius <= 8.0d) {
                GaussianBlur.blurBitmap(bitmap2, radius * d, 4);
            } else {
                GaussianBlur.blurBitmap(bitmap2, radius * d, 3);
            }
            // The origin is rounded up to whole pixels, so an origin of 92.5 draws at 93.
            pageRenderer.drawBitmap(bitmap2, ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(copy.getX())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil(copy.getY())), 14));
        } finally {
            graphicsPath22.dispose();
            if (bitmap2 != null) {
                bitmap2.dispose();
            }
        }
        return;
    }
}
