/*
 * Exposes a spreadsheet document to the handler framework: feature checks decide from the source's
 * file type which operations apply, and every extraction call reads from a workbook that is loaded
 * on first use and then reused. Plain text can come either from the workbook or, when raw mode is
 * asked for, from a separately loaded page store. Formatted text, page areas, previews, containers
 * and metadata all go through the workbook. Both loaded objects are built from the document
 * source's stream, file type and load options, and dispose releases the workbook and drops the
 * page store.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.internal.chart.layout.BuiltInDocumentPropertyCollection;
import com.belvovio.parser.internal.chart.layout.ImageOrPrintOptions;
import com.belvovio.parser.internal.chart.layout.SheetRender;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

final class SpreadsheetParser extends AbstractDocumentHandler
{
    /**
     * Loaded lazily by getWorkbook and disposed and cleared in dispose.
     */
    private Workbook workbook;
    /**
     * Raw-mode text source, built lazily by getRawDocument and set to null on dispose.
     */
    private SheetPageStore rawDocument;
    /**
     * Built by getContainerData on first request from the workbook and the data source, then
     * cached.
     */
    private ContainerReader containerReader;

    // Case indices in isFeatureSupported follow the order of these names
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight",
            "Structure", "TextPage", "FormattedText", "FormattedTextPage", "TextAreas", "Images", "Hyperlinks",
            "Tables", "ParseByTemplate", "Preview", "Container", "Metadata", "Toc", "ParseForm");

    public SpreadsheetParser(DocumentSource source, ExtractionContext context)
    {
        super(source, context);
    }

    @Override
    public int getPageCount()
    {
        // Counts worksheets, not rendered print pages, so it can be smaller than the number of
        // entries getPageInfos returns.
        return getWorkbook().getWorksheets().getCount();
    }

    @Override
    public int getRawPageCount()
    {
        return getRawDocument().getPageCount();
    }

    @Override
    public IGenericList<PageInfo> getPageInfos()
    {
        try
        {
            // FormattedTextPage is off only for CSV, so only CSV takes the base implementation's
            // page list.
            if (!isFeatureSupported("FormattedTextPage"))
                return super.getPageInfos();

            List<PageInfo> result = new List<>();

            ImageOrPrintOptions imageOptions = new ImageOrPrintOptions();
            imageOptions.setImageType(7);

            // Indices run across all sheets, so the first page of the second sheet follows the
            // last page of the first.
            int pageIndex = 0;

            for (Worksheet workSheet : (Iterable<Worksheet>) getWorkbook().getWorksheets())
            {
                // Each worksheet is laid out into print pages by its own renderer, and one sheet
                // can yield several pages.
                SheetRender sheetRender = new SheetRender(workSheet, imageOptions);

                for (int i = 0; i < sheetRender.getPageCount(); i++)
                {
                    float[] sizes = sheetRender.getPageSizeInch(i);
                    // Page sizes come in inches and are scaled by 72 to points, e.g. 8.5 by 11
                    // inches gives 612 by 792.
                    result.addItem(new PageInfo(pageIndex, Operators.castToInt32(sizes[0] * 72, 13),
                            Operators.castToInt32(sizes[1] * 72, 13)));
                    pageIndex++;
                }
            }

            return result;
        }
        catch (Exception ex)
        {
            // Checked exceptions from layout are rethrown unchecked, as the override declares
            // none.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean isFeatureSupported(String featureName)
    {
        // File types for which Structure is reported as unsupported.
        FileType[] unsupportedSeveralCellsFileTypes = {FileType.NUMBERS, FileType.CSV, FileType.ODS, FileType.OTS, FileType.XLSB};

        // Names not in the map fall to default and are reported unsupported.
        switch (featureSwitchMap.of(featureName))
        {
            case 0: // Text
            case 1: // Search
            case 2: // Highlight
                return true;
            case 3: // Structure
                // Structure holds unless the source's type is in the list above.
                return Array.indexOf(Array.boxing(unsupportedSeveralCellsFileTypes), getDocumentSource().getFileType()) == -1;
            case 4: // TextPage
            case 5: // FormattedText
            case 6: // FormattedTextPage
            case 7: // TextAreas
            case 8: // Images
            case 9: // Hyperlinks
            case 10: // Tables
            case 11: // ParseByTemplate
            case 12: // Preview
                // A null file type counts as supported, and only CSV turns these features off.
                return getDocumentSource().getFileType() == null || !getDocumentSource().getFileType().equals(FileType.CSV);
            case 13: // Container
            case 14: // Metadata
                // Both CSV and NUMBERS disable containers and metadata, while a null file type
                // keeps them enabled.
                return (getDocumentSource().getFileType() == null || !getDocumentSource().getFileType().equals(FileType.CSV)) &&
                        (getDocumentSource().getFileType() == null || !getDocumentSource().getFileType().equals(FileType.NUMBERS));
            case 15: // Toc
            case 16: // ParseForm
                return false;
            default:
                return false;
        }
    }

    @Override
    public PagePreviewer renderPreview(PreviewOptions options)
    {
        // The previewer receives the loaded workbook, so asking for a preview loads it now if it
        // was not loaded yet.
        return new SpreadsheetPreviewer(options, getWorkbook());
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options)
    {
        // For CSV, page-level text is not offered: a request with a page index yields null, while
        // a request without one goes on to extract the whole text.
        if (pageIndex.hasValue() && getDocumentSource().getFileType() != null && getDocumentSource().getFileType().equals(FileType.CSV))
            return null;

        TextReader reader = null;

        // Raw mode is only tried when asked for, and the page store may return null, in which case
        // the workbook's row enumerator is used instead.
        if (options != null && options.isUseRawModeIfPossible())
            reader = getRawDocument().getPageReader(pageIndex);

        if (reader == null)
            reader = new WorksheetRowTextEnumerator(getWorkbook(), pageIndex);

        return reader;
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> pageIndex, FormattedTextOptions options)
    {
        // options must be non-null here, because its mode is read directly to choose the
        // formatter.
        return new FormattedTextReader(getWorkbook(), pageIndex, createFormatter(options.getMode()));
    }

    @Override
    public IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions options)
    {
        // A new finder is built for each call over the cached workbook, and the image and
        // hyperlink methods below do the same.
        return new PageAreaFinder(getWorkbook()).getTextAreas(pageIndex, options);
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
    {
        return new PageAreaFinder(getWorkbook()).getImageAreas(pageIndex, options);
    }

    @Override
    public IGenericEnumerable<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
    {
        return new PageAreaFinder(getWorkbook()).getHyperlinkAreas(pageIndex, options);
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers()
    {
        // Container data is created on first request and reused afterwards.
        return getContainerData().getItems();
    }

    @Override
    public IGenericEnumerable<MetadataItem> getMetadata()
    {
        // Properties are emitted in a fixed order under fixed keys, with string values passed
        // through as the workbook reports them.
        BuiltInDocumentPropertyCollection properties = getWorkbook().getBuiltInDocumentProperties();
        List<MetadataItem> result = new List<>();

        result.addItem(new MetadataItem("title", properties.getTitle()));
        result.addItem(new MetadataItem("subject", properties.getSubject()));
        result.addItem(new MetadataItem("keywords", properties.getKeywords()));
        result.addItem(new MetadataItem("comments", properties.getComments()));
        result.addItem(new MetadataItem("content-status", properties.getContentStatus()));
        result.addItem(new MetadataItem("category", properties.getCategory()));
        result.addItem(new MetadataItem("company", properties.getCompany()));
        result.addItem(new MetadataItem("manager", properties.getManager()));
        result.addItem(new MetadataItem("author", properties.getAuthor()));
        result.addItem(new MetadataItem("last-author", properties.getLastSavedBy()));
        result.addItem(new MetadataItem("hyperlink-base", properties.getHyperlinkBase()));
        result.addItem(new MetadataItem("application", properties.getNameOfApplication()));
        result.addItem(new MetadataItem("application-version", properties.getVersion().toString()));
        result.addItem(new MetadataItem("template", properties.getTemplate()));

        // Each date is converted to the platform date type and formatted after
        // toUniversalTimeOrMin.
        result.addItem(new MetadataItem("created-time", DateTimeFormatter.dateTimeToString(toUniversalTimeOrMin(DateTime.fromJava(properties.getCreatedTime().toDate())))));
        result.addItem(new MetadataItem("last-saved-time", DateTimeFormatter.dateTimeToString(toUniversalTimeOrMin(DateTime.fromJava(properties.getLastSavedTime().toDate())))));
        result.addItem(new MetadataItem("last-printed-time", DateTimeFormatter.dateTimeToString(toUniversalTimeOrMin(DateTime.fromJava(properties.getLastPrinted().toDate())))));
        // Total editing time is narrowed to a 32-bit integer before formatting.
        result.addItem(new MetadataItem("total-editing-time", DateTimeFormatter.intToString(Operators.castToInt32(properties.getTotalEditingTime(), 14))));

        return result;
    }

    @Override
    public DocumentData parseByTemplate(Template template)
    {
        return TemplateParser.parse(this, template);
    }

    @Override
    public IGenericEnumerable<DocumentPageData> parseByTemplatePages(Template template)
    {
        return TemplateParser.parsePages(this, template);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Managed resources are released only when disposing explicitly, while the base class runs
        // in both cases.
        if (disposing)
        {
            if (workbook != null)
            {
                // Clearing the reference after disposal means a later getWorkbook call loads a
                // fresh workbook.
                workbook.dispose();
                workbook = null;
            }
            rawDocument = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected ContentReader createTextSource()
    {
        // The base class's text source walks the workbook's elements.
        return new WorkbookElementEnumerator(getWorkbook());
    }

    // DateTime.MinValue marks an unset date and is returned unchanged
    private static DateTime toUniversalTimeOrMin(DateTime dateTime)
    {
        return DateTime.op_Equality(dateTime, DateTime.MinValue) ? dateTime : dateTime.toUniversalTime();
    }

    private Workbook getWorkbook()
    {
        // Loaded on first use from the source's stream, and later calls return the same instance
        // until dispose clears it.
        if (workbook == null)
            workbook = WorkbookLoader.loadWorkbook(getDocumentSource().getStream(), getDocumentSource().getFileType(), getLoadOptions());
        return workbook;
    }

    private SheetPageStore getRawDocument()
    {
        // Built on first raw-mode request from the same stream, file type and load options as the
        // workbook.
        if (rawDocument == null)
            rawDocument = new SheetPageStore(getDocumentSource().getStream(), getDocumentSource().getFileType(), getLoadOptions());
        return rawDocument;
    }

    private ContainerReader getContainerData()
    {
        // Needs the workbook, so creating container data also loads it.
        if (containerReader == null)
            containerReader = new ContainerReader(getWorkbook(), getDataSource());
        return containerReader;
    }
}
