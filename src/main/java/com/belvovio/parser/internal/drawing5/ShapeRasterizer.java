/*
 * Places images for a chart view either straight onto its graphics context or, in rasterized mode,
 * onto an offscreen bitmap that render later draws back and disposes. The bitmap spans from the
 * origin to the chart's right and bottom edges at scale times pixelScale. render draws it at its
 * size divided by that factor, so it lands in chart coordinates. Without rasterization render does
 * nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;

class ShapeRasterizer {

    private ChartView shape;

    private boolean rasterized;

    public final float getScale() {
        return scale;
    }

    private final float scale;

    public final float getPixelScale() {
        return pixelScale;
    }

    private final float pixelScale;

    public final float getBaseScale() {
        return baseScale;
    }

    private final float baseScale = 1.0f;
    private Bitmap2 canvas;
    private GraphicsContext graphics;

    public ShapeRasterizer(ChartView shape, float scale, boolean rasterized) {
        this.scale = scale;
        setRasterized(rasterized);
        // pixelScale is the first value of the chart options' default scale transform, or 1 when
        // none is set.
        this.pixelScale = shape.getChartOptions().getDefaultScale() != null ? shape.getChartOptions()
                .getDefaultScale().getTransform().getValues()[0] : 1;
        if (rasterized) {
            // Example: scale 2 and pixelScale 1.5 give 3, so a chart at x 10 with width 100 yields
            // a bitmap ceil(3 × 110) = 330 pixels wide.
            float pixelScale = this.scale * this.pixelScale;
            canvas = new Bitmap2(ObjectCasts.toInt32(MathHelper.ceiling(pixelScale * (shape.getChart().getX()
                    + shape.getChart().getWidth())), 14), ObjectCasts.toInt32(MathHelper
                    .ceiling(pixelScale * (shape.getChart().getY() + shape.getChart().getHeight())), 14), 0x26200A);
            graphics = GraphicsContext.fromBitmap(canvas);
            graphics.setPenWidth(4);
        }
        setShape(shape);
    }

    public final void drawShape(RasterImage2 img, Vector2F position, IntPoint size,
                                float alpha) {
        // Images are centred on position: position (100, 50) with size (20, 10) gives top-left
        // (90, 45). In rasterized mode those coordinates and the size are each multiplied by
        // alpha; the direct path ignores alpha.
        if (isRasterized())
            graphics.drawImage(img, ObjectCasts.toInt32(position.getX() - size.getX() / 2.0f, 13)
                    * alpha, ObjectCasts.toInt32(position.getY() - size.getY() / 2.0f, 13) * alpha,
                    size.getX() * alpha, size.getY() * alpha);
        else
            getShape().getChartOptions().drawImage(img,
                    ObjectCasts.toInt32(position.getX() - size.getX() / 2.0f, 13),
                    ObjectCasts.toInt32(position.getY() - size.getY() / 2.0f, 13), size.getX(), size.getY());
    }

    public final void render() {
        if (isRasterized()) {
            float pixelScale = this.scale * this.pixelScale;
            GraphicsContext context = getShape().getChartOptions();
            context.drawBitmap(canvas, 0, 0, ObjectCasts.toInt32(canvas.getWidth() / pixelScale, 13),
                    ObjectCasts.toInt32(canvas.getHeight() / pixelScale, 13));
            // The bitmap and its context are disposed here, so every rasterized drawShape call
            // must come before render, and render must run only once.
            graphics.dispose();
            canvas.dispose();
        }
    }

    public final ChartView getShape() {
        return shape;
    }

    private void setShape(ChartView value) {
        shape = value;
    }

    public final boolean isRasterized() {
        return rasterized;
    }

    private void setRasterized(boolean value) {
        rasterized = value;
    }
}
