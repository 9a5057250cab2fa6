/*
 * Holds printer and job settings for one named printer. Construction resets page and copy
 * defaults. When a print service is found for the default printer name, it then fills the object
 * from that service's printer info and builds page settings from it. setPrinterName repeats that
 * load for a new printer while keeping the output file, collation, copies and page range. The
 * paper size, source and resolution getters throw unless the printer is installed, and the nested
 * collections wrap lists of those entries.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.events2.Priority;
import com.belvovio.parser.internal.c.a.b.internal.util.Toggle;
import com.belvovio.parser.internal.platform.runtime.system.internal.collections.ArrayList2;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.platform.runtime.system.internal.core.Serializable2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.PrinterSettingsException;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.platform.runtime.system.internal.pagesetup.PageSetup;
import com.belvovio.parser.internal.c.a.b.internal.printing2.PrinterInfo;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.PrinterHolder;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.PrinterUtils;

import java.util.Iterator;

import javax.print.PrintService;

@Serializable2
public class PrinterSettings implements DeepCloneable, Cloneable
{
    /**
     * Upper page bound that resetToDefaults gives both maximumPage and toPage.
     */
    private static final int UNKNOWN_MAX = 9999;

    private boolean reverseOrder;

    private PaperSourceCollection paperSources;

    private PrinterResolutionCollection resolutions;

    private boolean duplex;

    private PaperSizeCollection paperSizes;

    private String outputFileName;

    private int fromPage;

    private int toPage;

    private boolean collate;

    private int landscapeAngle;

    private short copies;

    private int maximumPage;

    private int minimumPage;

    private int printRange;

    private int maximumCopies;

    private boolean printToFile;

    private boolean colorSupported;

    private int pagesPerSheet;
    /**
     * Page settings built from the print service. It stays null when no service is found for the
     * printer name, and setPrinterName replaces it.
     */
    private PageSettings pageRenderer;
    private PageSetup pageSettings;
    /**
     * Field initializers run before the constructor body, so the default printer name and its
     * print service are already looked up when the constructor checks printService.
     */
    private String printerName = PrinterUtils.getDefaultPrinterName();
    private PrintService printService = PrinterUtils.findPrintService(printerName);

    /**
     * Initializes a new instance of the PrinterSettings class.
     */
    public PrinterSettings()
    {
        // Clears the three collections and pageRenderer and sets the page range, copies and
        // collation. It does not touch duplex, printRange, pagesPerSheet, printToFile or the
        // printer name.
        resetToDefaults();

        if (printService != null)
        {
            // The printer info is applied first, so the builder below receives this object already
            // filled from it.
            PrinterInfo.fromService(printService)
                    .applyTo(this);

            pageRenderer = PageSettingsBuilder.create(this, printService)
                    .build().getPageSettings();
        }
    }

    private void resetToDefaults()
    {
        paperSizes = null;
        paperSources = null;
        resolutions = null;
        pageRenderer = null;
        // The range starts at 1 to UNKNOWN_MAX for both the allowed pages and the selected pages,
        // with one collated copy.
        minimumPage = 1;
        fromPage = 1;
        maximumPage = UNKNOWN_MAX;
        toPage = UNKNOWN_MAX;
        copies = 1;
        collate = true;
    }

    public boolean isDuplex()
    {
        return this.duplex;
    }

    public void setDuplex(boolean value)
    {
        this.duplex = value;
    }

    public boolean isCollate()
    {
        return this.collate;
    }

    public void setCollate(boolean value)
    {
        this.collate = value;
    }

    public short getCopies()
    {
        return this.copies;
    }

    public void setCopies(short value)
    {
        // Zero copies is accepted; only negative values throw.
        if (value < 0)
            throw new ArgumentException2("The value of the Copies property is less than zero.");

        this.copies = value;
    }

    public PageSettings getPageRenderer()
    {
        return pageRenderer;
    }

    public void setPaperSources(PaperSourceCollection paperSources)
    {
        this.paperSources = paperSources;
    }

    /**
     * Returns the first paperSizes entry. When the collection is null or empty, it returns a new
     * entry built from the PaperDefaults width, height and orientation, for example 200 by 200.
     */
    PrinterResolution2 getDefaultPaperSize()
    {
        if(paperSizes == null || paperSizes.size() <= 0)
            return new PrinterResolution2(PaperDefaults.DEFAULT_WIDTH, PaperDefaults.DEFAULT_HEIGHT, PaperDefaults.DEFAULT_ORIENTATION);

        return paperSizes.get(0);
    }

    public void setPaperSizes(PaperSizeCollection paperSizes)
    {
        this.paperSizes = paperSizes;
    }

    public int getPagesPerSheet()
    {
        return pagesPerSheet;
    }

    public void setPagesPerSheet(int pagesPerSheet)
    {
        this.pagesPerSheet = pagesPerSheet;
    }

    public int getFromPage()
    {
        return this.fromPage;
    }

    public void setFromPage(int value)
    {
        // Zero passes this check, and the value is not compared with toPage, minimumPage or
        // maximumPage.
        if(value < 0)
            throw new ArgumentException2("The value of the FromPage property is less than zero");

        this.fromPage = value;
    }

    /**
     * Builds a new collection from the printer names found at the time of the call.
     */
    public static StringCollection2 getInstalledPrinters()
    {
        return new StringCollection2(PrinterUtils.getPrinterNames());
    }

    public boolean isDefaultPrinter()
    {
        // Compares with the default printer name looked up on each call, so the result follows the
        // current default rather than the default at construction.
        return StringUtils.equals(printerName, PrinterUtils.getDefaultPrinterName());
    }

    public boolean isColorSupported()
    {
        return colorSupported;
    }

    public boolean isPrinterInstalled()
    {
        // Asks PrinterUtils by name on every call; the result is not stored.
        return PrinterUtils.isPrinterAvailable(this.printerName);
    }

    public int getLandscapeAngle()
    {
        return landscapeAngle;
    }

    public int getMaximumCopies()
    {
        return maximumCopies;
    }

    public void setMaximumCopies(int value)
    {
        maximumCopies = value;
    }

    public int getMaximumPage()
    {
        return this.maximumPage;
    }

    public void setMaximumPage(int value)
    {
        if(value < 0)
            throw new ArgumentException2("The value of the MaximumPage property is less than zero");

        this.maximumPage = value;
    }

    public int getMinimumPage()
    {
        return this.minimumPage;
    }

    public void setMinimumPage(int value)
    {
        if(value < 0)
            throw new ArgumentException2("The value of the MinimumPage property is less than zero");

        this.minimumPage = value;
    }

    public PaperSourceCollection getPaperSources()
    {
        // Only the installed check can throw here. Otherwise it returns whatever collection was
        // last set, which is null after resetToDefaults unless applyTo or the setter filled it.
        if(!isPrinterInstalled())
            throw new PrinterSettingsException(this);

        return this.paperSources;
    }

    public PrinterResolutionCollection getResolutions()
    {
        if(!isPrinterInstalled())
            throw new PrinterSettingsException(this);

        return this.resolutions;
    }

    public void setResolutions(PrinterResolutionCollection resolutions)
    {
        this.resolutions = resolutions;
    }

    public String getOutputFileName()
    {
        return outputFileName;
    }

    public void setOutputFileName(String value)
    {
        outputFileName = value;
    }

    public String getPrinterName()
    {
        return this.printerName;
    }

    public void setPrinterName(String value)
    {
        // Setting the current name again returns before any lookup, so the job fields and
        // pageRenderer stay as they are.
        if(StringUtils.equals(this.printerName, value))
        {
            return;
        }

        this.printerName = value;
        // The service is looked up before the try block, so printService changes to the new
        // printer even if loading its info fails later.
        this.printService = PrinterUtils.findPrintService(value);

        // The job choices are saved before applyTo runs, because applyTo writes into this object
        // and may overwrite them.
        String tmpOutputFileName = getOutputFileName();
        boolean tmpCollate = isCollate();
        short tmpCopies = getCopies();
        int tmpFromPage = getFromPage();
        int tmpToPage = getToPage();

        // Any failure is swallowed; fields already written by applyTo stay, and the saved job
        // choices are put back.
        try
        {
            PrinterInfo.fromName(this.printerName)
                    .applyTo(this);

            // printService was looked up for the new name above, so the builder gets the service
            // found for the new printer.
            pageRenderer = PageSettingsBuilder.create(this, printService)
                    .build().getPageSettings();
        }
        catch(java.lang.Exception e)
        {
        }

        // Restoring after the rebuild, whether or not it failed, keeps the caller's output file,
        // collation, copy count and page range.
        this.outputFileName = tmpOutputFileName;
        this.collate = tmpCollate;
        this.copies = tmpCopies;
        this.fromPage = tmpFromPage;
        this.toPage = tmpToPage;
    }

    public PaperSizeCollection getPaperSizes()
    {
        if(!isPrinterInstalled())
            throw new PrinterSettingsException(this);

        return this.paperSizes;
    }

    public int getPrintRange()
    {
        return this.printRange;
    }

    public void setPrintRange(int value)
    {
        // Only 0, 1 and 2 are accepted; any other value throws InvalidEnumException and leaves
        // printRange unchanged.
        if(value != 0 && value != 1 && value != 2)
            throw new InvalidEnumException("The value of the PrintRange property is not one of the PrintRange values");

        this.printRange = value;
    }

    public boolean isReverseOrder()
    {
        return this.reverseOrder;
    }

    public void setReverseOrder(boolean value)
    {
        this.reverseOrder = value;
    }

    public boolean isPrintToFile()
    {
        return this.printToFile;
    }

    public void setPrintToFile(boolean value)
    {
        this.printToFile = value;
    }

    public int getToPage()
    {
        return this.toPage;
    }

    public void setToPage(int value)
    {
        // As with fromPage, zero is allowed and the value is not checked against the other page
        // bounds.
        if(value < 0)
            throw new ArgumentException2("The value of the ToPage property is less than zero");
        this.toPage = value;
    }

    //region DeepCloneable Members

    @Override
    public Object deepClone()
    {
        try
        {
            // Returns the field-by-field copy made by clone. The collections, pageRenderer,
            // pageSettings and printService objects are therefore shared with the original.
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot occur while the class implements Cloneable. It is rethrown unchecked so
            // deepClone needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies each field value as is, including object references.
        return super.clone();
    }

    //endregion

    public Canvas createGraphics()
    {
        throw new NotImplementedException2();
    }

    public Canvas createGraphics(boolean antiAliased)
    {
        throw new NotImplementedException2();
    }

    public Canvas createGraphics(PageSettings pageSettings)
    {
        throw new NotImplementedException2();
    }

    public Canvas createGraphics(PageSettings pageSettings, boolean antiAliased)
    {
        throw new NotImplementedException2();
    }

    public boolean isSupported(ImageBase image)
    {
        throw new NotImplementedException2();
    }

    public boolean isSupported(PixelFormat2 pixelFormat)
    {
        throw new NotImplementedException2();
    }

    @Override
    public String toString()
    {
        // Built from the printer name, copies, collation, duplex, from page, landscape angle,
        // maximum copies and to page. The paper collections and print range are not included.
        return StringUtils.concat("Printer [PrinterSettings ", printerName, " Copies=",
                (copies), " Collate=", (collate),
                " Duplex=", (duplex), " FromPage=", (fromPage),
                " LandscapeAngle=", (landscapeAngle), " MaximumCopies=",
                (maximumCopies), " OutputPort=", " ToPage=", (toPage), "]");
    }

    public PrintService getPrintService()
    {
        return printService;
    }

    PrinterHolder createPrintController(PageSettings defaults)
    {
        // Each call returns a new holder over the current print service.
        // PrintController.onStartPage calls this once per page.
        return new PrinterHolder(printService);
    }

    public boolean canPrint()
    {
        return true;
    }

    // Help classes

    public static class PrinterResolutionCollection implements ElementSource, Collection2
    {
        /**
         * Backing list of PaperSource entries, filled in array order by the constructor and by
         * add.
         */
        private ArrayList2 resolutionList;

        public PrinterResolutionCollection(PaperSource[] resolutions)
        {
            resolutionList = new ArrayList2();

            // A null array throws NullPointerException in this loop, and an empty array gives an
            // empty collection.
            for (PaperSource resolution : resolutions)
            {
                resolutionList.add(resolution);
            }
        }

        public int size()
        {
            return resolutionList.size();
        }

        @Override
        @Toggle
        public boolean isReadOnly()
        {
            return false;
        }

        @Override
        @Toggle
        public Object getSyncRoot()
        {
            return this;
        }

        @Priority(priority = 1)
        public int add(PaperSource value)
        {
            return resolutionList.add(value);
        }

        public void copyTo(PaperSource[] array, int index)
        {
            throw new NotImplementedException2();
        }

        public PaperSource get(int index)
        {
            Object item = resolutionList.get(index);
            // An entry that is not a PaperSource, such as null, comes back as null rather than
            // failing the cast.
            return (item instanceof PaperSource) ? ((PaperSource) item) : null;
        }

        @Override
        public Enumerator getEnumerator()
        {
            return resolutionList.getEnumerator();
        }

        @Override
        @Toggle
        public void copyTo(ArrayUtils array, int index)
        {
            resolutionList.copyTo(array, index);
        }

        void clear()
        {
            resolutionList.clear();
        }

        @Override
        public Iterator iterator()
        {
            // Returns the list's enumerator as the Iterator, so for-each loops walk the same order
            // as getEnumerator.
            return getEnumerator();
        }
    }

    public static class PaperSizeCollection implements ElementSource, Collection2
    {
        /**
         * Backing list of PrinterResolution2 entries. getDefaultPaperSize reads the entry at index
         * 0.
         */
        private ArrayList2 paperSizeList;

        public PaperSizeCollection(PrinterResolution2[] paperSizes)
        {
            paperSizeList = new ArrayList2();
            for (PrinterResolution2 size : paperSizes)
            {
                paperSizeList.add(size);
            }
        }

        public int size()
        {
            return paperSizeList.size();
        }

        @Override
        @Toggle
        public boolean isReadOnly()
        {
            return false;
        }

        @Override
        @Toggle
        public Object getSyncRoot()
        {
            return this;
        }

        @Priority(priority = 1)
        public int add(PrinterResolution2 value)
        {
            return paperSizeList.add(value);
        }

        public void copyTo(PrinterResolution2[] array, int index)
        {
            throw new NotImplementedException2();
        }

        public PrinterResolution2 get(int index)
        {
            Object item = paperSizeList.get(index);
            // Entries that are not PrinterResolution2, such as null, return null instead of
            // throwing a cast error.
            return (item instanceof PrinterResolution2) ? ((PrinterResolution2) item) : null;
        }

        @Override
        public Enumerator getEnumerator()
        {
            return paperSizeList.getEnumerator();
        }

        @Override
        @Toggle
        public void copyTo(ArrayUtils array, int index)
        {
            paperSizeList.copyTo(array, index);
        }

        void clear()
        {
            paperSizeList.clear();
        }

        @Override
        public Iterator iterator()
        {
            return getEnumerator();
        }
    }

    public static class PaperSourceCollection implements ElementSource, Collection2
    {
        /**
         * Backing list of PaperSize entries, filled in array order by the constructor and by add.
         */
        private ArrayList2 paperSourceList;

        public PaperSourceCollection(PaperSize[] paperSources)
        {
            paperSourceList = new ArrayList2();
            for (PaperSize source : paperSources)
            {
                paperSourceList.add(source);
            }
        }

        public int size()
        {
            return paperSourceList.size();
        }

        @Override
        @Toggle
        public boolean isReadOnly()
        {
            return false;
        }

        @Override
        @Toggle
        public Object getSyncRoot()
        {
            return this;
        }

        @Priority(priority = 1)
        public int add(PaperSize value)
        {
            return paperSourceList.add(value);
        }

        public void copyTo(PaperSize[] array, int index)
        {
            throw new NotImplementedException2();
        }

        public PaperSize get(int index)
        {
            Object item = paperSourceList.get(index);
            // Entries that are not PaperSize, such as null, return null instead of throwing a cast
            // error.
            return (item instanceof PaperSize) ? ((PaperSize) item) : null;
        }

        @Override
        public Enumerator getEnumerator()
        {
            return paperSourceList.getEnumerator();
        }

        @Override
        @Toggle
        public void copyTo(ArrayUtils array, int index)
        {
            paperSourceList.copyTo(array, index);
        }

        void clear()
        {
            paperSourceList.clear();
        }

        @Override
        public Iterator iterator()
        {
            return getEnumerator();
        }
    }

    public static class StringCollection2 implements ElementSource, Collection2
    {
        private String[] items;

        public StringCollection2(String[] items)
        {
            // Keeps the given array itself, not a copy, so later writes to that array show through
            // until add replaces it.
            this.items = items;
        }

        public int size()
        {
            return items.length;
        }

        @Override
        public boolean isReadOnly()
        {
            return false;
        }

        @Override
        public Object getSyncRoot()
        {
            return this;
        }

        public String get(int index)
        {
            return items[index];
        }

        public int add(String item)
        {
            // Add copies into a new array one longer and places the item at the old length. It
            // returns the new count, not the index. For example, two items give a three-slot array
            // with the item at index 2, and the method returns 3.
            String[] newItems = new String[this.size() + 1];
            copyTo(ArrayUtils.wrap((Object) newItems), 0);
            newItems[this.size()] = item;
            items = newItems;
            return this.size();
        }

        public void copyTo(String[] array, int index)
        {
            ArrayUtils.copy(items, index, array, 0, items.length);
        }

        @Override
        public Enumerator getEnumerator()
        {
            // Wraps the current array on each call, so an enumerator taken before add keeps
            // walking the old array.
            return ArrayUtils.wrap((Object) items).getEnumerator();
        }

        @Override
        public void copyTo(ArrayUtils array, int index)
        {
            ArrayUtils.wrap((Object) items).copyTo(array, index);
        }

        @Override
        public Iterator iterator()
        {
            return getEnumerator();
        }
    }
}
