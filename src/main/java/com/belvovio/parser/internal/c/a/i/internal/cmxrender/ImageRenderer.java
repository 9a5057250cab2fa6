/*
 * Draws the first raster image of a CMX image spec scaled to the bounding box width while keeping
 * the image's aspect ratio. When the spec's matrix is not the identity, that matrix wraps the
 * draw.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxImageSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxRasterImage;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class ImageRenderer extends CmxElementRenderer<CmxImageSpec> {
    public ImageRenderer(final CmxImageSpec spec) {
        super(spec);
    }

    @Override
    public void render(final CmxRenderContext context) {
        final RectangleF bbox = this.element.getBoundBox();
        final float width = bbox.getWidth();
        final CmxRasterImage image = this.element.getImages()[0];
        // Image dimensions are unsigned 32-bit values
        final float height = width * (image.getHeight() & 0xffffffffL) / (image.getWidth() & 0xffffffffL);
        final PointF loc = bbox.getLocation();
        PointF location;
        // Only non-CMX3 images move the draw origin, shifting y by minus the computed height from
        // the box location; CMX3 images use the location unchanged.
        if (this.element.isCmx3Image()) {
            location = new PointF(loc.getX(), loc.getY());
        }
        else {
            location = new PointF(loc.getX(), loc.getY() - height);
        }
        // The push and pop are paired so the image matrix does not stay applied to later elements.
        if (this.element.getMatrix().isIdentity()) {
            context.drawImage(location, new SizeF(width, height), this.element);
        }
        else {
            context.pushTransform(MatrixConverter.toMatrix(this.element.getMatrix()));
            context.drawImage(location, new SizeF(width, height), this.element);
            context.popTransform();
        }
    }
}
