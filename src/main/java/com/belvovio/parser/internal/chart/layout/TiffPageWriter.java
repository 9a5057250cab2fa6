/*
 * Writes rendered pages as TIFF through the ImageIO TIFF writer. A static probe records whether
 * the JAI TIFF plugin classes load, and the constructor requires them before Java 9. writeAllPages
 * writes one multi-image sequence: it fetches each page bitmap from the PageProvider, converts it
 * to a bilevel or colour image, adds resolution and photometric metadata when the plugin is
 * present, and reports progress through the page-saving callback. writePage and writeFrame write a
 * single image. createWriteParam may set options.bilevel, so each caller runs it before any image
 * conversion.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.chart.layout.compat.system.GcHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.engine.chart.layout.compat.system.io.DataStream;
import com.belvovio.parser.internal.engine.chart.layout.support.PlatformInfo;
import com.belvovio.parser.internal.engine.chart.layout.support.common.ExceptionHandler;
import com.belvovio.parser.internal.engine.chart.layout.support.diagnostics.ExceptionLog;
import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import java.awt.image.RenderedImage;
import java.util.ArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.MemoryCacheImageOutputStream;

class TiffPageWriter {
    /**
     * True only when the plugin's write-param class could be loaded; the resolution and
     * photometric helpers are called only then.
     */
    final static boolean tiffAvailable;
    static {
        boolean b;
        try {
            Class.forName("com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam");
            b = true;
        } catch (Exception e) {
            ExceptionLog.log(e);
            b = false;
        }
        tiffAvailable = b;
    }

    public TiffPageWriter() throws Exception {
        // From Java 9, ImageIO has its own TIFF writer, so a missing plugin is rejected only on
        // older versions.
        if (!tiffAvailable && PlatformInfo.javaVersion < 9) {
            throw new Exception("Please add Java Advanced Imaging (JAI) references to generate TIFF image for Java 8 and older!");
        }
    }

    public void writeAllPages(DataStream ro, ImageOrPrintOptions options, ArrayList pages, PageProvider pageProvider) throws Exception {
        // next() throws NoSuchElementException when no TIFF writer is registered.
        ImageWriter iw = ImageIO.getImageWritersByFormatName("tiff").next();
        // setup the destination
        MemoryCacheImageOutputStream io = new MemoryCacheImageOutputStream(ro.getOutputStream());
        iw.setOutput(io);
        // The sequence is opened once here; each page is added by writeToSequence and the sequence
        // is closed after the loop.
        iw.prepareWriteSequence(null);
        // Created before the loop because it can set options.bilevel, which every page conversion
        // reads.
        ImageWriteParam param = createWriteParam(iw, options);

        try {
            int lastI = -1;
            int pageCount = pages.size();
            for (int i = 0; i < pageCount; i++) {
                // With pageIndex 2 and pageCount 3, pages 2, 3 and 4 are written and the loop
                // stops at i = 5.
                if (i - options.getPageIndex() >= options.getPageCount()) {
                    break;
                }

                PageEntry pe = (PageEntry)pages.get(i);
                // The provider cache is cleared whenever a page belongs to a different sheet than
                // the one before; lastI is -1 only on the first page.
                if (pe.sheet.getIndex() != lastI && lastI != -1) {
                    pageProvider.cache.clear();
                }

                // free memory every 50 pages
                if (i % 50 == 0 && (i != 0)) {
                    GcHelper.collect();
                    GcHelper.waitForPendingFinalizers();
                }

                boolean saveCurrentPage = true;
                // The start callback runs only for pages at or after pageIndex; returning
                // isToOutput false skips writing that page.
                if (options.getPageSavingCallback() != null
                        && i >= options.getPageIndex()) {
                    PageStartSavingArgs psa = new PageStartSavingArgs(i,
                            pages.size());
                    options.getPageSavingCallback().pageStartSaving(psa);
                    saveCurrentPage = psa.isToOutput();
                }

                // The bitmap is fetched for every page, including pages before pageIndex and pages
                // the callback chose to skip.
                Bitmap2 bitmap = pageProvider.getPageImage(i, options);
                if (i >= options.getPageIndex() && saveCurrentPage) {
                    RenderedImage image = options.bilevel
                            ? ImageConverter.toBilevel(bitmap)
                            : ImageConverter.toRenderedImage(bitmap, options.getTiffColorDepth());
                    IIOMetadata imageMetaData =
                            iw.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
                    if (tiffAvailable) { imageMetaData = withResolution(imageMetaData, options.getHorizontalResolution(), options.getVerticalResolution()); }
                    if (options.getTiffPhotometricInterpretation() > -1 && tiffAvailable) {
                        imageMetaData = withPhotometric(imageMetaData, options.getTiffPhotometricInterpretation());
                    }
                    iw.writeToSequence(new IIOImage(image, null, imageMetaData), param);
                }

                if (options.getPageSavingCallback() != null
                        && i >= options.getPageIndex()) {
                    PageEndSavingArgs pea = new PageEndSavingArgs(i,
                            pages.size());
                    options.getPageSavingCallback().pageEndSaving(pea);

                    // The end callback can stop the loop early by reporting no more pages.
                    if (!pea.hasMorePages()) {
                        break;
                    }
                }

                lastI = pe.sheet.getIndex();
            }

            // An exception here is handed to ExceptionHandler.handle, and then the stream is
            // flushed and closed.
            iw.endWriteSequence();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        io.flush();
        io.close();
    }

    /**
     * The bitmap is disposed in finally whether or not writing succeeds.
     */
    public void writePage(DataStream ro, ImageOrPrintOptions options, int pageNumber, PageProvider pageProvider) throws Exception {
        Bitmap2 bitmap = null;
        try {
            bitmap = pageProvider.getPageImage(pageNumber, options);
            writeFrame(ro, options, bitmap);

        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Writes a one-image sequence using the same conversion and metadata steps as writeAllPages.
     */
    public void writeFrame(DataStream ro, ImageOrPrintOptions options,
                           Bitmap2 bitmap) throws Exception {
        // encode the new image
        ImageWriter iw = ImageIO.getImageWritersByFormatName("tiff").next();
        // setup the destination
        MemoryCacheImageOutputStream io = new MemoryCacheImageOutputStream(ro.getOutputStream());
        iw.setOutput(io);
        iw.prepareWriteSequence(null);

        // setup the metadata
        ImageWriteParam param = createWriteParam(iw, options);
        try {
            RenderedImage image = options.bilevel
                    ? ImageConverter.toBilevel(bitmap)
                    : ImageConverter.toRenderedImage(bitmap, options.getTiffColorDepth());

            IIOMetadata imageMetaData =
                    iw.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
            if (tiffAvailable) { imageMetaData = withResolution(imageMetaData, options.getHorizontalResolution(), options.getVerticalResolution()); }
            if (options.getTiffPhotometricInterpretation() > -1 && tiffAvailable) {
                imageMetaData = withPhotometric(imageMetaData, options.getTiffPhotometricInterpretation());
            }
            iw.writeToSequence(new IIOImage(image, null, imageMetaData), param);
            iw.endWriteSequence();
        } catch (Exception ex) {
            // Encoding errors are logged and passed on to the caller; the output stream is
            // still flushed and closed.
            ExceptionLog.log(ex);
            throw ex;
        } finally {
            io.flush();
            io.close();
        }
    }

    /**
     * Option 4 maps to CCITT T.6, 3 to CCITT T.4, 1 to CCITT RLE and 2 to LZW; the three CCITT
     * types also force bilevel output. Any other value leaves explicit mode with no type set. Any
     * exception returns null, which is then passed to the writer as the param.
     */
    private ImageWriteParam createWriteParam(ImageWriter iw, ImageOrPrintOptions options) {
        ImageWriteParam param = null;
        try {
            param = iw.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            int compression = options.getTiffCompression();
            switch (compression) {
                case 4:
                    // CCITT T.6 (bilevel (black and white) encoding, compression option code 4 in TIFF 6.0)
                    options.bilevel = true;
                    param.setCompressionType("CCITT T.6");
                    break;
                case 3:
                    options.bilevel = true;
                    param.setCompressionType("CCITT T.4");
                    break;
                case 1:
                    // CCITT RLE (bilevel (black and white) encoding, compression option code 2 in TIFF 6.0)
                    options.bilevel = true;
                    param.setCompressionType("CCITT RLE");
                    break;
                case 2:
                    param.setCompressionType("LZW");
                    break;
            }
        } catch (Exception e1) {
            param = null;
            ExceptionLog.log(e1);
        }
        return param;
    }

    /**
     * Rebuilds the metadata as a TIFFDirectory and adds X and Y resolution fields with denominator
     * 1, so 96.7 is stored as 96/1. The unit field is set to 2, which TIFF defines as inches.
     */
    private IIOMetadata withResolution(
            IIOMetadata imageMetaData, float imgResX, float imgResY) throws IIOInvalidTreeException {
        // get the existing metadata
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(imageMetaData);

        BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
        // X resolution as a rational
        TIFFTag tag = base.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
        TIFFField f = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1,
                new long[][]{{(long) imgResX, 1}});
        dir.addTIFFField(f);

        TIFFTag tagY = base.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
        TIFFField fy = new TIFFField(tagY, TIFFTag.TIFF_RATIONAL, 1,
                new long[][]{{(long) imgResY, 1}});
        dir.addTIFFField(fy);

        TIFFTag tagM = base.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT);
        TIFFField fm = new TIFFField(tagM, TIFFTag.TIFF_SHORT, 1,
                new char[]{2});
        dir.addTIFFField(fm);

        return dir.getAsMetadata();
    }

    /**
     * The option value is cast to char and stored as one SHORT field; this is only called when the
     * option is above -1.
     */
    private IIOMetadata withPhotometric(IIOMetadata imageMetaData, int photometricInterpretation) throws IIOInvalidTreeException {
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(imageMetaData);
        TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION);
        TIFFField f = new TIFFField(tag, TIFFTag.TIFF_SHORT, 1, new char[]{(char)photometricInterpretation});
        dir.addTIFFField(f);
        return dir.getAsMetadata();
    }
}
