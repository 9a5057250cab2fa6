/*
 * Base for spreadsheet extractors, holding the WorkbookLoader, a per-index cache of
 * CellsSheetInfo, the sheet count, a CellsCursor and the reader used for line-by-line extraction.
 * The workbook is loaded lazily: loadWorkbook fills the sheet count and cursor on first use.
 * Subclasses supply writeSheetName, writeRow and writeSheetColumns. extractText calls them sheet
 * by sheet into one buffer, while prepareLine steps the cursor and builds a small reader per
 * position through createReader. reset and dispose release the current reader, so the next line
 * request starts over.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

public abstract class CellsTextExtractorBase extends TextExtractor
{
	private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, CellsSheetInfo> sheetInfos;
	private WorkbookLoader workbook;
	private Integer sheetCount;
	private CellsCursor cursor;
	private com.belvovio.parser.internal.c.a.ms.System.IO.r reader;

	CellsTextExtractorBase(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
	{
		super(stream, loadOptions);

		// Sheet-level operations get their own quota limits, copied from the ExtractAll limit.
		super.getQuotas().setLimit("ExtractSheet", super.getQuotas().getLimit("ExtractAll"));
		super.getQuotas().setLimit("GetSheetInfo", super.getQuotas().getLimit("ExtractAll"));

		this.sheetInfos = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, CellsSheetInfo>();
		// Null marks the count as not yet known, so getSheetCount loads the workbook on first
		// access.
		this.sheetCount = null;

		// Only constructs the loader; loading happens later through loadWorkbook.
		this.workbook = new WorkbookLoader(stream, loadOptions, this);
	}

    protected CellsTextExtractorBase(InputStream stream, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

	public int getSheetCount()
	{
		if (null == this.sheetCount)
			this.loadWorkbook();

		return this.sheetCount;
	}

	protected void setSheetCount(int value)
	{
		this.sheetCount = value;
	}

	WorkbookLoader getWorkbook()
	{
		return this.workbook;
	}
	private void setWorkbook(WorkbookLoader value)
	{
		// The previous loader is disposed on replacement, so passing null releases it.
		if (null != this.workbook)
			this.workbook.dispose();
		this.workbook = value;
	}

	com.belvovio.parser.internal.c.a.ms.System.IO.r getReader()
	{
		// Built lazily from the cursor. It can still be null when the cursor is finished or the
		// current position produced no text.
		if (null == this.reader)
			this.reader = this.createReader();
		return this.reader;
	}
	void setReader(com.belvovio.parser.internal.c.a.ms.System.IO.r value)
	{
		// Replacing or clearing the reader disposes the old one, so callers pass null to release
		// it.
		if (null != this.reader)
			this.reader.dispose();
		this.reader = value;
	}
	boolean hasReader()
	{
		return null != this.reader;
	}

	private CellsCursor getCursor()
	{
		if (null == this.cursor)
			this.loadWorkbook();
		return this.cursor;
	}
	private void setCursor(CellsCursor value)
	{
		this.cursor = value;
	}

    /**
     * Consumes an ExtractSheet unit and, through getSheetInfo, a GetSheetInfo unit as well.
     * Failures are reported through raiseNotification before being rethrown.
     */
    public String extractSheet(int sheet) {
        super.getQuotas().consume("ExtractSheet", 1);

        try { return this.getSheetInfo(sheet).extractSheet(); }
        catch (RuntimeException e) {
            this.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

    /**
     * loadWorkbook runs on every call. A CellsSheetInfo is built once per index and reused, so its
     * availability check and worksheet read happen once; a constructor that throws caches nothing,
     * so the next call retries.
     */
    public CellsSheetInfo getSheetInfo(int sheetIndex) {
        super.getQuotas().consume("GetSheetInfo", 1);

        this.loadWorkbook();

        if (!this.sheetInfos.containsKey(sheetIndex)) {
            this.sheetInfos.set_Item(sheetIndex, new CellsSheetInfo(this, sheetIndex));
        }

        return this.sheetInfos.get_Item(sheetIndex);
    }

    @Override
    public void reset() {
        super.reset();

        // The field is tested directly so that a reset never loads the workbook just to create a
        // cursor.
        if (this.cursor != null) this.getCursor().reset();

        this.setReader((com.belvovio.parser.internal.c.a.ms.System.IO.r) null);
    }

    abstract long writeSheetName(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, boolean appendNewLine);

    abstract long writeRow(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, int row, boolean endFile, String... columnNames);

    abstract long writeSheetColumns(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, int sheetIndex, String... columnNames);

    boolean advanceSheet() {
        // Drops the reader for the old position so that getReader builds one for the cursor's new
        // position. Returns false once the cursor cannot move on, which ends prepareLine's loop.
        this.setReader((com.belvovio.parser.internal.c.a.ms.System.IO.r) null);

        return this.getCursor().next();
    }

    com.belvovio.parser.internal.c.a.ms.System.IO.r createReader() {
        try {
            if (this.getCursor().isFinished()) return null;

            com.belvovio.parser.internal.c.a.ms.System.IO.m stream = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
            // A sheet's name is written only ahead of its row 0, with a blank line before it for
            // each sheet after the first. For example, sheet 1 row 0 yields a blank line, the name
            // and then the row text.
            if (this.getCursor().getRow() == 0)
                this.writeSheetName(stream, this.getCursor().getSheet(), this.getCursor().getSheet() > 0);
            this.writeRow(stream, this.getCursor().getSheet(), this.getCursor().getRow(), this.getCursor().isLastRow());

            stream.setPosition(0);
            // An empty buffer is disposed and null is returned, which prepareLine treats as an
            // exhausted position and moves past.
            if (stream.getLength() > 0)
                return new com.belvovio.parser.internal.c.a.ms.System.IO.n(stream);

            stream.dispose();

            return null;
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // The reader is released first, and then the loader is disposed through setWorkbook.
        this.setReader((com.belvovio.parser.internal.c.a.ms.System.IO.r) null);
        this.setWorkbook((WorkbookLoader) null);

        super.dispose(disposing);
    }

    @Override
    protected String extractTextLine() {
        super.checkDisposed();
        return super.prepareLine();
    }

    @Override
    protected String extractText() {
        super.checkDisposed();

        try {
            com.belvovio.parser.internal.c.a.ms.System.IO.m stream = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
            try {
                // Each sheet's name is followed by all of its rows, and the names of later sheets
                // are set off by a blank line.
                for (int i = 0; i < this.getSheetCount(); i++) {
                    this.writeSheetName(stream, i, i > 0);
                    this.writeSheetColumns(stream, i);
                }

                stream.setPosition(0);
                // No output at all gives null rather than an empty string.
                if (stream.getLength() == 0) return null;

                com.belvovio.parser.internal.c.a.ms.System.IO.n reader = new com.belvovio.parser.internal.c.a.ms.System.IO.n(stream);
                try {
                    return reader.readToEnd();
                }
                finally {
                    if (reader != null) reader.dispose();
                }
            }
            finally {
                if (stream != null) stream.dispose();
            }
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    protected String prepareLine() {
        String line = null;
        // The current reader is read to its end, which may span a sheet name and a row, before the
        // cursor advances. The loop ends at the first line found, or with null when the cursor
        // finishes.
        do {
            line = this.getReader() == null ? null : this.getReader().readLine();
        }
        while (line == null && this.advanceSheet());

        return line;
    }


    private void loadWorkbook() {
        // Count and cursor are set only when load reports success; otherwise they keep their
        // previous values.
        if (this.getWorkbook().load()) {
            this.setSheetCount(this.getWorkbook().getSheetCount());
            this.setCursor(new CellsCursor(this.getWorkbook()));
        }
    }

    /**
     * A null value gives an empty string. Values whose exact class is aI go through toDate()
     * before formatting; because of the getClass comparison, subclasses take the general
     * conversion below, which uses the same Globalization argument.
     */
    static String getCellText(com.belvovio.parser.internal.c.a.c.x cell) {
        Object cellValue = cell.getValue();
        if (cellValue == null) return "";

        if (cellValue.getClass() == com.belvovio.parser.internal.c.a.c.aI.class)
            return com.belvovio.parser.internal.c.a.ms.System.j.a(com.belvovio.parser.internal.c.a.ms.System.l.f(((com.belvovio.parser.internal.c.a.c.aI) cellValue).toDate()), com.belvovio.parser.internal.c.a.ms.System.Globalization.b.bRa());

        return com.belvovio.parser.internal.c.a.ms.System.j.k(cellValue, com.belvovio.parser.internal.c.a.ms.System.Globalization.b.bRa());
    }

}
