package com.belvovio.parser.internal.c.a.p.internal.rendering2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterization.Rasterizer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.convert.NumberConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.RenderBitmap;

/**
 * Thin facade over one Rasterizer. Every draw call sets the pen, and the brush where one is given,
 * on that shared rasterizer before drawing.
 */
public class Renderer {
    private final Rasterizer renderer;

    /**
     * The canvas size is converted from pixels at resolutionDpi to 72-per-inch units and rounded
     * up. For example, 1000 px at 300 dpi gives 240, and 101 px at 96 dpi gives 75.75, which
     * rounds up to 76.
     */
    public Renderer(int width, int height, int resolutionDpi) {
        float dpi = 72.0f;
        int calcWidth = NumberConverter.toInt32(MathUtils.ceiling(width * dpi / resolutionDpi));
        int calcHeight = NumberConverter.toInt32(MathUtils.ceiling(height * dpi / resolutionDpi));

        Group2 box = new Group2(calcWidth, calcHeight);
        renderer = new Rasterizer(box, resolutionDpi);
    }

    /**
     * The rasterizer always uses 96 dpi here, whatever the bitmap holds.
     */
    public Renderer(RenderBitmap input){
        // make sure the bitmap has an image to render into
        if(input.getImage() == null) {
            // An image is created and stored first, because the Rasterizer below is built on
            // input.getImage().
            input.getImageStore().setImage(input.getImageStore().createImage());
        }

        renderer = new Rasterizer(input.getImage(), 96);
    }

    public final void drawInRect(RasterImage4 img, Point2 point) {
        // The whole image is drawn at point at its own size, so no scaling takes place.
        renderer.drawImage(RectangleF2.to_RectangleF(img.getBounds()), RectangleF2.to_RectangleF(new Rectangle2(point, img.getSize())), img);
    }

    public final void drawInRectSized(RasterImage4 img, Point2 point, Size2 size) {
        // The whole image is drawn into size at point, so it is scaled when size differs from the
        // image size.
        renderer.drawImage(RectangleF2.to_RectangleF(img.getBounds()), RectangleF2.to_RectangleF(new Rectangle2(point, size)), img);
    }

    /**
     * Renders the source rectangle of the image into the target rectangle.
     *
     * @param sourceRect Source rectangle within the image.
     * @param targetRect Target rectangle location and size.
     * @param img        Source image.
     */
    public final void drawRectMapped(Rectangle2 sourceRect, Rectangle2 targetRect, RasterImage4 img) {
        renderer.drawImage(RectangleF2.to_RectangleF(sourceRect).Clone(),
                RectangleF2.to_RectangleF(targetRect).Clone(), img);
    }

    /**
     * Renders within the given rectangle using the given pen and two angle values.
     */
    public final void drawImageAt(Pen2 param, Rectangle2 source, float destRectangle, float targetX) {
        renderer.setPen(param);
        renderer.drawArc(source.Clone(), destRectangle, targetX, false);
    }

    /**
     * Renders within the given rectangle using the given pen and brush and two angle values.
     */
    public final void drawImageAtClipped(Pen2 param, Brush2 clip, Rectangle2 source, float destRectangle,
                                         float targetX) {
        renderer.setPen(param);
        renderer.setBrush(clip);
        renderer.drawArc(source.Clone(), destRectangle, targetX, true);
    }

    /**
     * Renders the quadrilateral.
     *
     * @param param The pen to use.
     * @param point1 point1.
     * @param point2 point2.
     * @param point3 point3.
     * @param point4 point4.
     */
    public final void drawQuad(Pen2 param, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4) {
        renderer.setPen(param);
        renderer.drawPolygon(new PointF2[] {point1, point2, point3, point4});
    }

    /**
     * Renders the text.
     *
     * @param param    The font of the text.
     * @param text     The text.
     * @param position Position of the text.
     * @param color    Color of the text.
     */
    public final void drawText(Font2 param, String text, Point2 position, Color2 color) {
        renderer.setFont(param);
        renderer.setColor(color.Clone());

        renderer.drawString(text, position.Clone());
    }
    /**
     * Draws line.
     *
     * @param param The pen to use.
     * @param startX x-coordinate of a start point.
     * @param startY y-coordinate of a start point.
     * @param endX x-coordinate of an end point.
     * @param endY y-coordinate of an end point.
     */
    public final void drawLine(Pen2 param, int startX, int startY, int endX, int endY) {
        // Integer coordinates are widened to float points, and the line is drawn as a two-point
        // polyline.
        PointF2[] points = {new PointF2(startX, startY), new PointF2(endX, endY)};
        renderer.setPen(param);
        renderer.drawLines(points);
    }

    /**
     * Draws shape using graphics path and pen.
     *
     * @param param A {@link Pen2} to use for drawing.
     * @param path set of shape points.
     */
    public final void drawShape(Pen2 param, GraphicsPath2 path) {
        renderer.setPen(param);
        // false here; drawClippedShape sets a brush and passes true.
        renderer.drawPath(path, false);
    }

    /**
     * Draws shape using graphics path, pen and brush.
     *
     * @param param A {@link Pen2} to use for drawing.
     * @param clip A {@link Brush2} to use for drawing.
     * @param path set of shape points.
     */
    public final void drawClippedShape(Pen2 param, Brush2 clip, GraphicsPath2 path) {
        renderer.setPen(param);
        renderer.setBrush(clip);
        renderer.drawPath(path, true);
    }


    /**
     * Draws rectangle with supplied param.
     *
     * @param param Param to use for drawing.
     * @param left Rectangle left.
     * @param top Rectangle top.
     * @param width Rectangle width.
     * @param height Rectangle height.
     */
    public final void drawRectangle(Pen2 param, int left, int top, int width, int height) {
        renderer.setPen(param);
        // The arguments give a width and a height, not a second corner, so right is left + width.
        renderer.drawRectangle(new RectangleF2(left, top, width, height), false);
    }

    /**
     * Draws rectangle with supplied param and brush.
     *
     * @param param Param to use for drawing.
     * @param clip A {@link Brush2} to use for drawing.
     * @param left Rectangle left.
     * @param top Rectangle top.
     * @param width Rectangle width.
     * @param height Rectangle height.
     */
    public final void drawClippedRectangle(Pen2 param, Brush2 clip, int left, int top, int width, int height) {
        renderer.setPen(param);
        renderer.setBrush(clip);
        renderer.drawRectangle(new RectangleF2(left, top, width, height), true);
    }

    /**
     * Returns the rasterizer's bitmap, which is the input bitmap in the RenderBitmap constructor.
     */
    public final RenderBitmap getBitmap() {
        return renderer.getBitmap();
    }
}
