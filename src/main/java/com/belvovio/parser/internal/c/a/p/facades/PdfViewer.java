package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationCollection;
import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.PdfEvent;
import com.belvovio.parser.internal.c.a.p.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.VerticalAlignment;
import com.belvovio.parser.internal.c.a.p.devices.Resolution;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.printing.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.printing.InvalidPrinterException;
import com.belvovio.parser.internal.c.a.p.internal.printing.PixelFormats;
import com.belvovio.parser.internal.c.a.p.internal.printing.PrintEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.printing.PrintEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.printing.PrintJob;
import com.belvovio.parser.internal.c.a.p.internal.printing.PrintPageArgs;
import com.belvovio.parser.internal.c.a.p.internal.printing.PrintPageHandler;
import com.belvovio.parser.internal.c.a.p.internal.printing.QueryPageSettingsHandler;
import com.belvovio.parser.internal.c.a.p.internal.printing.options;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.operators.ShFill;
import com.belvovio.parser.internal.c.a.p.printing.PdfPrinterResolution;
import com.belvovio.parser.internal.c.a.p.printing.PdfPrinterSettings;
import com.belvovio.parser.internal.c.a.p.printing.PrintPageSettings;
import com.belvovio.parser.internal.c.a.p.printing.PrinterMargins;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * The facade for viewing and printing PDF documents.
 * This class provides functions for decoding a whole or a part of a PDF document into images.
 * Moreover, this class also provides printing functions for a whole PDF document or its pages.
 */
public final class PdfViewer extends FacadeBase implements IFacade {
    private static final Logger logger = LoggerFactory.getLogger(PdfViewer.class.getName());

    /**
     * Gets a value indicating whether hidden areas of the pages are shown.
     * 
     * @return true if hidden areas are shown; otherwise, false.
     * @deprecated
     */
    @Deprecated
    public boolean isShowHiddenAreas()
    {
        return showHiddenAreas;
    }

    /**
     * Sets a value indicating whether hidden areas of the pages are shown.
     * 
     * @param value Flag indicating whether hidden areas are shown.
     * @deprecated
     */
    @Deprecated
    public void setShowHiddenAreas(boolean value)
    {
        // Marks the flag as explicitly set. Only then does rendering and drawing apply
        // showHiddenAreas; otherwise the converter default is used.
        showHiddenAreasSet = true;
        showHiddenAreas = value;
    }

    /**
     * Gets the exception raised during the last printing, or null.
     * 
     * @return The print status.
     */
    public Object getPrintStatus() {
        return printStatus;
    }
    
    /**
     * Constructor of PdfViewer class.
     */
    public PdfViewer() {
    }

    /**
     * Constructor of PdfViewer class with a IDocument document.
     * Constructs a PdfViewer and attaches the specified PDF document to the new PdfViewer instance.
     * 
     * @param srcFile Source PDF document as IDocument.
     */
    public PdfViewer(IDocument srcFile) {
        bindPdf(srcFile);
    }

    /**
     * Every rendering or page query needs a bound document. close() sets the converter back to
     * null, so this check also rejects use after close.
     */
    private void ensureBound() {
        if (converter == null) {
            throw new IllegalStateException("PdfViewer hasn't been bound yet. Please open pdf document to process.");
        }
    }

    /**
     * Creates a new converter carrying the current viewer settings. Each bind replaces the
     * previous converter without disposing it.
     */
    private void initConverter() {
        converter = new PdfConverter();
        converter.setPassword(getPassword());
        converter.setResolution(new Resolution(resolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
    }

    /**
     * Gets a number of copies actually printed.
     * 
     * @return A number of copies actually printed.
     */
    public int getCopiesPrinted() {
        return copiesPrinted;
    }

    /**
     * Gets the coordinate type.
     * 
     * @return The coordinate type.
     */
    public int getCoordinateType() {
        return coordinateType;
    }

    /**
     * Sets the coordinate type.
     * 
     * @param value The coordinate type.
     */
    public void setCoordinateType(int value) {
        coordinateType = value;
    }

    /**
     * Gets the default print page as image.
     * 
     * @return The default print page as image.
     */
    public boolean getPrintAsImage() {
        return printAsImage;
    }

    /**
     * Sets the default print page as image.
     * 
     * @param value
     */
    public void setPrintAsImage(boolean value) {
        printAsImage = value;
    }

    /**
     * Gets the number of pages of the opened PDF file.
     * 
     * @return The number of pages of the PDF file.
     */
    public int getPageCount() {
        ensureBound();
        return converter.getPageCount();
    }

    /**
     * Gets the password of the PDF file.
     * 
     * @return The password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password for the PDF file.
     * 
     * @param value The password.
     */
    public void setPassword(String value) {
        password = value;
    }

    /**
     * Gets a value indicating whether pdfViewer should show print dialog.
     * true if pdfViewer should show print dialog; otherwise, false. The default is false.
     * 
     * @return true if pdf should show print dialog; otherwise, false.
     */
    public boolean getPrintPageDialog() {
        return printPageDialog;
    }

    /**
     * Sets a value indicating whether pdfViewer should show print dialog.
     * 
     * @param value Flag indicating whether pdfViewer should show print dialog.
     */
    public void setPrintPageDialog(boolean value) {
        printPageDialog = value;
    }

    /**
     * Gets a value indicating whether pdf should print as grayscale.
     * true if should print document as grayscale; otherwise, false.
     * 
     * @return true if should print document as grayscale; otherwise, false.
     */
    public boolean getPrintAsGrayscale() {
        return printAsGrayscale;
    }

    /**
     * Sets a value indicating whether pdf should print as grayscale.
     * 
     * @param value Flag indicating whether pdfViewer should print document as grayscale.
     */
    public void setPrintAsGrayscale(boolean value) {
        printAsGrayscale = value;
    }

    /**
     * Returns the printer job name.
     * If PdfViewer is bound to a stream that is not a file stream, the default job name is "PDF document".
     * 
     * @return The name of the job.
     */
    public String getPrinterJobName() {
        // The custom name takes precedence. Otherwise the name derived from the last bound source
        // is returned.
        if (customJobName == null) {
            return printerJobName;
        } else {
            return customJobName;
        }
    }

    /**
     * Sets the printer job name.
     * If the name is not set the default job name is provided.
     * 
     * @param value Name of print job; must not be null.
     */
    public void setPrinterJobName(String value) {
        // A null job name is rejected, so customJobName, once set, never becomes null again.
        if (value != null) {
            customJobName = value;
            printerJobName = value;
        } else {
            throw new ArgumentNullException2("Printer job name can not be null");
        }
    }

    /**
     * Returns the form presentation mode.
     * 
     * @return The form presentation mode.
     */
    public int getFormPresentationMode() {
        return formPresentationMode;
    }

    /**
     * Sets the form presentation mode.
     * 
     * @param value The form presentation mode.
     */
    public void setFormPresentationMode(int value) {
        formPresentationMode = value;
    }

    /**
     * An explicit job name set by the user always wins over the name taken from the source.
     */
    private void applyJobName(String sourceName) {
        if (customJobName == null) {
            printerJobName = sourceName;
        } else {
            printerJobName = customJobName;
        }
    }

    /**
     * Returns the rendering options.
     * 
     * @return The rendering options.
     */
    public RenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    /**
     * Sets the rendering options.
     * 
     * @param value The rendering options.
     * 
     */
    public void setRenderingOptions(RenderingOptions value) {
        renderingOptions = value;
    }

    /**
     * Gets the vertical alignment mode.
     * 
     * @return The vertical alignment mode.
     */
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets the vertical alignment mode.
     * 
     * @param value The vertical alignment mode.
     * 
     */
    public void setVerticalAlignment(VerticalAlignment value) {
        verticalAlignment = value;
    }

    /**
     * Gets the horizontal alignment mode.
     * 
     * @return The horizontal alignment mode.
     */
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the horizontal alignment mode.
     * 
     * @param value The horizontal alignment mode.
     * 
     */
    public void setHorizontalAlignment(HorizontalAlignment value) {
        horizontalAlignment = value;
    }

    /**
     * Gets a value indicating whether the PdfViewer automatically resizes to the desired size.
     * true if PdfViewer automatically resizes to the desired size; otherwise, false.
     * 
     * @return true if PdfViewer automatically resizes to the desired size; otherwise, false.
     */
    public boolean getAutoResize() {
        return autoResize;
    }

    /**
     * Sets a value indicating whether the PdfViewer automatically resizes to the desired size.
     * 
     * @param value Flag indicating whether PdfViewer should automatically resize to the desired size.
     * 
     */
    public void setAutoResize(boolean value) {
        autoResize = value;
    }

    /**
     * Gets a value indicating whether the PdfViewer automatically rotates the document to fit paper size.
     * 
     * @return true if PdfViewer automatically rotates the document; otherwise, false.
     */
    public boolean getAutoRotate() {
        return autoRotate;
    }

    /**
     * Sets a value indicating whether the PdfViewer automatically rotates the document to fit paper size.
     * 
     * @param value Flag indicating whether PdfViewer should automatically rotate the document to fit paper size.
     * 
     */
    public void setAutoRotate(boolean value) {
        // Keeps autoRotate and autoRotateMode consistent. Turning rotation off sets the mode to 0.
        // Turning it on when the mode is 0 selects mode 2, and any existing non-zero mode is kept.
        autoRotate = value;
        if (!autoRotate) {
            autoRotateMode = 0;
        } else if (autoRotateMode == 0) {
            autoRotateMode = 2;
        }
    }    
    
    /**
     * Gets the automatic rotation mode; 0 means no automatic rotation.
     * 
     * @return autoRotateMode value.
     */
    public int getAutoRotateMode() {
        return autoRotateMode;
    }

    /**
     * Sets the automatic rotation mode; 0 turns automatic rotation off.
     * 
     * @param value The automatic rotation mode.
     */
    public void setAutoRotateMode(int value) {
        // Any non-zero mode turns automatic rotation on.
        autoRotateMode = value;
        autoRotate = autoRotateMode != 0;
    }    
    
    /**
     * Gets the resolution in DPI used to decode PDF document.
     * 
     * @return The resolution in DPI.
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * Sets the resolution in DPI used to decode PDF document.
     * 
     * @param value The resolution in DPI.
     */
    public void setResolution(int value) {
        resolution = value;
    }

    /**
     * Prints a large PDF document specified by path using default printer
     * settings.
     * 
     * @param srcFile
     *            The pdf document(filepath).
     *  
     */
    public void printLargePdf(String srcFile) {
        // Opening and printing failures are logged and rethrown as RuntimeException with only the
        // message. The file stream is always closed; a close failure is logged only.
        FileInputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            printLargePdf(in);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Prints a large PDF document from InputStream using default printer
     * settings.
     * 
     * @param srcStream
     *            The pdf InputStream.
     *  
     * 
     */
    public void printLargePdf(InputStream srcStream) {
        openPdfFile(srcStream);
        printDocumentWithSettings(getDefaultPageSettings(), getDefaultPrinterSettings());
    }

    /**
     * Prints a large PDF document specified by path using your printer
     * settings.
     * 
     * @param srcFile
     *            The pdf document(filepath).
     * @param printerSettings
     *            Printer settings.
     *  
     * 
     */
    public void printLargePdf(String srcFile, PdfPrinterSettings printerSettings) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            printLargePdf(in, printerSettings);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Prints a large PDF document from InputStream using your printer
     * settings.
     * 
     * @param sourceStream
     *            The PDF document InputStream.
     * @param printerSettings
     *            Printer settings.
     * 
     */
    public void printLargePdf(InputStream sourceStream, PdfPrinterSettings printerSettings) {
        openPdfFile(sourceStream);
        printDocumentWithSettings(getDefaultPageSettings(), printerSettings);
    }

    /**
     * Prints a large PDF document specified by path using your printer
     * settings.
     * 
     * @param sourceFile
     *            The PDF document(filepath).
     * @param pageSettings
     *            Page settings.
     * @param printerSettings
     *            Printer settings.
     *  
     * 
     */
    public void printLargePdf(String sourceFile, PrintPageSettings pageSettings, PdfPrinterSettings printerSettings) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(sourceFile);
            printLargePdf(in, pageSettings, printerSettings);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
    }

    /**
     * Prints a large PDF document from InputStream using your printer
     * settings.
     * 
     * @param sourceStream
     *            The PDF document InputStream.
     * @param pageSettings
     *            Page settings.
     * @param printerSettings
     *            Printer settings.
     * 
     */
    public void printLargePdf(InputStream sourceStream, PrintPageSettings pageSettings, PdfPrinterSettings printerSettings) {
        openPdfFile(sourceStream);
        printDocumentWithSettings(pageSettings, printerSettings);
    }

    /**
     * Decodes all pages of a PDF document.
     * 
     * @return array of images of all pages in a PDF document.
     */
    public BufferedImage[] decodeAllPages() {
        ensureBound();
        // Converter settings are re-applied here because the properties may have changed since
        // binding.
        converter.setResolution(new Resolution(resolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
        converter.setStartPage(1);

        BufferedImage[] allPagesBitmaps = new BufferedImage[getPageCount()];

        // Pages are 1-based, so page i goes into slot i-1. decodePage re-applies the same settings
        // for every page.
        for (int i = 1; i <= getPageCount(); ++i) {
            allPagesBitmaps[i-1] = decodePage(i);
        }
        return allPagesBitmaps;
    }

    /**
     * Decodes a PDF page.
     * 
     * @param pageNumber
     *            The page number in a PDF document to decode.
     * @return The image of pageNumber-th page in a PDF document, or null if there is no such page.
     */
    public BufferedImage decodePage(int pageNumber) {
        ensureBound();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        converter.setResolution(new Resolution(resolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
        converter.setStartPage(pageNumber);
        // Returns null when the converter has no image from pageNumber on, for example when the
        // page number is past the last page.
        if (converter.hasNextImage()) {
            converter.getNextImage(bos);

            return new Bitmap3(new MemoryStream2(bos.toByteArray()))
                    .getSupportedDimensions();
        }
        return null;
    }

    void throwUnsupported() {
        throw new NotSupportedException2();
    }

    /**
     * Prints a PDF document to a printer using the settings specified by a PageSettings and a PrinterSettings.
     * 
     * @param pageSettings
     *            A PageSettings specifying the page settings to use for printing.
     * @param printerSettings
     *            A PrinterSettings specifying the printer settings to use for printing.
     */
    @SuppressWarnings("deprecation")
    public void printDocumentWithSettings(PrintPageSettings pageSettings, PdfPrinterSettings printerSettings) {
        printing = true;
        printStatus = null;

        PrintJob document = new PrintJob();
        document.setDocumentName(printerJobName);

        // Without the print dialog, a non-interactive print controller is installed. With the
        // dialog, the job's default controller is kept.
        if (!printPageDialog) {
            document.setPrintController(new Dimensions2());
        }

        pageSettings.setPrinterSettings(printerSettings);
        this.pageSettings = pageSettings;
        this.printerSettings = printerSettings;

        document.setDefaultPageSettings(pageSettings.getPageSettings());
        document.setPrinterSettings(printerSettings.getPrinterSettings());
        document.printPage.add(printPageCallback);
        document.endPrint.add(endPrintCallback);
        document.queryPageSettings.add(new QueryPageSettingsHandler() {
            @Override
            public void invoke(Object sender, PixelFormats e) {
                onPageSettingsQueried(sender, e);
            }
        });

        float leftHardMargin = 0, topHardMargin = 0;
        float[] leftHardMarginTemp = { 0 };
        float[] topHardMarginTemp = { 0 };

        readHardMargins(this.pageSettings, leftHardMarginTemp, topHardMarginTemp);

        leftHardMargin = leftHardMarginTemp[0];
        topHardMargin = topHardMarginTemp[0];

        // The printable content area is the page bounds less the hard margin on both sides. For
        // example, 850 wide with a 20 hard margin gives 810.
        contentWidth = (float) (this.pageSettings.getBounds().getWidth() - 2 * leftHardMargin);
        contentHeight = (float) (this.pageSettings.getBounds().getHeight() - 2 * topHardMargin);

        horizontalMargin = leftHardMargin;
        verticalMargin = topHardMargin;

        // printMode 2 is autosize. Mode 0 is simple printing, chosen only when there are no user
        // margins and the paper size matches content plus hard margins to within 1 unit. Any other
        // case uses mode 1, which shifts content into the printable area. These values match the
        // PrintScaling constants.
        if (autoResize) {
            printMode = 2; // autosize mode
        } else if (this.pageSettings.getMargins().getLeft() == 0 && this.pageSettings.getMargins().getTop() == 0 && this.pageSettings.getPaperSize().getWidth() - contentWidth - 2 * leftHardMargin < 1 && this.pageSettings.getPaperSize().getHeight() - contentHeight - 2 * topHardMargin < 1) {
            printMode = 0;
        } else {
            printMode = 1;
        }

        // The before-printing document action is run here, and it runs again just before
        // document.print() below. Both calls happen on every print request.
        if (converter.getDocument().getActions().getBeforePrinting() != null) {
            InternalHelper.executeAction(converter.getDocument().getActions().getBeforePrinting(), converter.getDocument());
        }

        try {
            copiesPrinted = 0;
            selectedPageIndex = 1;

            // In range mode 1 with an explicit page list, the from and to pages are taken from the
            // first and last list entries. This assumes the list is sorted in ascending order. For
            // example, {2, 5, 9} gives from = 2 and to = 9.
            if (this.printerSettings.getPrintRange() == 1 && this.printerSettings.getSelectedPages() != null) {
                this.printerSettings.setFromPage(this.printerSettings.getSelectedPages()[0]);
                this.printerSettings.setToPage(this.printerSettings.getSelectedPages()[this.printerSettings.getSelectedPages().length - 1]);
            }

            // A from-page of 0 or below is clamped to 1, so page numbering stays 1-based.
            currentPage = this.printerSettings.getFromPage() < 1 ? 1 : this.printerSettings.getFromPage();
            pageRange = this.printerSettings.getPrintRange();

            if (converter.getDocument().getActions().getBeforePrinting() != null) {
                InternalHelper.executeAction(converter.getDocument().getActions().getBeforePrinting(), converter.getDocument());
            }

            document.print();

            printing = false;
        } catch (RuntimeException exception) {
            // printStatus keeps the first failure only. onPrintPage may already have stored the
            // exception that then propagated here.
            if (printStatus == null) {
                printStatus = exception;
            }

            printing = false;

            if (exception instanceof InvalidPrinterException) {
                LoggerFactory.logMessage("Tried to access printer with invalid settings. Please, set the requested printer as default printer.");
            }
        }
    }

    private void onPageSettingsQueried(Object sender, PixelFormats args) {
    }

    /**
     * Reads the printer's hard margins and caches them in hardMarginX and hardMarginY. If the
     * query fails, the last cached values are reused. If nothing has been cached yet (the
     * -Float.MAX_VALUE sentinel), 20 is used for both margins.
     */
    private void readHardMargins(PrintPageSettings value, float[] left, float[] top) {
        try {
            left[0] = value.getHardMarginX();
            top[0] = value.getHardMarginY();

            hardMarginX = left[0];
            hardMarginY = top[0];

        } catch (InvalidOperationException2 ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            if (Float.compare(hardMarginX, -Float.MAX_VALUE) == 0 || Float.compare(hardMarginY, -Float.MAX_VALUE) == 0) {
                left[0] = 20;
                top[0] = 20;
            } else {
                left[0] = hardMarginX;
                top[0] = hardMarginY;
            }
        }
    }

    /**
     * Prints the PDF document using your printer settings.
     * 
     * @param printerSettings
     *            The printer setting.
     */
    public void printDocumentWithSettings(PdfPrinterSettings printerSettings) {
        printDocumentWithSettings(getDefaultPageSettings(), printerSettings);
    }

    /**
     * Prints the PDF document using default printer settings.
     */
    public void printDocument() {
        printDocumentWithSettings(getDefaultPageSettings(), getDefaultPrinterSettings());
    }

    /**
     * Returns page default settings.
     * 
     * @return Default page settings.
     */
    public PrintPageSettings getDefaultPageSettings() {
        PrintPageSettings defaultPageSettings = new PrintPageSettings();
        defaultPageSettings.getPrinterSettings().setPrintRange(0);
        defaultPageSettings.setMargins(new PrinterMargins(0, 0, 0, 0));

        PdfPrinterResolution resolution = new PdfPrinterResolution();
        resolution.setX(150);
        resolution.setY(150);
        resolution.setKind(0);
        defaultPageSettings.setPrinterResolution(resolution);

        return defaultPageSettings;
    }

    /**
     * Returns printer default settings.
     * 
     * @return Printer default settings.
     */
    public PdfPrinterSettings getDefaultPrinterSettings() {
        PdfPrinterSettings defaultPrinterSettings = new PdfPrinterSettings();
        defaultPrinterSettings.setFromPage(1);
        defaultPrinterSettings.setToPage(getPageCount());
        return defaultPrinterSettings;
    }

    /**
     * Opens a PDF document from the specified file.
     * 
     * @param srcFile
     *            File with PDF document.
     * 
     * @deprecated Obsolete. Use bindPdf instead.
     * 
     */
    @Deprecated
    public void openPdfFile(String srcFile) {
        openPath(srcFile);
    }

    private void openPath(String srcFile) {
        applyJobName(PathHelper.getFileName(srcFile));
        initConverter();
        converter.bindPdf(srcFile);
    }

    /**
     * Opens a PDF document from the specified stream.
     * 
     * @param srcStream
     *            Stream with PDF document.
     * 
     * @deprecated Obsolete. Use bindPdf instead.
     * 
     */
    @Deprecated
    public void openPdfFile(InputStream srcStream) {
        openStream(srcStream);
    }

    private void openStream(InputStream srcStream) {
        // A FileInputStream gets a fixed job name, and other streams get "PDF document". Either
        // way, a custom job name overrides it.
        if (srcStream instanceof FileInputStream) {
            applyJobName("tempName");
        } else {
            applyJobName(defaultJobName);
        }

        initConverter();
        converter.bindPdf(srcStream);
    }

    /**
     * Closes PDF document and releases all resources.
     */
    public void closePdfFile()
    {
        close();
    }

    /**
     * With permissions present, printing is allowed only when the value is 2 or the helper reports
     * the document as unrestricted.
     */
    boolean hasPrintRights() {
        if (getPermissions() != null) {
            int permission = (Integer) getPermissions().getValue();
            return InternalHelper.isUnrestricted() || permission == 2;
        }

        return InternalHelper.isUnrestricted();
    }

    /**
     * Decodes a PDF page to specified image format.
     * 
     * @param pageNumber
     *            The page number to decode.
     * @param imageFormat
     *            The image format.
     * @return The decoded image.
     *
     */
    public BufferedImage decodePageToImage(int pageNumber, ImageType imageFormat) {
        ensureBound();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        converter.setResolution(new Resolution(resolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
        converter.setStartPage(pageNumber);

        if (converter.hasNextImage()) {
            // The image factory is disabled during export, and the finally block restores it even
            // if ImageIO fails.
            ImageFactory.getInstance(converter.getDocument().getEngineDoc().getRoot().getContext()).setEnabled(false);

            try {
                converter.getNextImage(bos, imageFormat);

                // ImageIO.read returns null if no registered reader recognises the format.
                return ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));

            } catch (IOException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                throw new RuntimeException(ex.getMessage());
            } finally {
                ImageFactory.getInstance(converter.getDocument().getEngineDoc().getRoot().getContext()).setEnabled(true);
            }
        }
        return null;
    }

    ImageBase renderImage(int pageNumber, ImageType imageFormat, boolean useCache) {
        ensureBound();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        converter.setResolution(new Resolution(resolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
        converter.setStartPage(pageNumber);

        if (converter.hasNextImage()) {
            // The image factory for the document context is disabled while rendering, and the
            // finally block always re-enables it, even when rendering throws.
            ImageFactory.getInstance(converter.getDocument().getEngineDoc().getRoot().getContext()).setEnabled(false);

            try {
                // If hiding of hidden areas was explicitly requested and the crop box differs from
                // the media box, coordinate type 0 is used for this render. The setting then stays
                // on the converter until the next call overwrites it.
                if (showHiddenAreasSet && !showHiddenAreas && !converter.getDocument().getPages().get_Item(pageNumber).getCropBox().equals(converter.getDocument().getPages().get_Item(pageNumber).getMediaBox())) {
                    converter.setCoordinateType(0);
                }

                converter.getNextImage(bos, imageFormat);
                ImageBase image = null;

                // useCache picks the loader for the PNG bytes: the shared loader in
                // InternalHelper, or a direct stream open.
                if (useCache) {
                    return InternalHelper.loadImage(new MemoryStream2(bos.toByteArray()));
                } else {
                    return ImageBase.openStream(Stream.fromJava(new ByteArrayInputStream(bos.toByteArray())));
                }
            } finally {
                ImageFactory.getInstance(converter.getDocument().getEngineDoc().getRoot().getContext()).setEnabled(true);
            }
        }
        return null;
    }

    private void drawPage(int pageNumber, Canvas graphics, float pageWidth, float pageHeight, int imageWidth, int imageHeight, boolean isImageGrayscale, options bounds, float scaleFactor,
            int pageRotation, VerticalAlignment verticalAlignment, HorizontalAlignment horizontalAlignment) {
        ensureBound();
        converter.setResolution(new Resolution(printResolution));
        converter.setFormPresentationMode(getFormPresentationMode());
        converter.setRenderingOptions(getRenderingOptions());
        converter.setCoordinateType(coordinateType);
        converter.setStartPage(pageNumber);

        // The options bounds are converted from left, top, right, bottom into x, y, width, height.
        Rectangle2 clipRectangle = new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getRight() - bounds.getLeft(), bounds.getBottom() - bounds.getTop());
        boolean xpsDrawing = false;
        // Drawing is switched to XPS mode only when the printer name exactly matches the XPS
        // writer.
        if (printerSettings != null) {
            xpsDrawing = "Microsoft XPS Document Writer".equals(printerSettings.getPrinterName());
        }
        if (converter.hasNextImage()) {
            if (showHiddenAreasSet) {
                converter.setShowHiddenAreas(showHiddenAreas);
            }
            converter.renderPage(graphics, pageWidth, pageHeight, imageWidth, imageHeight, clipRectangle.copy(), scaleFactor, pageRotation, isImageGrayscale, verticalAlignment, horizontalAlignment, xpsDrawing, useIntermediateImage,
                    getPrintAsGrayscale());
            // restore() is called only when a page was rendered.
            graphics.restore();
        }
    }

    /**
     * ScaleFactor is the factor of image that is applied to target bounds when fit on the bounds.
     * 
     * @return The scale factor.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * ScaleFactor is the factor of image that is applied to target bounds when fit on the bounds.
     * 
     * @param value The scale factor.
     */
    public void setScaleFactor(float value) {
        scaleFactor = value;
    }

    /**
     * Callback used for printing individual pages.
     * 
     * @param sender
     *            The object that fired the event.
     * @param e
     *            The event data of the page being printed.
     */
    private void onPrintPage(Object sender, PrintPageArgs e) {
        try {
            printNextPage(e);
        } catch (RuntimeException exception) {
            printStatus = exception;
            throw exception;
        }
    }

    private int currentPage;
    private int pageRange;
    private GenericDictionary<Integer, Integer> pageMap;
    private boolean printAsImage = false;
    private int formPresentationMode = 0;
    private String defaultJobName = "PDF document";
    private String printerJobName = defaultJobName;
    private String customJobName = null;

    /**
     * Moves to the next entry of the selected-pages list. selectedPageIndex starts at 1 because
     * entry 0 was already used as the first page when printing began. Integer.MAX_VALUE past the
     * end makes the range check in printNextPage treat the copy as finished.
     */
    private void advancePage(PrintPageArgs e) {
        if (selectedPageIndex < printerSettings.getSelectedPages().length) {
            currentPage = printerSettings.getSelectedPages()[selectedPageIndex++];
        } else {
            currentPage = Integer.MAX_VALUE;
        }
    }

    /**
     * Handles one printed sheet: draws the current page, advances to the next page, and tells the
     * print job whether another sheet follows. A restricted current page ends the job without
     * drawing anything.
     */
    private void printNextPage(PrintPageArgs e) {
        if (!InternalHelper.isPageRestricted(getPermissions(), currentPage)) {
            printPageContent(currentPage, e);

            // With a selected-pages list in range mode 1, pages advance through that list in
            // order. Otherwise they advance one by one from the start page.
            if (pageRange == 1 && printerSettings.getSelectedPages() != null)
                advancePage(e);
            else
                currentPage++;

            // The end of one copy is reached past getToPage() for range modes other than 0, or
            // past the page count for mode 0 (all pages).
            if (pageRange != 0 && currentPage > printerSettings.getToPage() || (pageRange == 0 && currentPage > getPageCount())) {
                copiesPrinted++;

                // When fewer copies have been counted than getMaximumCopies() allows, the count is
                // set to getCopies() and the job ends here. Later copies are left to the printer
                // rather than re-rendered page by page.
                if (copiesPrinted < printerSettings.getMaximumCopies()) {
                    copiesPrinted = printerSettings.getCopies();
                    e.setHasMorePages(false);
                    return;
                } else if (copiesPrinted >= printerSettings.getCopies()) {
                    // Resetting currentPage to 0 marks the job as finished, so a stray extra
                    // callback starts from a known value.
                    currentPage = 0;
                    e.setHasMorePages(false);
                    return;
                }

                // Another copy is needed, so the page restarts at the configured start page. A
                // start page below 1 is treated as 1.
                currentPage = printerSettings.getFromPage() < 1 ? 1 : printerSettings.getFromPage();
            }

            // The next sheet is requested only if the next page is not restricted. A restricted
            // page therefore cuts the job short instead of being skipped.
            e.setHasMorePages(!InternalHelper.isPageRestricted(getPermissions(), currentPage));
        } else {
            e.setHasMorePages(false);
        }
    }

    /**
     * Renders the page as a PNG and draws it onto the print graphics, using the layout chosen by
     * printMode. The grayscale flag is passed as renderImage's useCache argument, so it selects
     * how the image is loaded.
     */
    private void printPageContent(int pageNumber, PrintPageArgs e) {
        ImageBase bitmap = renderImage(pageNumber, ImageType.getPng(), getPrintAsGrayscale());

        // With autoRotate on, a landscape bitmap (wider than tall) is reoriented before drawing.
        if (autoRotate && bitmap.getWidth21() > bitmap.getHeight16()) {
            bitmap.applyOrientation(3);
        }

        // This branch runs only when the job is not marked as printing. It draws the image over
        // the full paper size at a fixed offset.
        if (!printing) {
            e.getGraphics().drawImage(bitmap, new RectangleF2(new PointF2(TypeHelper.convert(2, 9), TypeHelper.convert(7, 9)), new SizeF2(TypeHelper.convert(pageSettings.getPaperSize().getWidth(), 9), TypeHelper.convert(pageSettings.getPaperSize().getHeight(), 9))));
        } else {
            switch (printMode) {
            case 0: {
                PointF2 point = new PointF2(0.0f, 0.0f);
                float imageWidth = bitmap.getWidth21() * this.printResolution / bitmap.getHorizontalResolution();
                float imageHeight = bitmap.getHeight16() * this.printResolution / bitmap.getVerticalResolution();

                final float maxSizeDelta = 16.0f;

                // The clip bounds are scaled by 0.72 and widened by a 16-unit tolerance. For
                // example, a clip 1000 wide gives 1000 * 0.72 + 16 = 736 available.
                float availableWidth = (float) e.getGraphics().getGraphics2D().getClip().getBounds().width * 0.72f + maxSizeDelta;
                float availableHeight = (float) e.getGraphics().getGraphics2D().getClip().getBounds().height * 0.72f + maxSizeDelta;

                // An image larger than the available area is shrunk by its larger overflow ratio
                // so that both dimensions fit. For example, 1472x500 against 736x736 gives scale
                // 2.
                if (bitmap.getWidth21() > availableWidth || bitmap.getHeight16() > availableHeight) {
                    float scale = Math.max(bitmap.getWidth21() / availableWidth, bitmap.getHeight16() / availableHeight);
                    e.getGraphics().drawImage(bitmap, point.getX(), point.getY(), bitmap.getWidth21() * getScaleFactor() / scale,
                            bitmap.getHeight16() * getScaleFactor() / scale);
                } else {
                    // A smaller image is scaled by the tighter of the two fits of the available
                    // area to the content area plus twice the tolerance.
                    final float defaultScale = Math.min(availableWidth / (contentWidth + 2 * maxSizeDelta),
                            availableHeight / (contentHeight + 2 * maxSizeDelta));
                    e.getGraphics().drawImage(bitmap, point.getX(), point.getY(), imageWidth * getScaleFactor() * defaultScale,
                            imageHeight * getScaleFactor() * defaultScale);
                }

                break;
            }
            case 1: {
                float actualWidth = bitmap.getWidth21();
                float actualHeight = bitmap.getHeight16();

                // Pixels are converted to units of 1/100 inch using the bitmap DPI. For example,
                // 300 px at 150 DPI gives 200. The int cast truncates the result.
                float originalWidthToDraw = (int) (actualWidth * 100 / bitmap.getHorizontalResolution());
                float originalHeightToDraw = (int) (actualHeight * 100 / bitmap.getVerticalResolution());

                // The 32 extra units match twice the 16-unit delta used for the clip below, so the
                // two scales cancel on a full-size page.
                float maxWidth = contentWidth + 32;
                float maxHeight = contentHeight + 32;

                float pageSizeDeltaWidth = maxWidth - pageSettings.getMargins().getLeft() - pageSettings.getMargins().getRight();
                float pageSizeDeltaHeight = maxHeight - pageSettings.getMargins().getTop() - pageSettings.getMargins().getBottom();

                float leftInPoints = 0, topInPoints = 0;

                switch (verticalAlignment) {
                case Bottom:
                    // Bottom and centre alignment offset by the leftover space, using abs. Content
                    // larger than the space is therefore still pushed down or right instead of up
                    // or left.
                    topInPoints = (float) pageSettings.getMargins().getTop() + (float) Math.abs(pageSizeDeltaHeight - originalHeightToDraw * getScaleFactor());
                    break;
                case Center:
                    topInPoints = (float) pageSettings.getMargins().getTop() + (float) Math.abs((pageSizeDeltaHeight - originalHeightToDraw * getScaleFactor()) / 2);
                    break;
                default:
                    topInPoints = (float) pageSettings.getMargins().getTop();

                }

                switch (horizontalAlignment) {
                case Right:
                    leftInPoints = (float) pageSettings.getMargins().getLeft() + (float) Math.abs(pageSizeDeltaWidth - originalWidthToDraw * getScaleFactor());
                    break;
                case Center:
                    leftInPoints = (float) pageSettings.getMargins().getLeft() + (float) Math.abs((pageSizeDeltaWidth - originalWidthToDraw * getScaleFactor()) / 2);
                    break;
                default:
                    leftInPoints = (float) pageSettings.getMargins().getLeft();
                    break;
                }

                PointF2 locationPoint2 = new PointF2(0, 0);

                final float delta = 16.0f;

                float scaleToFitPage = Math.min(((float) (e.getGraphics().getGraphics2D().getClip().getBounds().width * 0.72f) + delta) / maxWidth,
                        ((float) (e.getGraphics().getGraphics2D().getClip().getBounds().height * 0.72f) + delta) / maxHeight);

                // Position and size are both multiplied by scaleToFitPage, so the placement stays
                // proportional to the clip.
                locationPoint2 = new PointF2(leftInPoints * scaleToFitPage, topInPoints * scaleToFitPage);
                e.getGraphics().drawImage(bitmap, locationPoint2.getX(), locationPoint2.getY(), (bitmap.getWidth21() / bitmap.getHorizontalResolution()) * this.printResolution * getScaleFactor() * scaleToFitPage,
                        (bitmap.getHeight16() / bitmap.getVerticalResolution()) * this.printResolution * getScaleFactor() * scaleToFitPage);
                break;
            }
            case 2: {
                float adjustedWidth1 = 0;
                float adjustedHeight1 = 0;

                float originalWidth = bitmap.getWidth21() * 100 / bitmap.getHorizontalResolution();
                float originalHeight = bitmap.getHeight16() * 100 / bitmap.getVerticalResolution();

                float leftPixels = 0, topPixels = 0;

                float maxContentWidth = contentWidth + 32;
                float maxContentHeight = contentHeight + 32;

                double horizontalRatio = (double) (maxContentWidth - pageSettings.getMargins().getLeft() - pageSettings.getMargins().getRight()) / originalWidth;
                double verticalRatio = (double) (maxContentHeight - pageSettings.getMargins().getTop() - pageSettings.getMargins().getBottom()) / originalHeight;

                // The fitted size is computed only when some ratio differs from 1. If both ratios
                // are exactly 1, adjustedWidth1 and adjustedHeight1 stay 0 and the image is drawn
                // with zero size.
                if (Double.compare(horizontalRatio, 1.0) != 0 || Double.compare(verticalRatio, 1.0) != 0) {
                    // Using the smaller ratio keeps the aspect ratio and fits inside both limits.
                    // For example, ratios 0.8 and 0.5 give 0.5.
                    adjustedWidth1 = (int) ((float) originalWidth * Math.min(horizontalRatio, verticalRatio));
                    adjustedHeight1 = (int) ((float) originalHeight * Math.min(horizontalRatio, verticalRatio));
                }

                leftPixels = 0;
                topPixels = 0;

                switch (verticalAlignment) {
                case Center:
                    // The offset is floored to whole units. Unlike mode 1 there is no abs, so
                    // oversized content gives a negative offset.
                    topPixels = (float) pageSettings.getMargins().getTop() + MathHelper.floor((maxContentHeight - adjustedHeight1 * getScaleFactor()) / 2.0F);
                    break;
                case Bottom:
                    topPixels = (float) pageSettings.getMargins().getTop() + MathHelper.floor(maxContentHeight - adjustedHeight1 * getScaleFactor());
                    break;
                default:
                    topPixels = (float) pageSettings.getMargins().getTop();
                    break;
                }

                switch (horizontalAlignment) {
                case Center:
                    leftPixels = (float) pageSettings.getMargins().getLeft() + MathHelper.floor((maxContentWidth - adjustedWidth1 * getScaleFactor()) / 2.0F);
                    break;
                case Right:
                    leftPixels = (float) pageSettings.getMargins().getLeft() + MathHelper.floor(maxContentWidth - adjustedWidth1 * getScaleFactor());

                    break;
                default:
                    leftPixels = (float) pageSettings.getMargins().getLeft();
                    break;
                }

                float maxSizeDelta = 16.0f;

                float ratio = Math.min(((float) (e.getGraphics().getGraphics2D().getClip().getBounds().width * 0.72f) + maxSizeDelta) / maxContentWidth,
                        ((float) (e.getGraphics().getGraphics2D().getClip().getBounds().height * 0.72f) + maxSizeDelta) / maxContentHeight);

                SizeF2 size = new SizeF2(adjustedWidth1 * getScaleFactor() * ratio, adjustedHeight1 * getScaleFactor() * ratio);
                PointF2 location = new PointF2(leftPixels * ratio, topPixels * ratio);

                RectangleF2 destBounds = new RectangleF2(location.copy(), size.copy());
                e.getGraphics().drawImage(bitmap, destBounds.copy());
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Counts the shading fill operators whose names appear in shadingKeys. Other operators are
     * ignored.
     */
    private int countShadingOperators(OperatorCollection contents, Dictionary2<String, String> shadingKeys) {
        int shCount = 0;
        Iterator iterator = contents.iterator();
        while (iterator.hasNext()) {
            Operator op = (Operator) iterator.next();
            if (op instanceof ShFill) {
                if (shadingKeys.containsKey(((ShFill) op).getName())) {
                    ++shCount;
                }
            }
        }
        return shCount;
    }

    /**
     * True if any annotation's normal appearance uses an ExtGState with a blend mode other than
     * Normal. Annotations without an appearance are skipped.
     */
    private boolean hasTransparentAnnotations(AnnotationCollection annotations) {
        Iterator iterator = annotations.iterator();
        while (iterator.hasNext()) {
            Annotation annotation = (Annotation) iterator.next();
            if (annotation.getNormalAppearance() != null
                    && InternalHelper.getResourceDictionary(annotation.getNormalAppearance().getResources()).hasKey("ExtGState")
                    && hasBlendModes(InternalHelper.getResourceDictionary(annotation.getNormalAppearance().getResources()).getEntry("ExtGState").toDictionary())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-Normal blend mode marks the resources as transparent and stops the scan. Otherwise,
     * the shadings of type 3 are recorded by key. Any runtime failure is treated as transparency,
     * which is the conservative result.
     */
    private void collectShadings(Resources resources, boolean[] resourcesHaveTransparency, Dictionary2<String, String> shadingKeys) {
        try {
            if (InternalHelper.getResourceDictionary(resources).hasKey("ExtGState")
                    && hasBlendModes(InternalHelper.getResourceDictionary(resources).getEntry("ExtGState").toDictionary())) {
                resourcesHaveTransparency[0] = true;
                return;
            }

            if (InternalHelper.getResourceDictionary(resources).hasKey("Shading")) {
                PdfDictionary2 shadingDictionary = InternalHelper.getResourceDictionary(resources).getEntry("Shading").toDictionary();
                for (Iterator iterator = shadingDictionary.getKeys().iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    PdfObject2 shading = shadingDictionary.get(key);
                    PdfDictionary2 shadingDictionaryRef;

                    // Indirect shading entries are resolved before their type is read.
                    if (shading.isReference()) {
                        shadingDictionaryRef = shading.toReference().resolve().toDictionary();
                    } else {
                        shadingDictionaryRef = shading.toDictionary();
                    }

                    if (shadingDictionaryRef != null && shadingDictionaryRef.hasKey("ShadingType")) {
                        PdfObject2 typeObject = shadingDictionaryRef.get("ShadingType");
                        if (typeObject != null) {
                            GlyphEntry shadingType = typeObject.toNumber();
                            if (shadingType != null) {
                                if (shadingType.intValue() == 3) {
                                    shadingKeys.add(key, key);
                                }
                            }
                        }
                    }
                }
            }

            resourcesHaveTransparency[0] = false;
        } catch (RuntimeException exception) {
            logger.log(Level.INFO, "Exception occur", exception);
            resourcesHaveTransparency[0] = true;
        }
    }

    /**
     * True if any graphics state names a blend mode other than Normal. States without BM count as
     * Normal.
     */
    private static boolean hasBlendModes(PdfDictionary2 entry) {
        Iterator iterator = entry.getKeys().iterator();
        while (iterator.hasNext()) {
            PdfDictionary2 gs = entry.get((String) iterator.next()).toDictionary();
            if (gs.hasKey("BM")) {
                String blendMode = getBlendMode(gs);

                if (!"Normal".equals(blendMode)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static String getBlendMode(PdfDictionary2 graphicsState) {
        PdfObject2 blendMode = graphicsState.get("BM");
        String blendModeName = "Normal";

        // For an array, element 1 is read when the size check passes. A one-element array
        // therefore fails on get(1). A name is used directly, and any other value falls back to
        // Normal.
        if (blendMode.isArray()) {
            if (blendMode.toArray().size() > 0 && blendMode.toArray().get(1).isName()) {
                blendModeName = blendMode.toArray().get(1).toName().getValue();
            }
        } else if (blendMode.isName()) {
            blendModeName = blendMode.toName().getValue();
        }
        return blendModeName;
    }

    /**
     * Names the printMode values used by printDocumentWithSettings and printPageContent: 0 simple,
     * 1 shift to printable area, 2 autosize.
     */
    private static final class PrintScaling extends EnumBase {

        public static final int SIMPLE = 0;

        public static final int SHIFT_TO_PRINTABLE_AREA = 1;

        public static final int AUTOSIZE = 2;

        static {
            register(new EnumRegistration(PrintScaling.class, Integer.class) {
                {
                    add("Simple", SIMPLE);
                    add("ShiftToPrintableArea", SHIFT_TO_PRINTABLE_AREA);
                    add("Autosize", AUTOSIZE);
                }
            });
        }
    }

    private PdfConverter converter;
    private boolean printPageDialog;
    private boolean printAsGrayscale;
    private boolean printing;

    private PrintPageSettings pageSettings;
    private PdfPrinterSettings printerSettings;

    private int printMode;
    private float contentWidth;
    private float contentHeight;
    private float verticalMargin;
    private float horizontalMargin;

    private int copiesPrinted;
    
    private float scaleFactor = 1.0F;
    private int autoRotateMode;
    
    private boolean autoResize;
    
    /**
     * resolution is the DPI used for decoding pages to images. printResolution is the DPI used
     * when sizing printed output.
     */
    private int resolution = 150;
    private int printResolution = 100;
    
    private String password;
    
    private RenderingOptions renderingOptions = new RenderingOptions();
    
    private VerticalAlignment verticalAlignment = VerticalAlignment.None;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.None;
    private int coordinateType = 1;
    private boolean showHiddenAreas = true;
    private boolean showHiddenAreasSet = false;
    private boolean autoRotate;
    private Object printStatus;
    private final Object lock = new Object();
    private PrintEventHandler endPrintTarget;

    private PrintEventHandler endPrintRelay;

    private PdfQueryPageSettingsEventHandler queryPageSettingsRelay;

    /**
     * Handlers of page settings queries raised while printing.
     */
    public final PdfEvent<PdfQueryPageSettingsEventHandler> PdfQueryPageSettings = new PdfEvent<PdfQueryPageSettingsEventHandler>() {
        {
            // Relays a page settings query to every registered handler in registration order.
            queryPageSettingsRelay = new PdfQueryPageSettingsEventHandler() {

                @Override
                public void invoke(Object sender, PixelFormats e, PdfPrintPageInfo currentPageInfo) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        PdfQueryPageSettingsEventHandler m = (PdfQueryPageSettingsEventHandler) iterator.next();
                        m.invoke(sender, e, currentPageInfo);
                    }
                }
            };
        }
    };
    
    /**
     * EndPrint is occured when printing job has been completed.
     */
    public final PdfEvent<PrintEventHandler> EndPrint = new PdfEvent<PrintEventHandler>() {
        {
            // Relays the end of printing to every registered handler in registration order.
            endPrintRelay = new PrintEventHandler() {
                
                @Override
                public void invoke(Object sender, PrintEventArgs e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        PrintEventHandler m = (PrintEventHandler) iterator.next();
                        m.invoke(sender, e);
                    }
                    
                }
            };
            endPrintTarget = endPrintRelay;
        }
    };

    private boolean useIntermediateImage;

    /**
     * Gets whether to use intermediate image while printing.
     * 
     * @return true if an intermediate image is used while printing; otherwise, false.
     */
    public boolean getUseIntermidiateImage() {
        return useIntermediateImage;
    }

    /**
     * Sets whether to use intermediate image while printing.
     * 
     * @param value
     */
    public void setUseIntermidiateImage(boolean value) {
        useIntermediateImage = value;
    }

    PrintPageHandler printPageCallback = new PrintPageHandler() {
        @Override
        public void invoke(Object sender, PrintPageArgs e) {
            onPrintPage(sender, e);
        }
    };

    PrintEventHandler endPrintCallback = new PrintEventHandler() {

        @Override
        public void invoke(Object sender, PrintEventArgs e) {
            onEndPrint(sender, e);
        }
    };

    /**
     * -Float.MAX_VALUE means the hard margins have never been read successfully. readHardMargins
     * checks for this sentinel.
     */
    private volatile float hardMarginX = -Float.MAX_VALUE;
    private volatile float hardMarginY = -Float.MAX_VALUE;
    private int selectedPageIndex = 1;

    @Override
    public void bindPdf(String srcFile) {
        openPath(srcFile);
    }

    @Override
    public void bindPdf(InputStream srcStream) {
        openStream(srcStream);
    }

    @Override
    public void bindPdf(IDocument srcFile) {
        // An IDocument has no file name, so the current job name is kept.
        applyJobName(getPrinterJobName());

        initConverter();
        converter.bindPdf(srcFile);
    }

    public void save(String resultFile) {
        throw new UnsupportedOperationException("The method is not supported by this facade.");
    }

    void saveToStream(Stream resultStream) {
        throw new UnsupportedOperationException("The method is not supported by this facade.");
    }

    public void save(InputStream result) {
        throw new UnsupportedOperationException("The method is not supported by this facade.");
    }

    /**
     * Disposes the converter and clears it. Repeated calls do nothing, and later rendering calls
     * throw through ensureBound.
     */
    @Override
    public void close() {
        if (converter != null) {
            converter.dispose();
            converter = null;
        }
    }

    @Override
    @Deprecated
    public void dispose() {
        close();
    }

    /**
     * The target handler is read under the lock and invoked outside it, so a handler that calls
     * back into the viewer cannot hold the lock.
     */
    private void onEndPrint(Object sender, PrintEventArgs e) {
        PrintEventHandler endPrint = null;

        synchronized (lock) {
            endPrint = endPrintTarget;
        }

        if (endPrint != null) {
            endPrint.invoke(sender, e);
        }
    }
}
