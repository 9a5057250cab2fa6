/*
 * Turns a raster image into a page group that holds one image element, picking the element's size
 * from the render mode and an optional requested size. The source's ARGB32 pixels are streamed in
 * chunks through a private forwarder into a PathWriter, which fills the image element. The writer
 * is disposed once loading ends, and only then is the element placed on the page. In mode 1 the
 * element is wrapped in a Canvas first; in every other mode it is added to the page directly.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.PathWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;

public final class BitmapFactory {

    private BitmapFactory() {
    }

    /**
     * Builds the page group for a source image; renderMode 0 honours a non-empty size, renderMode
     * 1 uses the source size rounded, and any other mode keeps the source size unchanged.
     */
    public static Group2 createBitmap(RasterImage4 source, SaveOptions2 options, int renderMode, SizeF2 size) {
        SizeF2 targetSize = Size.to_SizeF(source.getSize());
        // A requested size counts only in mode 0; in mode 1 it is ignored and the source's own
        // size is rounded instead.
        if (SizeF2.op_Inequality(size, SizeF2.getEmpty()) && renderMode == 0) {
            targetSize = size;
        } else if (renderMode == 1) {
            targetSize = new SizeF2((float) MathHelper.round(targetSize.getWidth()), (float) MathHelper.round(targetSize.getHeight()));
        }

        // The element takes the target size, but the writer below is given the source's pixel
        // dimensions, so the pixel data keeps its native resolution.
        FilterElement image = new FilterElement(PointF3.ORIGIN, ObjectConverter.convert(targetSize));
        PathWriter writer = new PathWriter(new Size3(source.getWidth(), source.getHeight()), image);
        try {
            PixelForwarder pixelForwarder = new PixelForwarder(writer);
            // Every pixel of the source's bounds goes through the forwarder; the finally block
            // disposes the writer even if loading throws.
            source.loadPartialArgb32Pixels(source.getBounds(), pixelForwarder);
        } finally {
            writer.dispose();
        }

        Group2 page = new Group2(targetSize.getWidth(), targetSize.getHeight());
        if (renderMode == 1) {
            Canvas canvas = new Canvas();
            canvas.addChild(image);
            page.addChild(canvas);
        } else {
            page.addChild(image);
        }

        return page;
    }

    /**
     * Adapts the pixel-loading callback to the PathWriter by turning each chunk's start and end
     * points into a rectangle.
     */
    private static class PixelForwarder implements PixelProcessor2 {

        private final PathWriter target;

        public PixelForwarder(PathWriter target) {
            this.target = target;
        }

        @Override
        public final void process(Rectangle2 rect, final int[] pixels, Point2 start, Point2 end) {
            // Width and height are the end point minus the start point; for example, start (0,10)
            // and end (640,20) give the rectangle x 0, y 10, width 640, height 10.
            target.write(pixels, new Rectangle3(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY()));
        }
    }
}
