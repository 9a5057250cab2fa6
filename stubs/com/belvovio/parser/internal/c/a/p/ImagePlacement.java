package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.util.Matrix;

import java.awt.geom.Point2D;

/**
 * Stand-in for the PDF engine's ImagePlacement: an image drawn on a page, placed by the transformation
 * that maps the unit square onto the page.
 */
public final class ImagePlacement
{
    private final PDImageXObject image;
    private final Matrix matrix;

    ImagePlacement(PDImageXObject image, Matrix matrix)
    {
        this.image = image;
        this.matrix = matrix;
    }

    /** The box, in PDF user space, around the image as drawn. */
    public Rectangle getRectangle()
    {
        double llx = Double.MAX_VALUE, lly = Double.MAX_VALUE, urx = -Double.MAX_VALUE, ury = -Double.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++)
        {
            Point2D.Float point = matrix.transformPoint(corner % 2, corner / 2);
            llx = Math.min(llx, point.x);
            lly = Math.min(lly, point.y);
            urx = Math.max(urx, point.x);
            ury = Math.max(ury, point.y);
        }
        return new Rectangle(llx, lly, urx, ury);
    }

    /** The angle, in degrees from 0 to 360, by which the image is turned. */
    public double getRotation()
    {
        double degrees = Math.toDegrees(Math.atan2(matrix.getShearY(), matrix.getScaleX()));
        return degrees < 0 ? degrees + 360 : degrees;
    }

    public XImage getImage()
    {
        return new XImage(image);
    }
}
