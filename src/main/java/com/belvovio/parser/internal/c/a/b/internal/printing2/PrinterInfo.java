/*
 * Reads the capabilities of a javax.print service and copies them into a PrinterSettings. A
 * PrinterInfo is built either from a service or from a printer name; an unknown name fails with
 * PrinterSettingsException. applyTo stores the target first and then runs each setter in turn,
 * since all of them write to it. It reloads the media values there, because paper sizes and trays
 * both come from that single Media query.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing2;

import com.belvovio.parser.internal.core.drawing.awt.internal.converters.PaperSizeConverter;
import com.belvovio.parser.internal.core.drawing.awt.internal.converters.TrayConverter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.PrinterSettingsException;
import com.belvovio.parser.internal.c.a.b.internal.printing.PaperSize;
import com.belvovio.parser.internal.c.a.b.internal.printing.PaperSource;
import com.belvovio.parser.internal.c.a.b.internal.printing.PrinterResolution2;
import com.belvovio.parser.internal.c.a.b.internal.printing.PrinterSettings;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.EmptyChecks;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.PrinterUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class PrinterInfo {
    public static PrinterInfo fromService(PrintService printService) {
        return new PrinterInfo(printService);
    }

    public static PrinterInfo fromName(String printer) {
        return new PrinterInfo(printer);
    }

    private PrintService service;
    private Media[] mediaSizes;
    private String name;
    private PrinterSettings target;

    private PrinterInfo(PrintService printService) {
        this.service = printService;
        // mediaSizes stays unset on this path; applyTo loads it before it is read.
        this.name = this.service.getName();
    }

    private PrinterInfo(String printer) {
        this.name = printer;
        this.service = PrinterUtils.findPrintService(printer);
        if (service == null)
            throw new PrinterSettingsException("PrinterService for " + printer + " not found");
        this.mediaSizes = getSupportedValues(Media.class);
    }


    public void applyTo(PrinterSettings target) {
        this.target = target;
        // Reloaded on each call so both construction paths give setPaperSizes and setTrays the
        // same data.
        mediaSizes = getSupportedValues(Media.class);
        this.setDuplex();
        this.setCollation();
        this.setBaseline();
        this.setColorMode();
        this.setCopiesLimit();
        this.setJobName();
        this.setOutputFile();
        this.setResolutions();
        this.setPaperSizes();
        this.setTrays();
    }


    private void setBaseline() {
        this.target.setCopies((short) 1);
    }

    private void setCollation() {
        SheetCollate[] values = getSupportedValues(SheetCollate.class);

        // Defaults to false and becomes true only if the service lists SheetCollate.COLLATED; a
        // null array leaves it false.
        target.setCollate(false);
        if (values == null)
            return;
        for (SheetCollate sheetCollate : values) {
            if (sheetCollate == SheetCollate.COLLATED) {
                target.setCollate(true);
                break;
            }
        }
    }

    private void setCopiesLimit() {
        CopiesSupported jSupported = (CopiesSupported) service.getSupportedAttributeValues(Copies.class, null, null);
        // PrinterUtils derives the maximum from the CopiesSupported range, and PrintRequestBuilder
        // later clamps requested copies to it.
        int copiesLimit = PrinterUtils.getMaxCopies(jSupported);

        target.setMaximumCopies(copiesLimit);
    }

    private void setDuplex() {
        boolean duplexValue = false;

        // Set before the empty check so the early return also leaves pagesPerSheet at -1, which
        // PrintRequestBuilder reads as one-sided.
        target.setPagesPerSheet(-1);
        Sides[] values = getSupportedValues(Sides.class);
        if (EmptyChecks.isEmpty(values)) {
            target.setDuplex(duplexValue);
            return;
        }

        // Any of the three two-sided values counts as duplex support.
        for (Sides val : values) {
            if (val.equals(Sides.DUPLEX)
                    || val.equals(Sides.TWO_SIDED_LONG_EDGE)
                    || val.equals(Sides.TWO_SIDED_SHORT_EDGE)) {
                duplexValue = true;
                break;
            }
        }

        target.setDuplex(duplexValue);
        target.setPagesPerSheet(-1);
    }

    private void setOutputFile() {
        Destination dest = getSupportedValue(Destination.class);

        // Print-to-file is always cleared here; a supported Destination only fills in the output
        // file name.
        target.setPrintToFile(false);
        if (dest == null)
            return;


        URI uri = dest.getURI();
        // The URI's scheme-specific part is used as a file path and then made absolute.
        File file = new File(uri.getSchemeSpecificPart());
        target.setOutputFileName(file.getAbsolutePath());

    }

    private PrinterSettings setJobName() {
        // The JobName value is fetched, but nothing is written to target.
        JobName name = getSupportedValue(JobName.class);
        return target;
    }

    private PrinterSettings setResolutions() {
        PrinterResolution[] values = getSupportedValues(PrinterResolution.class);
        // A null array leaves the target's resolutions untouched.
        if (values == null)
            return target;

        PrinterResolution2[] resolutions = new PrinterResolution2[values.length];
        for (int i = 0; i < values.length; i++) {
        	
            PrinterResolution jPrinterResolution = values[i];
            // getResolution returns cross-feed then feed resolution, which become horizontal and
            // vertical; the third PrinterResolution2 argument is 0.
            int horizontal = jPrinterResolution.getResolution(PrinterResolution.DPI)[0];
            int vertical = jPrinterResolution.getResolution(PrinterResolution.DPI)[1];
            PrinterResolution2 resolution = new PrinterResolution2(horizontal, vertical, 0);
            resolutions[i] = resolution;
        }

        target.setResolutions(new PrinterSettings.PrinterResolutionCollection(resolutions));
        return target;
    }

    private PrinterSettings setColorMode() {
        final Chromaticity[] values = getSupportedValues(Chromaticity.class);
        if (values == null) {
            this.target.setSupportsColor(false);
            return target;
        }

        // A single value gives color support only if it is COLOR. An empty array runs no loop and
        // leaves the flag as it was, and two or more values count as color support.
        if (values.length <= 1) {
            for (Chromaticity value : values) {
                if (value.equals(Chromaticity.COLOR)) {
                    this.target.setSupportsColor(true);
                    break;
                }
                this.target.setSupportsColor(false);
            }
        } else
            this.target.setSupportsColor(true);

        return target;
    }

    private void setPaperSizes() {
        List<PaperSize> paperSize = new ArrayList<PaperSize>();

        // With no media values, the existing paper sizes are left untouched rather than cleared.
        if (this.mediaSizes == null)
            return;

        for (Media jMedia : this.mediaSizes) {
            // Only MediaSizeName entries are paper sizes, and names the converter cannot map come
            // back null and are dropped.
            if (jMedia instanceof MediaSizeName) {
            	
                PaperSize trueType = PaperSizeConverter.toPaperSize((MediaSizeName) jMedia);
                if (trueType != null)
                    paperSize.add(trueType);
            }
        }

        PaperSize[] sizes = paperSize.toArray(new PaperSize[paperSize.size()]);
        this.target.setPaperSizes(new PrinterSettings.PaperSizeCollection(sizes));
    }

    private void setTrays() {
        List<PaperSource> paperSource = new ArrayList<PaperSource>();

        if (mediaSizes == null)
            return;

        for (Media jMedia : mediaSizes) {
            // Only MediaTray entries become paper sources, and unmapped trays are dropped.
            if (jMedia instanceof MediaTray) {
            	
                PaperSource trueType = TrayConverter.toPaperSource((MediaTray) jMedia);
                if (trueType != null)
                    paperSource.add(trueType);
            }
        }

        PaperSource[] sizes = paperSource.toArray(new PaperSource[paperSource.size()]);
        this.target.setPaperSources(new PrinterSettings.PaperSourceCollection(sizes));
    }

    private <T extends Attribute> T[] getSupportedValues(Class<T> type) {

        // getSupportedAttributeValues returns Object, so an unexpected array type surfaces only as
        // ClassCastException at the caller.
        return (T[]) service.getSupportedAttributeValues(type, null, null);
    }

    private <T extends Attribute> T getSupportedValue(Class<T> type) {
     
    	// Same unchecked cast, used for single-valued categories such as Destination.
    	return (T) service.getSupportedAttributeValues(type, null, null);
    }

}
