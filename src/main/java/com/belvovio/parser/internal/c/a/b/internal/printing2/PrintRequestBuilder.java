/*
 * Turns a PrinterSettings object into a javax.print attribute set for its print service. The
 * constructor captures the page settings, the service and the service's supported attribute
 * categories once. build() then adds color, paper size, printable area, copies, sides and
 * destination, skipping each one whose category is not in that captured list. applyOrientation,
 * addResolution and addMediaTray are outside build() and add their attribute only when called
 * directly. getAttributes returns the set being filled, not a copy.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing2;

import com.belvovio.parser.internal.core.drawing.awt.internal.converters.PaperSizeConverter;
import com.belvovio.parser.internal.core.drawing.awt.internal.converters.TrayConverter;
import com.belvovio.parser.internal.c.a.b.internal.printing.PageSettings;
import com.belvovio.parser.internal.c.a.b.internal.printing.PrinterResolution2;
import com.belvovio.parser.internal.c.a.b.internal.printing.PrinterSettings;

import java.io.File;
import java.net.URI;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.Sides;

public class PrintRequestBuilder {

    private PrinterSettings source;
    private PageSettings options;
    private PrintService service;
    private PrintRequestAttributeSet attributes;
    private Class[] supportedCategories;
    
    public PrintRequestBuilder(PrinterSettings source) {
        this.source = source;
        this.options = source.getPageRenderer();
        this.service = this.source.getPrintService();
        // Read once here, so every later isSupported call checks this snapshot rather than asking
        // the service again.
        supportedCategories = this.service.getSupportedAttributeCategories();

        this.attributes = new HashPrintRequestAttributeSet();
    }

    public PrintRequestBuilder build() {

        addColorMode();
        addPaperSize();
        addPrintableArea();
        addCopies();
        addDuplex();
        addDestination();

        // Adding default values
        attributes.add(PrintQuality.NORMAL);
        // HashPrintRequestAttributeSet keeps one value per category, so each add replaces the
        // previous one and the set ends holding PrintQuality.HIGH.
        attributes.add(PrintQuality.DRAFT);
        attributes.add(PrintQuality.HIGH);

        return this;
    }

    private void addDestination() {
    	
        if (source.isPrintToFile()) {
            // A relative file name is resolved against the working directory before being turned
            // into a file URI.
            URI outputFileOnly = new File(source.getOutputFileName()).toURI();
            final Destination destination = new Destination(outputFileOnly);
            attributes.add(destination);
        }
    }

    void addMediaTray() {
        if (!isSupported(Media.class))
            return;
        // Trays share the Media category with paper sizes, so adding a tray replaces any paper
        // size already in the set, and the reverse.
        MediaTray value = TrayConverter.toMediaTray(Integer.valueOf(options.getPaperSource().getClampedKind()));
        if (value == null)
            return;

        attributes.add(value);
    }

    private void addPaperSize() {
        
    	if (!isSupported(Media.class))
            return;
        // The paper kind maps to a MediaSize, whose name is the attribute added.
        MediaSizeName jPrintValue = PaperSizeConverter.toMediaSize(options.getPaperSize().getKind())
                .getMediaSizeName();
        attributes.add(jPrintValue);
    }

    private void addColorMode() {

        if (!isSupported(Chromaticity.class))
            return;
        if (this.options.getColor())
            attributes.add(Chromaticity.COLOR);
        else
            attributes.add(Chromaticity.MONOCHROME);
    }



    public void applyOrientation(PageSettings pageSettings) {
        if (!isSupported(OrientationRequested.class))
            return;

        if (pageSettings.getLandscape())
            attributes.add(OrientationRequested.LANDSCAPE);
        else
            attributes.add(OrientationRequested.PORTRAIT);
    }

    private void addCopies() {
        
    	if (!isSupported(Copies.class))
            return;
        else {


            int copies = source.getCopies();
            int maxCopies = source.getMaximumCopies();

            // Example: 5 copies requested with a maximum of 3 gives Copies(3). Copies throws
            // IllegalArgumentException for values below 1.
            if (copies > maxCopies)
                copies = maxCopies;

            Copies value = new Copies(copies);

            attributes.add(value);
        }
    }

    public void addResolution(PageSettings pageSettings) {
        if (!isSupported(PrinterResolution.class))
            return;
        else {
        	PrinterResolution2 userResolution = pageSettings.getPrinterResolution();
            // Sent in dots per inch using the X and Y of the page's PrinterResolution2.
            PrinterResolution value = new PrinterResolution(userResolution.getX(), userResolution.getY(),
                    PrinterResolution.DPI);
            attributes.add(value);
        }
    }

    private void addDuplex() {

        
    	if (!isSupported(Sides.class))
            return;
        else {
            // PrinterInfo.setDuplex stores -1 here, so settings filled by it yield ONE_SIDED, and
            // any other value requests DUPLEX.
            if (source.getPagesPerSheet() != -1)
                attributes.add(Sides.DUPLEX);
            else
                attributes.add(Sides.ONE_SIDED);
        }
    }



    @SuppressWarnings("unchecked")
    private boolean isSupported(Class type) {
    	
        // Matching uses exact class equality, so a subclass of a supported category does not
        // count.
        Class[] categories = this.supportedCategories;
        for (Class category : categories)
		{
			if (type.equals(category))
				return true;
		}

        return false;
    }

    private void addPrintableArea() {

        
    	if (!isSupported(MediaPrintableArea.class))
            return;
        else {
        	
            // The printable area always starts at the page origin and spans the full paper bounds.
            int x = 0;
            int y = 0;
            // Paper bounds are divided by 100 to give inches. Example: 850 by 1100
            // becomes 8.5 by 11 inches.
            float width = options.getPaperBounds().getWidth() / 100f;
            float height = options.getPaperBounds().getHeight() / 100f;

            MediaPrintableArea value = new MediaPrintableArea(x, y, width, height, MediaPrintableArea.INCH);
            attributes.add(value);
        }
    }

    public PrintRequestAttributeSet getAttributes() {
    
    	return attributes;
    }
}
