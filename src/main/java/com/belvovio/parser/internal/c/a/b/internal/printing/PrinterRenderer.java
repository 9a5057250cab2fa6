/*
 * Prints a document through Java's PrinterJob by drawing each page onto an off-screen surface and
 * sending all pages in one job at the end. beginJob creates the PrinterJob, registers the inner
 * PrintableDocument as its Pageable, builds the request attributes and picks a print service.
 * beginPage makes a surface and a page format for each page and returns a Canvas to draw on, and
 * endPage disposes that canvas. endJob calls print, which calls back into PrintableDocument to
 * scale and draw every stored page. The shared printFailed flag makes the job cancel or throw.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.common.api.backend.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.PrinterSettingsException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException2;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.common.api.backend.internal.graphics.IntRectangle;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.b.internal.printing2.PrintRequestBuilder;
import com.belvovio.parser.internal.common.api.backend.internal.runtime.DecoderFactoryBase;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public class PrinterRenderer extends RendererBase {
    /**
     * One entry per beginPage call, in call order; PrintableDocument reads it by page index, so
     * the printed page count equals the number of beginPage calls.
     */
    private ObjectList<PageEntry> pages = new ObjectList<PageEntry>();
    /**
     * Canvas for the page being drawn; set in beginPage and disposed and cleared in endPage, so
     * endPage must follow a matching beginPage.
     */
    private Canvas pageDocument;
    /**
     * Set by a rejected print service, by an exception from print, or by the listener's failure
     * and attention events; nothing in this class sets it back to false.
     */
    private boolean printFailed;
    private PrinterJob printerJob;
    private PrintRequestAttributeSet attributes;
    /**
     * Request builder made from the printer settings in beginJob; beginPage passes each page's
     * settings to it.
     */
    private PrintRequestBuilder settings;

    /**
     * Turns job-failed and requires-attention events into printFailed and ignores the other
     * events.
     */
    private class PrintFailureListener implements PrintJobListener {
        public void printDataTransferCompleted(PrintJobEvent printJobEvent) {

        }

        public void printJobCompleted(PrintJobEvent printJobEvent) {

        }

        public void printJobFailed(PrintJobEvent printJobEvent) {
            PrinterRenderer.this.printFailed = true;
        }

        public void printJobCanceled(PrintJobEvent printJobEvent) {

        }

        public void printJobNoMoreEvents(PrintJobEvent printJobEvent) {

        }

        public void printJobRequiresAttention(PrintJobEvent printJobEvent) {
            PrinterRenderer.this.printFailed = true;
        }
    }


    /**
     * Chooses the page surface in beginPage: true gives a MetafileImage that print replays as
     * drawing calls, false gives a Bitmap2 that print draws as one image.
     */
    private boolean rasterMode = false;

    public boolean getRasterMode() {
        return rasterMode;
    }

    public void setRasterMode(boolean value) {
        rasterMode = value;
    }

    @Override
    public void beginJob(BarPattern document, IntOption args) {
        super.beginJob(document, args);

        // Throws before any job state is created when the named printer is not installed.
        if (!document.getPrinterSettings().isPrinterInstalled())
            throw new PrinterSettingsException(document.getPrinterSettings());

        if (document.getPrinterSettings().isReverseOrder()) {
        }
        PrinterSettings printerSettings = document.getPrinterSettings();
        String printerName = printerSettings.getPrinterName();
        this.printerJob = PrinterJob.getPrinterJob();

        PrintableDocument document2 = new PrintableDocument();
        // The job asks this object for pages and formats only when print runs in endJob, so it
        // sees every page that beginPage adds later.
        printerJob.setPageable(document2);

        settings = new PrintRequestBuilder(printerSettings);
        // The attributes are built once per job and reused for each page's format and for the
        // final print call.
        attributes = settings.build().getAttributes();
        addJobName(attributes, document);
        PrintService service = findPrintService(printerName);

        try {
            // A rejected service sets printFailed, which cancels the job through args below, so
            // endJob sends nothing.
            printerJob.setPrintService(service);
        } catch (PrinterException e) {
            printFailed = true;
        }

        if (printFailed)
            args.setCancel(true);
    }

    @Override
    public Canvas beginPage(BarPattern document, PrintEventArgs args) {
        super.beginPage(document, args);

        // This local shadows the settings field, so the request builder is reached as
        // this.settings below.
        PageSettings settings = args.getPageSettings();
        controller = document.getPrinterSettings().createPrintController(settings);

        Size2 size = args.getBounds().getSize();

        this.settings.applyOrientation(settings);

        float width = size.getWidth() - (args.getPageSettings().getMargins().getLeft() + args.getPageSettings().getMargins().getRight());
        float height = size.getHeight() - (args.getPageSettings().getMargins().getBottom() + args.getPageSettings().getMargins().getTop());
        // Converts the space inside the margins from 72 to 96 units per inch; for example, a width
        // of 612 with margins of 36 and 36 gives 540 * 96 / 72 = 720.
        Size2 physicalSize = new Size2((int) (width * 96 / 72f), (int) (height * 96 / 72f));
        ImageBase page = null;
        if (rasterMode) {
            page = new MetafileImage(physicalSize.getWidth(), physicalSize.getHeight(), true, (String) null);
        } else {
            page = new Bitmap2(physicalSize.getWidth(), physicalSize.getHeight());
        }
        // The format comes from the job attributes, not from the page bounds used for the surface
        // size.
        PageFormat pageFormat = createPageFormatFromAttributes(attributes);
        pages.add(new PageEntry(page, pageFormat));
        pageDocument = Canvas.fromRasterImage(page);

        pageDocument.setRenderQuality(1);

        // Fills the whole surface first, using the same two size getters that print later divides
        // by, so areas that are not drawn keep this color.
        pageDocument.fillBuffer(new Buffer(DrawingColor.knownColor164().copy()),
                new IntRectangle(new IntPoint(0, 0),
                        new Size2(page.getWidth4(), page.getBytesPerPixel())));

        // With bounds, drawing is shifted by the request's left and top margins.
        if (document.hasBounds())
            pageDocument.setOrigin(document.getRequest().getMargins().getLeft(), document.getRequest().getMargins().getTop());

        return pageDocument;
    }

    /**
     * Builds the printer's default page with the imageable area widened to the whole sheet, then
     * lets validatePage trim it to what the printer supports.
     */
    private PageFormat createDefaultPageFormat() {
        PageFormat defaultFormat = printerJob.defaultPage();
        PageFormat pageFormat = (PageFormat) defaultFormat.clone();

        // getPaper returns a copy, so this edit only takes effect through setPaper below.
        Paper paper = defaultFormat.getPaper();

        //set border to 0;
        paper.setImageableArea(
                0, 0,
                defaultFormat.getWidth(), defaultFormat.getHeight());

        pageFormat.setPaper(paper);
        return printerJob.validatePage(pageFormat);
    }

    /**
     * Builds a page format from the media, printable-area and orientation attributes, keeping each
     * one only if the current service supports it. It falls back to the default page when there is
     * no service, no attribute set, or none of the three attributes.
     */
    public PageFormat createPageFormatFromAttributes(PrintRequestAttributeSet attributes) {
        PrintService printService = printerJob.getPrintService();
        PageFormat pageFormat = printerJob.defaultPage();
        if (printService == null || attributes == null)
            return pageFormat;
        Media paperSize = (Media) attributes.get(Media.class);
        MediaPrintableArea area = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
        OrientationRequested orientationRequested = (OrientationRequested) attributes.get(OrientationRequested.class);

        if (paperSize == null && area == null && orientationRequested == null)
            return pageFormat; //all attributes missing
        Paper paper = pageFormat.getPaper();
        // When no printable area was given but a media size was, the first area the service
        // supports for these attributes is used.
        if (area == null && paperSize != null && printService.isAttributeCategorySupported(MediaPrintableArea.class)) {
            Object areaObject = printService.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
            if (areaObject instanceof MediaPrintableArea[] && ((MediaPrintableArea[]) areaObject).length > 0)
                area = ((MediaPrintableArea[]) areaObject)[0];
        }

        if (paperSize != null && printService.isAttributeValueSupported(paperSize, null, attributes))
            if (paperSize instanceof MediaSizeName) {
                // Converts the named size from inches to points with a 5-point border; for
                // example, 8.5 by 11 inches gives a 612 by 792 sheet with an imageable area at 5,5
                // of 602 by 782.
                MediaSize sizeByName = MediaSize.getMediaSizeForName((MediaSizeName) paperSize);
                if (sizeByName != null) {
                    final double INCHES = 72.0;
                    double widthIn = sizeByName.getX(MediaSize.INCH) * INCHES;
                    double heightIn = sizeByName.getY(MediaSize.INCH) * INCHES;

                    paper.setSize(widthIn, heightIn);
                    paper.setImageableArea(5, 5, widthIn - 10, heightIn - 10);

                }
            }
        // An explicit or looked-up printable area replaces that border; for example, x, y, width
        // and height of 0.25, 0.25, 8 and 10.5 inches become 18, 18, 576 and 756 points.
        if (area != null && printService.isAttributeValueSupported(area, null, attributes)) {
            float[] printableArea = area.getPrintableArea(MediaPrintableArea.INCH);
            for (int i = 0; i < printableArea.length; i++)
                printableArea[i] *= 72f;
            paper.setImageableArea(
                    printableArea[0], printableArea[1],
                    printableArea[2], printableArea[3]);
        }

        // Only the two landscape values change the orientation; any other requested value leaves
        // PORTRAIT.
        if (orientationRequested != null && printService.isAttributeValueSupported(orientationRequested, null, attributes)) {
            int orientation = PageFormat.PORTRAIT;
            if (orientationRequested.equals(OrientationRequested.REVERSE_LANDSCAPE))
                orientation = PageFormat.REVERSE_LANDSCAPE;
            else if (orientationRequested.equals(OrientationRequested.LANDSCAPE))
                orientation = PageFormat.LANDSCAPE;
            pageFormat.setOrientation(orientation);
        }

        // Required because getPaper returned a copy; without it the size and area edits above are
        // lost.
        pageFormat.setPaper(paper);

        return pageFormat;
    }

    @Override
    public void endPage(BarPattern document, PrintEventArgs args) {
        // The finally block disposes the canvas even when the failure is thrown, and super.endPage
        // runs only when no failure was flagged.
        try {
            if (printFailed)
                throw new SystemException2();
        } finally {
            pageDocument.dispose2();
            pageDocument = null;
        }
        super.endPage(document, args);
    }

    @Override
    public void endJob(BarPattern document, IntOption args) {
        // A cancelled job sends nothing to the printer. Failures during printing set the flag and
        // are thrown after the base endJob has run.
        if (args.getCancel())
            return;
        try {
            // print calls back into PrintableDocument for each page up to getNumberOfPages; any
            // exception it throws is turned into printFailed instead of propagating here.
            printerJob.print(attributes);
        } catch (Exception e) {
            printFailed = true;
        }
        super.endJob(document, args);
        if (printFailed)
            throw new SystemException2();
    }

    /**
     * Serves the stored pages to the PrinterJob, acting both as the Pageable and as the Printable
     * for every page.
     */
    public class PrintableDocument implements Pageable, Printable {
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            if (pageIndex >= pages.size())
                return Printable.NO_SUCH_PAGE;
            // Moves the origin to the imageable area's corner, truncated to whole points, so
            // drawing starts inside the printer margins.
            graphics.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
            ImageBase sourceSurface = pages.get(pageIndex).getSurface();
            applyRenderingHints((Graphics2D) graphics);

            final double POINTS_PER_INCH = 72.0;
            final float INCH_96 = 96f;

            // The smaller of the two ratios is used, so the page fits the paper on the tighter
            // axis. Multiplying by 96/72 adjusts for the 96-dpi surface drawn in a 72-pt space.
            double pageScaleRatio = Math.min(
                    pageFormat.getHeight() / sourceSurface.getBytesPerPixel(),
                    pageFormat.getWidth() / sourceSurface.getWidth4()
            );
            // For example, a 612 by 792 format with a surface of 720 by 960 gives ratios 0.85 and
            // 0.825; the smaller, 0.825, times 96/72 is 1.1.
            pageScaleRatio = pageScaleRatio * INCH_96 / POINTS_PER_INCH;

            ((Graphics2D) graphics).scale(pageScaleRatio, pageScaleRatio);

            // A metafile is replayed as drawing calls on the scaled printer graphics, while a
            // bitmap is drawn as one image at the translated origin.
            if (sourceSurface instanceof MetafileImage) {
                MetafileImage metaFile = (MetafileImage) sourceSurface;
                metaFile.playRecord(Canvas.wrapGraphics((Graphics2D) graphics), null);
            } else {
                BufferedImage targetSurface = renderPage((Bitmap2) sourceSurface, pageFormat);
                graphics.drawImage(targetSurface, 0, 0, null);
            }
            return Printable.PAGE_EXISTS;
        }

        /**
         * Asks for quality interpolation, color and rendering, with shape and text antialiasing
         * off and fractional metrics on.
         */
        private void applyRenderingHints(Graphics2D graphics) {
            graphics.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF
            );
            graphics.setRenderingHint(
                    RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON
            );
        }

        /**
         * Returns the bitmap's own image without resizing it; the scale already set on the
         * graphics does the fitting.
         */
        private BufferedImage renderPage(Bitmap2 page, PageFormat pageFormat) {
            BufferedImage preview = page.getBitmapImage();
            return preview;
        }

        public int getNumberOfPages() {
            return pages.size();
        }

        /**
         * Returns the format recorded for that page in beginPage.
         */
        public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
            return pages.get(pageIndex).getFormat();
        }

        /**
         * Returns the same object for every index; print picks the page from pageIndex.
         */
        public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
            return this;
        }
    }

    /**
     * Pairs one page's drawn surface with the page format computed for it in beginPage.
     */
    private class PageEntry {
        private ImageBase surface;

        public ImageBase getSurface() {
            return surface;
        }

        private PageFormat format;

        public PageFormat getFormat() {
            return format;
        }

        public PageEntry(ImageBase surface, PageFormat format) {
            this.surface = surface;
            this.format = format;
        }
    }


    /**
     * The JobName locale comes from DecoderFactoryBase.jobName(), and the attribute goes into the
     * shared set that print later uses.
     */
    private void addJobName(PrintRequestAttributeSet attributes, BarPattern document) {
        String jobName = document.getDocumentName();
        JobName jobNameAttribute = new JobName(jobName, DecoderFactoryBase.jobName());
        attributes.add(jobNameAttribute);
    }


    /**
     * Returns the first service whose name equals printerName exactly, case included, or otherwise
     * the system default, which the lookup returns as null when there is none.
     */
    private PrintService findPrintService(String printerName) {
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService printService : printServices)
            if (printService.getName().equals(printerName))
                return printService;
        return PrintServiceLookup.lookupDefaultPrintService();
    }
}
