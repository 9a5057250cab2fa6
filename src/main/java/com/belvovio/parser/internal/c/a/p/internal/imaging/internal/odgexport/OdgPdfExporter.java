/*
 * Exports an ODG image as PDF. The export and exportPdf entry points require an OdgImage and a
 * SettingsHolder, then writePdf requires buildCrossIcon rasterization options and builds one
 * RenderContext over the stream. It renders each page of a multi-page image, or else the single
 * image, through an OdgPageRenderer in mode 0, fills in the document info and finishes the
 * context. All pages share that one context, so they are written in the order of getPages.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.odgexport;

import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.common.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render.PageSettingsResolver;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.odgimage.OdgImage;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.helpers.DateFormatter;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.product.VersionInfo;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.parser.internal.imaging.internal.rendering.RenderSettings;
import com.belvovio.parser.internal.c.a.p.internal.image.CodecInstance;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.images.MultiPageImage;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.metadata.byteWriter;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.PageInfo2;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.SettingsHolder;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.options.buildCrossIcon;
import com.belvovio.parser.internal.shaded.vendor.libs.internal.streams.DataStream;

import java.io.OutputStream;

public class OdgPdfExporter implements CodecInstance {
    /**
     * The order is fixed: check options, create the context, render pages, set document info, then
     * finish, which comes last.
     */
    private static void writePdf(DataStream stream, OdgImage image, SettingsHolder options, Rectangle2 rectangle) {
        Object options2 = options.getVectorRasterizationOptions();
        buildCrossIcon pageInfo2 = TypeUtils.tryCast(options2, buildCrossIcon.class);
        // The check comes before any context is created, so a wrong options type throws before
        // this method makes anything for the stream.
        if (pageInfo2 == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Expected ", TypeUtils.describe(buildCrossIcon.class).getDisplayName(), " type."}));
        } else {
            RenderSettings settings = PageSettingsResolver.resolveSettings(options);
            RenderContext context = new RenderContext(stream, settings);
            MultiPageImage rasterImage = TypeUtils.tryCast(image, MultiPageImage.class);
            if (rasterImage != null) {
                for (int pages = 0; pages < rasterImage.getPages().length; ++pages) {
                    // Each page gets the outer image's tag as its container before rendering; the
                    // cast to OdgImage throws ClassCastException for a page of any other type.
                    rasterImage.getPages()[pages].setContainer(rasterImage.getTag());
                    renderPage((OdgImage) rasterImage.getPages()[pages], pageInfo2, context, rectangle.Clone());
                }
            } else {
                renderPage(image, pageInfo2, context, rectangle.Clone());
            }

            // Info is set after all pages are rendered and before finish; author, creation date
            // and producer are fixed, while title, subject, keywords and creator come from the
            // options' document info.
            Graphics2 info = context.getDocument().getInfo();
            byteWriter documentInfo = options.getDocumentInfo();
            info.setAuthor("Example Software Corp.");
            info.setCreationDate(DateFormatter.getNow());
            info.setProducer(StringUtils.concat(new String[]{"Aspose.Imaging for Java", " ", VersionInfo.version}));
            info.setTitle(documentInfo.getTitle());
            info.setSubject(documentInfo.getSubject());
            info.setKeywords(documentInfo.getKeywords());
            info.setCreator(documentInfo.getCreator());
            // Closes out the PDF once every page and the info are in place.
            context.finish();
        }
    }

    private static void renderPage(OdgImage image, PageInfo2 pageInfo, RenderContext context, Rectangle2 rectangle) {
        // Mode 0 fills a background only when it differs from the default color and leaves the
        // watermark on.
        OdgPageRenderer rasterizer = new OdgPageRenderer(image, 0);

        try {
            Group2 canvas = rasterizer.rasterize(pageInfo, rectangle);
            // A null result adds nothing to the PDF for this image.
            if (canvas != null) {
                context.renderGroup(canvas);
            }
        } finally {
            // Runs in finally so the renderer is closed even when rasterize or renderGroup throws.
            rasterizer.close();
        }

    }

    @Override
    public final void export(Image2 image, OutputStream outputStream, SaveOptions2 saveOptions) {
        // Wraps the Java stream as a DataStream; with no region given, Rectangle2.getEmpty() is
        // passed on.
        exportPdf(image, DataStream.fromJava(outputStream), saveOptions);
    }

    public static void exportPdf(Image2 image, DataStream stream, SaveOptions2 saveOptions) {
        exportPdf(image, stream, saveOptions, Rectangle2.getEmpty());
    }

    @Override
    public final void export(Image2 image, OutputStream outputStream, SaveOptions2 saveOptions, Rectangle2 rectangle) {
        exportPdf(image, DataStream.fromJava(outputStream), saveOptions, rectangle);
    }

    /**
     * The image type is checked before the options, so a non-ODG image with wrong options raises
     * ArgumentException, not NotSupportedException.
     */
    public static void exportPdf(Image2 image, DataStream stream, SaveOptions2 saveOptions, Rectangle2 rectangle) {
        OdgImage odgImage = TypeUtils.tryCast(image, OdgImage.class);
        if (odgImage == null) {
            throw new ArgumentException("Image not equal OdgImage.");
        } else {
            SettingsHolder settings = TypeUtils.tryCast(saveOptions, SettingsHolder.class);
            if (settings == null) {
                throw new NotSupportedException(StringUtils.concat(new String[]{"Supported only PdfOptions type at the moment."}));
            } else {
                writePdf(stream, odgImage, settings, rectangle);
            }
        }
    }
}
