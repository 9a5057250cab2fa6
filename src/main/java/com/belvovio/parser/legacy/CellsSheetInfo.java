/*
 * Wraps one worksheet of a workbook owned by a CellsTextExtractorBase. It captures the sheet's
 * name, row count and first-row column names once, at construction, and renders the header, the
 * whole sheet or a single row as text on demand. Rendering is delegated to the owner's
 * writeSheetName, writeSheetColumns and writeRow, which fill a fresh stream that readText rewinds
 * and reads back, and each stream is disposed afterwards. Runtime failures during rendering are
 * reported through the owner's raiseNotification before being rethrown.
 */
package com.belvovio.parser.legacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CellsSheetInfo
{
	private final CellsTextExtractorBase owner;
	private final com.belvovio.parser.internal.c.a.c.ft sheet;
	private final int index;
	private final String name;
	private final int rowCount;
	private final List<String> columnNames;

    /**
     * Package-private, so instances come from the owner's getSheetInfo, which caches one per
     * index. A null owner fails first, and the availability check runs before the workbook is
     * touched, so an unavailable sheet never reaches getWorksheet.
     */
    CellsSheetInfo(CellsTextExtractorBase owner, int sheet) {
        if (owner == null) throw new ArgumentNullException("owner");
        if (!LicenseHelper.isSheetAvailable(owner.getStream(), sheet)) throw new BelvoVioParserException(LicenseHelper.SHEET_UNAVAILABLE_MESSAGE);

        this.owner = owner;
        this.index = sheet;

        try {
            this.sheet = owner.getWorkbook().getWorksheet(sheet);
            this.name = this.sheet.getName();
            // getMaxDataRow is a zero-based index, so a sheet whose last data row is 9 reports 10
            // rows.
            this.rowCount = this.sheet.Qq().getMaxDataRow() + 1;

            // column names are taken from the cells of the first row
            List<String> columnNames = new ArrayList<String>();
            // One entry per column up to the last data column, so the list length matches the
            // column count that writeRow iterates; the list is wrapped unmodifiable so callers
            // cannot alter it.
            for (int i = 0; i < this.sheet.Qq().getMaxDataColumn() + 1; i++) {
                columnNames.add(this.sheet.Qq().aM(0, i).getName());
            }
            this.columnNames = Collections.unmodifiableList(columnNames);
        }
        catch (com.belvovio.parser.internal.c.a.c.E e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

	public List<String> getColumnNames()
	{
		return this.columnNames;
	}

	public int getIndex()
	{
		return this.index;
	}

	public String getName()
	{
		return this.name;
	}

	public int getRowCount()
	{
		return this.rowCount;
	}

	com.belvovio.parser.internal.c.a.c.ft getSheet()
	{
		return this.sheet;
	}

    public String extractSheetHeader() {
        try {
            com.belvovio.parser.internal.c.a.ms.System.IO.j stream = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
            try {
                this.owner.writeSheetName(stream, this.index, false);

                // Gives null rather than an empty string when the owner wrote nothing.
                return CellsSheetInfo.readText(stream);
            }
            finally {
                if (stream != null) stream.dispose();
            }
        }
        catch (RuntimeException e) {
            this.owner.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

	public String extractSheet(String... columns)
	{
        try {
            com.belvovio.parser.internal.c.a.ms.System.IO.j stream = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
            try {
                this.owner.writeSheetName(stream, this.index, false);
                // The name goes in before the rows so the result starts with the header line; an
                // empty columns array selects every column.
                this.owner.writeSheetColumns(stream, this.index, columns);

                return CellsSheetInfo.readText(stream);
            }
            finally {
                if (stream != null) stream.dispose();
            }
        }
        catch (RuntimeException e) {
            this.owner.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
	}

    public String extractRow(int row, String... columns) {
        try {
            com.belvovio.parser.internal.c.a.ms.System.IO.j stream = new com.belvovio.parser.internal.c.a.ms.System.IO.j();
            try {
                // The rowCount > 0 test keeps row -1 from counting as last on an empty sheet; with
                // 10 rows only row 9 gives true.
                boolean isLastRow = this.getRowCount() > 0 && row == this.getRowCount() - 1;
                this.owner.writeRow(stream, this.index, row, isLastRow, columns);

                return CellsSheetInfo.readText(stream);
            }
            finally {
                if (stream != null) stream.dispose();
            }
        }
        catch (RuntimeException e) {
            this.owner.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

    private static String readText(com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        // Null or zero-length input yields null. Otherwise the stream is rewound first, because
        // writing leaves its position at the end and reading from there would return nothing.
        if (stream != null && stream.getLength() > 0)
        {
            stream.setPosition(0);
            com.belvovio.parser.internal.c.a.ms.System.IO.n reader = new com.belvovio.parser.internal.c.a.ms.System.IO.n(stream);
            try {
                return reader.readToEnd();
            }
            finally {
                if (reader != null) reader.dispose();
            }
        }

        return null;
    }

}
