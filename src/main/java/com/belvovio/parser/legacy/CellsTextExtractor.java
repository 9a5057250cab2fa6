/*
 * Extracts text from spreadsheet workbooks in one of two ways, chosen by extractMode. In mode 0, a
 * single pass of the workbook through a sheet collector fills a CellsTextCache, and full text,
 * per-sheet text and line reading are served from it when it reports itself supported. Other
 * modes, including the default 1, go through the base class, which renders sheet names and rows
 * via the writeSheetName, writeRow and writeSheetColumns overrides here. Pages are sheets, and
 * page content is exposed through one lazily created CellsDocumentContent. Operations such as
 * search, highlights and structured extraction consume a named quota before doing any work.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.List;

public final class CellsTextExtractor extends CellsTextExtractorBase implements IDocumentContentExtractor, IFastTextExtractor, IHighlightExtractor, IPageTextExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
    /**
     * Page view over the extractor's WorkbookLoader. Every accessor delegates by page index and
     * refuses to run once dispose has cleared the reference.
     */
    private static class CellsDocumentContent extends DocumentContent {
        private WorkbookLoader workbook;

        public CellsDocumentContent(CellsTextExtractor extractor) {
            this.workbook = extractor.getWorkbook();
            // Unlicensed use caps the page count at 5; a workbook with 8 sheets reports 8 pages
            // when licensed and 5 otherwise.
            this.setPageCount(LicenseHelper.isLicensed() ? this.workbook.getSheetCount() : com.belvovio.parser.internal.c.a.ms.System.ah.min(this.workbook.getSheetCount(), 5));
        }

        @Override
        public DocumentPage getPage(int index) {
            this.checkDisposed();
            return this.workbook.getPage(index);
        }

        @Override
        public Size getPageSize(int index) {
            this.checkDisposed();
            return this.workbook.getPageSize(index);
        }

        @Override
        public List<TextArea> getTextAreas(int index, TextAreaSearchOptions o) {
            this.checkDisposed();
            return this.workbook.getTextAreas(index, o);
        }

        @Override
        public List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions o) {
            this.checkDisposed();
            return this.workbook.getImageAreas(pageIndex, o);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Clearing the field is what makes checkDisposed throw on later calls, and the null
            // test lets dispose run more than once.
            if (this.workbook != null) {
                this.workbook.dispose();
                this.workbook = null;
            }

            super.dispose(disposing);
        }

        private void checkDisposed() {
            if (this.workbook == null) {
                throw new BelvoVioParserException("Object is disposed.");
            }
        }

    }

	private int extractMode;
	private CellsTextCache textCache;
	private DocumentContent documentContent;

	public CellsTextExtractor(String fileName)
	{
		this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName));
	}

	public CellsTextExtractor(String fileName, LoadOptions loadOptions)
	{
		this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName), loadOptions);
	}

	CellsTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
	{
		this(stream, (LoadOptions) null);
	}

    public CellsTextExtractor(InputStream stream) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    /**
     * The other constructors all funnel into this one.
     */
    CellsTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        super(stream, loadOptions);

        // add quotas for new methods
        super.getQuotas().setLimit("ExtractHighlights", super.getQuotas().getLimit("ExtractAll"));
        super.getQuotas().setLimit("Search", super.getQuotas().getLimit("ExtractAll"));
        super.getQuotas().setLimit("SearchWithRegex", super.getQuotas().getLimit("ExtractAll"));
        super.getQuotas().setLimit("ExtractStructured", -1);
        super.getQuotas().setLimit("DocumentContent", -1);

        // The cache stays empty until mode 0 first needs it. Because mode 1 is the default, a new
        // extractor uses the base-class row rendering.
        this.textCache = null;
        this.extractMode = 1;
    }

    public CellsTextExtractor(InputStream stream, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    public DocumentContent getDocumentContent() {
        super.getQuotas().consume("", 1);

        this.checkDisposed();

        // One content object is created per extractor and returned on every later call, until
        // dispose clears it.
        if (this.documentContent == null) {
            this.documentContent = new CellsDocumentContent(this);
        }

        return this.documentContent;
    }

    @Override
    public int getExtractMode() {
        return this.extractMode;
    }

    @Override
    public void setExtractMode(int value) {
        // Resetting only on an actual change keeps the cursor and line reader when the same mode
        // is set again. A change does not clear the text cache.
        if (this.extractMode != value) {
            this.extractMode = value;
            this.reset();
        }
    }

    @Override
    public int getPageCount() {
        return this.getSheetCount();
    }

    @Override
    public String extractSheet(int sheet) {
        // The availability check runs before either path, so the cache cannot serve a sheet that
        // the base path would refuse.
        if (!LicenseHelper.isSheetAvailable(this.getStream(), sheet)) throw new BelvoVioParserException(LicenseHelper.SHEET_UNAVAILABLE_MESSAGE);

        try {
            if (this.getExtractMode() == 0) {
                this.loadTextCache();
                // When the cache could not be built or is not supported, control falls through to
                // the base-class rendering of the sheet.
                if (this.textCache != null && this.textCache.isSupported()) return this.textCache.getSheetText(sheet);
            }
        }
        catch (RuntimeException e) {
            this.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }

        // Errors on this path are reported by the base extractSheet itself, so they are not caught
        // here.
        return super.extractSheet(sheet);
    }

    @Override
    public void extractStructured(StructuredHandler res) {
        super.getQuotas().consume("ExtractStructured", 1);

        // Structured reading works from the raw stream with fresh LoadOptions copied from this
        // extractor's media type, encoding and password, independent of the loaded workbook and of
        // extractMode.
        StructuredDocumentReader.read(
            super.getStream(),
            res,
            new LoadOptions(super.getMediaType(), super.getEncodingSetting(), super.getPassword()));
    }

    @Override
    public void search(SearchOptions o, ISearchHandler h, List<String> keywords) {
        this.search(o, h, null, keywords);
    }

    @Override
    public void search(SearchOptions o, ISearchHandler h, ISearchEngine e, List<String> keywords) {
        super.getQuotas().consume("Search", 1);

        SearchHelper.checkArguments(o, h, keywords);

        CellsSearchHandler handler = null;

        // Streaming search runs only in mode 0 with a license. The stream is rewound because
        // earlier reads may have moved it, and the handler is completed here only when it could
        // process the document.
        if (this.getExtractMode() == 0 && LicenseHelper.isLicensed()) {
            ISearchEngine engine = e == null ? SearchHelper.defaultSearchEngine : e;
            handler = new CellsSearchHandler(o, h, engine, keywords);

            this.getStream().setPosition(0);
            this.getWorkbook().process(handler, this.getStream(), this.getPassword());

            if (handler.isSupported()) h.complete();
        }

        // An unsupported streaming search, any other mode and unlicensed use all fall back to
        // searching the full extracted text.
        if (handler == null || !handler.isSupported())
            SearchHelper.search(o, h, e, keywords, this.extractText());
    }

    @Override
    public void searchWithRegex(String r, ISearchHandler h, RegexSearchOptions o) {
        super.getQuotas().consume("SearchWithRegex", 1);
        RegexSearchExecutor.search(this, r, h, o);
    }

    @Override
    public List<String> extractHighlights(HighlightOptions... options) {
        super.getQuotas().consume("ExtractHighlights", 1);
        // Highlights come from the full extractText result, so they follow the same mode and
        // license rules as extractText.
        return HighlightExtractor.extract(this.extractText(), options);
    }

    @Override
    public String extractPage(int pageNumber) {
        // Page numbers pass straight through as sheet indexes, with no offset.
        return this.extractSheet(pageNumber);
    }

    /**
     * Returns how far the stream position moved. The blank separator line is written only when
     * appendNewLine is set and the sheet is not the first, so output never starts with an empty
     * line. getSheetInfo consumes a GetSheetInfo quota unit on every call.
     */
    @Override
    long writeSheetName(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, boolean appendNewLine) {
        try {
            long oldPosition = stream.getPosition();

            CellsSheetInfo sheet = this.getSheetInfo(sheetIndex);

            LineWriter writer = new LineWriter(stream, true);
            try {
                if (sheetIndex > 0 && appendNewLine) writer.writeLine();
                writer.writeLine(sheet.getName());
            }
            finally {
                if (writer != null) writer.dispose();
            }

            long newPosition = stream.getPosition();

            return newPosition - oldPosition;
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    /**
     * Returns how far the stream position moved, or -1 when a warning replaced the row. A row at
     * or beyond the sheet's row count writes no row text.
     */
    @Override
    long writeRow(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, int row, boolean endFile, String... columnNames) {
        try {
            CellsSheetInfo sheet = this.getSheetInfo(sheetIndex);

            long oldPosition = stream.getPosition();

            LineWriter writer = new LineWriter(stream, true);
            try {
                String warning = LicenseHelper.getRowWarning(this.getStream(), row);

                // a warning replaces the row text and stops the extraction
                if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(warning)) {
                    writer.write(warning);

                    return -1;
                }

                if (row < sheet.getRowCount()) {
                    final int columnNamesSize = sheet.getColumnNames().size();

                    // The loop runs over the sheet's columns in order, so selected cells come out
                    // in sheet order whatever order columnNames lists them in. A null or empty
                    // columnNames selects every column.
                    for (int i = 0; i < columnNamesSize; i++) {
                        if ((columnNames != null && columnNames.length > 0) == false ||
                            com.belvovio.parser.internal.c.a.ms.System.b.b(com.belvovio.parser.internal.c.a.ms.System.b.bl(columnNames), sheet.getColumnNames().get(i)) != -1) {
                            CellsTextExtractor.writeCell(writer, sheet.getSheet().Qq().aM(row, i));
                        }
                    }

                    // The row ends with a line break even when every selected cell was empty, so
                    // empty rows still produce a line.
                    writer.writeLine();
                }
            }
            finally {
                if (writer != null) writer.dispose();
            }

            long newPosition = stream.getPosition();

            return newPosition - oldPosition;
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    /**
     * Writes every row of the sheet, limited to the resolved columns, and returns the position
     * distance or -1. The first warning ends the loop: it follows an extra line break after the
     * rows already written, and later rows are skipped.
     */
    @Override
    long writeSheetColumns(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, String... columnNames) {
        try {
            CellsSheetInfo sheet = this.getSheetInfo(sheetIndex);

            long oldPosition = stream.getPosition();

            com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer> columnIndexes;

            LineWriter writer = new LineWriter(stream, true);
            try {
                // Column selection is resolved once per sheet rather than once per row.
                columnIndexes = CellsTextExtractor.resolveColumnIndexes(columnNames, sheet);

                for (int r = 0; r < sheet.getRowCount(); r++) {
                    String warning = LicenseHelper.getRowWarning(this.getStream(), r);

                    if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(warning)) {
                        writer.writeLine();
                        writer.write(warning);

                        return -1;
                    }

                    for (int c : columnIndexes) {
                        CellsTextExtractor.writeCell(writer, sheet.getSheet().Qq().aM(r, c));
                    }

                    writer.writeLine();
                }
            }
            finally {
                if (writer != null) writer.dispose();
            }

            long newPosition = stream.getPosition();

            return newPosition - oldPosition;
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    protected void dispose(boolean disposing) {

        // Page content is released before the base class disposes the reader and workbook.
        if (this.documentContent != null) {
            this.documentContent.dispose();
            this.documentContent = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected String extractText() {
        // Mode 0 serves the whole text from the cache only when licensed. Unlicensed mode 0 goes
        // to the direct workbook extraction below, not to the base-class rendering.
        if (this.getExtractMode() == 0 && LicenseHelper.isLicensed()) {
            this.loadTextCache();
            if (this.textCache != null && this.textCache.isSupported()) return this.textCache.getText();
        }

        try {
            // Rewound so the workbook reads the document from its start.
            this.getStream().setPosition(0);

            com.belvovio.parser.internal.c.a.ms.System.Text.w textBuffer = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
            boolean loaded = this.getWorkbook().extractText(textBuffer, this.getStream());

            // The UNLICENSED_MESSAGE handling below applies only when the workbook reported a
            // successful load without a license.
            if (!LicenseHelper.isLicensed() && loaded) {
                textBuffer.bSU();
                textBuffer.bSU();
                textBuffer.og(LicenseHelper.UNLICENSED_MESSAGE);
            }

            return textBuffer.toString();
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    protected String extractTextLine() {
        super.checkDisposed();

        // Mode 0 reads lines from one reader built around the whole extractText result. That
        // reader is created on first use and kept until reset or setReader replaces it; other
        // modes stream row by row through prepareLine.
        if (this.getExtractMode() == 0) {
            if (!super.hasReader())
                super.setReader(new com.belvovio.parser.internal.c.a.ms.System.IO.p(this.extractText()));
            return super.getReader().readLine();
        }

        return super.prepareLine();
    }


    /**
     * Null cells and cells whose string value is null or empty write nothing, not even the
     * separator, so a missing value leaves no placeholder and cell positions cannot be recovered
     * from the text. Each written value is followed by one space.
     */
    private static void writeCell(com.belvovio.parser.internal.c.a.ms.System.IO.s writer, com.belvovio.parser.internal.c.a.c.x cell) {
        if (cell != null && !com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(cell.getStringValue())) {
            writer.write(CellsTextExtractorBase.getCellText(cell));
            writer.write(" ");
        }
    }

    /**
     * Returns column indexes in sheet order, using the same rule as writeRow: every column when
     * columnNames is null or empty, otherwise only those whose header lookup in columnNames does
     * not give -1.
     */
    private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer> resolveColumnIndexes(String[] columnNames, CellsSheetInfo sheet) {
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer> result = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer>();

        final boolean checkColumnNames = columnNames != null && columnNames.length > 0;
        final int columnNamesSize = sheet.getColumnNames().size();

        for (int i = 0; i < columnNamesSize; i++) {
            if (checkColumnNames == false ||
                com.belvovio.parser.internal.c.a.ms.System.b.b(com.belvovio.parser.internal.c.a.ms.System.b.bl(columnNames), sheet.getColumnNames().get(i)) > -1) {
                result.addItem(i);
            }
        }

        return result;
    }


    /**
     * Runs only in mode 0 and only while no cache exists, so a built cache is reused for the rest
     * of the extractor's life. Licensed use gets CellsSheetCollector; otherwise
     * CellsSheetFallbackCollector is used.
     */
    private void loadTextCache() {
        if (this.getExtractMode() == 0 && this.textCache == null) {
            try {
                this.getStream().setPosition(0);

                com.belvovio.parser.internal.c.a.ms.System.Text.w builder = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
                CellsSheetCollector handler = LicenseHelper.isLicensed() ?
                    new CellsSheetCollector(builder) :
                    new CellsSheetFallbackCollector(builder);

                this.getWorkbook().process(handler, this.getStream(), this.getPassword());

                this.textCache = new CellsTextCache(builder.toString(), handler.getSheets());

                // The sheet count is overwritten with the number of sheets the collector saw.
                super.setSheetCount(handler.getSheets().size());
            }
            catch (com.belvovio.parser.internal.c.a.c.E | UnsupportedDocumentFormatException e) {
                this.textCache = null;
            }
            catch (RuntimeException e) {
                this.textCache = null;
                throw e;
            }
        }
    }

}
