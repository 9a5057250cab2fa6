/*
 * Static helpers over the javax.print service lookup: listing the names of every service, naming
 * the default one, and finding a service by exact printer name. isPrinterAvailable is derived from
 * that search. getMaxCopies reads the upper bound of a CopiesSupported range.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.printing;

import com.belvovio.parser.internal.shared.drawing.awt.internal.barcode.DecoderFactoryBase;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.PrinterName;

public class PrinterUtils {
    public static String[] getPrinterNames() {
        // A null flavor and null attributes apply no constraint, so every service is listed; with
        // none installed, the result is an empty array.
        javax.print.PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        int length = services.length;
        String[] names = new String[length];
        for(int i = 0; i<length; i++)
        {
            names[i] = services[i].getName();
        }
        return names;
    }

    public static String getDefaultPrinterName()
    {
        PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
        return defaultPrintService == null ? null : defaultPrintService.getName();
    }

    public static javax.print.PrintService findPrintService(String printerName)
    {
        if(printerName == null) return null;

        AttributeSet attr = new HashAttributeSet();
        // The name is matched as a PrinterName attribute, using the locale from
        // DecoderFactoryBase.
        attr.add(new PrinterName(printerName, DecoderFactoryBase.getLocale()));

        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, attr);

        // No match yields null; several matches yield the first one returned.
        if(services.length == 0) return null;

        return services[0];
    }

    public static boolean isPrinterAvailable(String printerName)
    {
        return findPrintService(printerName) != null;
    }

    public static int getMaxCopies(CopiesSupported value)
    {
        int[][] ranges = value.getMembers();
        if(ranges.length != 1 &&  ranges[0].length != 2)
        {
            throw new ArgumentException2("Invalid CopiesSupported value");
        }

        // Upper bound of the first range: members {{1, 99}} give 99.
        return ranges[0][1];
    }
}
