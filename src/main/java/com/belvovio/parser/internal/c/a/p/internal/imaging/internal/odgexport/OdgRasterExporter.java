/*
 * Exports a multi-page ODG image through PageDrawer.render to a stream. exportImage rejects any
 * image that is not a MultiPageImage, options that are not buildCrossIcon, a page width or height
 * that is not positive, and a non-empty region. It then draws the image with OdgPageRenderer in
 * mode 1, which adds no watermark and fills the background only when it is not empty. The two
 * export overloads only wrap the Java stream and forward to it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.odgexport;

import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.PageDrawer;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecInstance;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.images.MultiPageImage;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.buildCrossIcon;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.streams.DataStream;

import java.io.OutputStream;

public class OdgRasterExporter implements CodecInstance {
    @Override
    public final void export(Image2 image, OutputStream outputStream, SaveOptions2 saveOptions) {
        exportImage(image, DataStream.fromJava(outputStream), saveOptions);
    }

    /**
     * Defaults the region to an empty rectangle, which stands for the image's full bounds.
     */
    public static void exportImage(Image2 image, DataStream stream, SaveOptions2 saveOptions) {
        exportImage(image, stream, saveOptions, new Rectangle2());
    }

    @Override
    public final void export(Image2 image, OutputStream outputStream, SaveOptions2 saveOptions, Rectangle2 rectangle) {
        exportImage(image, DataStream.fromJava(outputStream), saveOptions, rectangle);
    }

    /**
     * Unlike the PDF path there is no loop over pages: the whole image goes to a single rasterize
     * call.
     */
    public static void exportImage(Image2 image, DataStream stream, SaveOptions2 saveOptions, Rectangle2 rectangle) {
        MultiPageImage multiPageImage = TypeUtils.tryCast(image, MultiPageImage.class);
        if (multiPageImage != null) {
            buildCrossIcon rasterizationOptions = TypeUtils.tryCast(saveOptions.getVectorRasterizationOptions(), buildCrossIcon.class);
            if (rasterizationOptions == null) {
                throw new ArgumentException("options is not OdgRasterizationOptions");
            } else if (rasterizationOptions.getPageWidth() <= 0.0F || rasterizationOptions.getPageHeight() <= 0.0F) {
                throw new ArgumentException("Page size incorrect.");
            } else if (!rectangle.isEmpty()) {
                throw new ArgumentOutOfRangeException("boundsRectangle", "Support only image bounds rectangle.");
            } else {
                Group2 canvas = (new OdgPageRenderer(multiPageImage, 1)).rasterize(rasterizationOptions, rectangle);
                // The last argument is true when the options' background color is empty, the same
                // case in which mode 1 leaves the background unfilled.
                PageDrawer.render(image.getTag(), canvas, stream, saveOptions, rasterizationOptions.getBackgroundColor().isEmpty());
            }
        } else {
            throw new ArgumentException("Export of this type is not supported.");
        }
    }
}
