/*
 * Turns a workbook stream into one plain-text buffer and keeps the byte offsets where each
 * worksheet's text begins and ends, so each sheet can be read back as its own page. The
 * constructor drives WorkbookLoader with a SheetWriterHandler. The handler's callbacks write sheet
 * names, line breaks and space-separated cell text into its MemoryStream, and append offsets to
 * the owner's pageOffsets list. getPageReader then wraps either the whole buffer or one offset
 * slice in a reader.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.LightCellsDataHandler;
import com.belvovio.parser.internal.chart.layout.Row;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextWriter;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class SheetPageStore {
    /**
     * Holds a start offset for every sheet and an end offset for every sheet but the last, in the
     * order start0, end0, start1, end1, ..., startN. For n sheets this is 2n - 1 entries, so the
     * last page runs to the end of data.
     */
    private final List<Integer> pageOffsets;
    private final byte[] data;

    public SheetPageStore(Stream document, FileType fileType, LoadOptions options) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }

        this.pageOffsets = new List<Integer>();
        byte[] buffer;
        try {
            // The first pass asks the loader to discard cells. If a NullPointerException is
            // thrown, the offsets recorded by the failed pass are dropped and the whole stream is
            // serialized again with cells kept.
            buffer = this.serializeSheets(document, fileType, options, false);
        } catch (NullPointerException e) {
            this.pageOffsets.clear();
            buffer = this.serializeSheets(document, fileType, options, true);
        }

        this.data = buffer;
    }

    public final int getPageCount() {
        // Example: three sheets give five offsets and (5 + 1) / 2 = 3 pages; no sheets give (0 +
        // 1) / 2 = 0.
        return (this.pageOffsets.size() + 1) / 2;
    }

    public final TextReader getPageReader(Nullable<Integer> pageNumber) {
        // With no sheets recorded there is nothing to return, even when the whole document is
        // asked for.
        if (this.pageOffsets.size() == 0) {
            return null;
        }

        if (pageNumber.hasValue() && (pageNumber.getValue() < 0 || pageNumber.getValue() >= this.getPageCount())) {
            throw new IllegalArgumentException("pageIndex");
        }

        // An empty pageNumber means the whole text, including the blank lines that separate
        // sheets.
        if (!pageNumber.hasValue()) {
            return new StreamReader(new MemoryStream(this.data));
        }

        int index = pageNumber.getValue() * 2;
        int start = this.pageOffsets.get_Item(index);
        // Example with three sheets: for page 2, index is 4, and 4 + 1 equals the list size 5, so
        // the slice runs to data.length. Earlier pages end at the next recorded offset, which lies
        // before the two separating line breaks.
        int count = (index + 1 == this.pageOffsets.size() ? this.data.length : this.pageOffsets.get_Item(index + 1)) - start;
        MemoryStream memoryStream = new MemoryStream(this.data, start, count);
        return new StreamReader(memoryStream);
    }

    private byte[] serializeSheets(Stream stream, FileType fileType, LoadOptions options, boolean keepCells) {
        // Each pass gets a fresh handler, with its own empty buffer and first-sheet state.
        // Offsets, however, go into the shared pageOffsets list, which is why a retry must start
        // from a cleared list.
        SheetWriterHandler handler = new SheetWriterHandler(this, keepCells);
        try {
            WorkbookLoader.loadIntoHandler(handler, stream, fileType, options);
            return handler.getBytes();
        } finally {
            if (handler != null) {
                handler.dispose();
            }
        }
    }

    /**
     * Receives the loader's sheet, row and cell callbacks and writes text shaped as the sheet
     * name, then one line per row.
     */
    private static final class SheetWriterHandler implements LightCellsDataHandler, IDisposable {
        private final boolean keepCells;
        private final SheetPageStore owner;
        private final MemoryStream buffer;

        private TextWriter writer;
        private boolean firstSheet;
        private boolean atRowStart;

        public SheetWriterHandler(SheetPageStore owner, boolean keepCells) {
            if (owner == null) {
                throw new IllegalArgumentException("owner");
            }

            this.owner = owner;
            this.keepCells = keepCells;
            this.firstSheet = true;
            this.atRowStart = true;
            this.buffer = new MemoryStream();
            this.writer = new StreamWriter(this.buffer);
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                dispose(false);
            } finally {
                super.finalize();
            }
        }

        @Override
        public final void dispose() {
            GC.suppressFinalize(this);
            dispose(false);
        }

        public final byte[] getBytes() {
            this.writer.flush();
            return this.buffer.toArray();
        }

        @Override
        public final boolean processCell(Cell cell) {
            this.writer.write(WorkbookLoader.cellToString(cell));
            // keepCells is false on the first pass and true on the retry; the result tells the
            // loader whether the cell is kept.
            return this.keepCells;
        }

        @Override
        public final boolean processRow(Row row) {
            return true;
        }

        @Override
        public final boolean startCell(int columnIndex) {
            // A single space goes before every cell but the first in a row, so cells "a" and "b"
            // become "a b".
            if (!this.atRowStart) {
                this.writer.write(" ");
            }

            this.atRowStart = false;
            return true;
        }

        @Override
        public final boolean startRow(int rowIndex) {
            this.atRowStart = true;
            // Each row starts on a new line, which also ends the sheet-name line.
            this.writer.writeLine();
            return true;
        }

        @Override
        public final boolean startSheet(Worksheet worksheet) {
            // The writer buffers text, so it must be flushed before the stream position is read;
            // otherwise the recorded offset would lag behind the text already written.
            this.writer.flush();
            if (!this.firstSheet) {
                // Records where the previous sheet ends, before the two separating line breaks are
                // written.
                this.recordSheetOffset();
                this.writer.writeLine();
                this.writer.writeLine();
            }

            this.firstSheet = false;
            // Flushing again puts the start offset after the separator, so the page begins at the
            // sheet name.
            this.writer.flush();
            this.recordSheetOffset();
            this.writer.write(worksheet.getName());
            return true;
        }

        private void recordSheetOffset() {
            // Offsets are stored as int, so a buffer larger than Integer.MAX_VALUE bytes cannot be
            // paged.
            if (this.buffer.getPosition() > Integer.MAX_VALUE) {
                throw new UnsupportedOperationException();
            }

            this.owner.pageOffsets.addItem((int) this.buffer.getPosition());
        }

        private void dispose(boolean disposing) {
            if (disposing && this.writer != null) {
                this.writer.flush();
                this.writer.close();
                this.writer = null;
            }
        }
    }
}
