/*
 * Renders a raster image as a page group. rasterize sizes the group from the page size plus
 * borders, then drawPage builds a wrapper Canvas whose matrix scales the image to the page and
 * shifts it by the borders. The wrapper optionally gets a background rectangle, followed by the
 * image encoded into a byte buffer and placed in a FilterElement. The page group is kept in a
 * field so that drawPage can read its size and add to it. No watermark is drawn here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.WatermarkRasterizer;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageCreateOptions;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.options.PageInfo2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class RasterPageRenderer extends WatermarkRasterizer {

    private final RasterImage4 image;
    private final int mode;
    /**
     * Set by rasterize before drawPage, which reads its sizes and adds the wrapper to it.
     */
    private Group2 renderedPage;
    private Color2 background = Color2.Gold;

    public RasterPageRenderer(RasterImage4 image, int mode) {
        super();
        // Rejects a null image at construction, so later methods can use the image without
        // checking.
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.image = image;
        this.mode = mode;
    }

    @Override
    public Group2 rasterize(PageInfo2 pageInfo, Rectangle2 rect) {
        ImageRenderOptions renderOptions = castOptions(ImageRenderOptions.class, pageInfo);

        // The page width plus a border on each side is passed to scaleToDpi with 96 dpi; the
        // height is handled the same way below.
        float w = (float) MathHelper.scaleToDpi(pageInfo.getPageWidth() + (pageInfo.getBorderX() * 2.0F), 96.0);
        float h = (float) MathHelper.scaleToDpi(pageInfo.getPageHeight() + (pageInfo.getBorderY() * 2.0F), 96.0);
        renderedPage = new Group2(w, h);

        drawPage(renderOptions);

        return renderedPage;
    }

    private void drawPage(ImageRenderOptions options) {
        float w = this.image.getWidth();
        float h = this.image.getHeight();

        this.background = new Color2(options.getBackgroundColor().toArgb());

        Canvas wrapper = new Canvas();

        RectangleF2 imageRect = new RectangleF2(0, 0, w, h);

        // Scale factors map image pixels onto the page size; for example, a 400x200 image on an
        // 800x600 page gives sx 2 and sy 3.
        float sx = options.getPageWidth() / imageRect.getWidth();
        float sy = options.getPageHeight() / imageRect.getHeight();

        wrapper.setMatrix(new Matrix2(sx, 0, 0, sy, 0, 0));
        // imageRect starts at (0,0), so this translation has no effect unless that rectangle
        // changes.
        wrapper.getMatrix().translate(-imageRect.getX(), -imageRect.getY(), 0);
        // The borders are divided by the scale factors because the matrix already scales; a border
        // of 20 with sx 2 becomes 10 here.
        wrapper.getMatrix().translate(options.getBorderX() / sx, options.getBorderY() / sy, 0);

        // The factors are reused as the ratio between the page group's page size and its own size,
        // and applied as a further scale.
        sx = renderedPage.getPageWidth() / renderedPage.getWidth();
        sy = renderedPage.getPageHeight() / renderedPage.getHeight();
        wrapper.getMatrix().scale(sx, sy);

        renderedPage.addChild(wrapper);

        // A background is added in mode 0 only when the colour differs from Color2.Gold, and in
        // mode 1 only when it is not empty.
        if (this.mode == 0 && Color2.isNotEqual(background, Color2.Gold) || this.mode == 1 && !(background.isEmpty())) {
            Canvas backgroundCanvas = new Canvas();
            GraphicsPath2 background = new GraphicsPath2();
            background.setBrush(new ColorBrush(this.background));

            PathFigure figure = new PathFigure();

            // The background Canvas gets its own identity matrix, and the polyline traces the page
            // group's full width and height.
            backgroundCanvas.setMatrix(new Matrix2());
            figure.addPolyLine(new PointF3[]{
                new PointF3(0, 0),
                new PointF3(0, renderedPage.getHeight()),
                new PointF3(renderedPage.getWidth(), renderedPage.getHeight()),
                new PointF3(renderedPage.getWidth(), 0)});

            background.addFigure(figure);
            backgroundCanvas.addChild((ChildItem) background);
            // The background is added to the wrapper before the image, so it comes first among the
            // wrapper's children.
            wrapper.addChild(backgroundCanvas);
        }

        Rectangle3 imgRect = new Rectangle3(0, 0, this.image.getWidth(), this.image.getHeight());
        drawRaster(wrapper, wrapper.getMatrix(), imgRect, this.image);
    }

    /**
     * Encodes the whole image with default create options into a byte buffer and adds it as a
     * FilterElement at the position and size given by bounds; the matrix parameter is not used in
     * this method.
     */
    private static void drawRaster(GroupShape2 target, Matrix2 matrix, Rectangle3 bounds, RasterImage4 image) {
        byte[] buffer;

        MemoryStream2 stream = new MemoryStream2();
        try {
            ImageCreateOptions options = new ImageCreateOptions();
            // Raw-data use is switched off on the image before saving, and this setting is left in
            // place afterwards.
            image.setUseRawData(false);
            image.saveTo(stream, options, image.getBounds());

            buffer = stream.toArray();
        } finally {
            // The memory stream is disposed even if saving fails; the buffer has already been
            // copied out of it by then.
            stream.dispose();
        }

        FilterElement imageNode = new FilterElement(new PointF3(bounds.getX(), bounds.getY()), new SizeF3(bounds.getWidth(), bounds.getHeight()), buffer);
        target.addChild(imageNode);
    }
}
