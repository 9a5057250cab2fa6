/*
 * Walks a loaded workbook and hands out a flat sequence of ContentToken items that open, close or
 * stand alone, describing its structure. The structure is a document holding one section per
 * worksheet, each section containing its shapes and then a table of rows, cells, paragraphs, text
 * runs and line breaks. getContent is pull based: it returns queued tokens first. When the queue
 * is empty, it advances either the sheet range or the current sheet's row range, enqueues the next
 * batch and calls itself again. sheetRange, rowRange and the pending queue are the shared state;
 * rowRange is null between sheets.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.Font;
import com.belvovio.parser.internal.chart.layout.FontSetting;
import com.belvovio.parser.internal.chart.layout.Hyperlink;
import com.belvovio.parser.internal.chart.layout.Range;
import com.belvovio.parser.internal.chart.layout.Shape;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

final class WorkbookElementEnumerator implements ContentReader {
    // Token kinds: 1 opens an element, 2 closes it, 0 is a standalone item.
    private final Queue<ContentToken> pending;
    /**
     * Spans sheet indexes 0 through count - 1; reset rewinds it.
     */
    private final IndexRange sheetRange;

    /**
     * Null while no sheet's rows are being walked; getContent uses this to decide whether to move
     * on to the next sheet.
     */
    private IndexRange rowRange;
    private Workbook workbook;

    public WorkbookElementEnumerator(Workbook workbook) {
        if (workbook == null) {
            throw new IllegalArgumentException("workbook");
        }

        this.workbook = workbook;
        this.sheetRange = new IndexRange(0, workbook.getWorksheets().getCount() - 1);
        this.rowRange = null;
        this.pending = new Queue<ContentToken>();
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
        this.dispose(true);
        GC.suppressFinalize(this);
    }

    @Override
    public final ContentToken getContent() {
        if (this.pending.size() > 0) {
            return this.pending.dequeue();
        }

        if (this.rowRange == null) {
            if (!this.sheetRange.moveNext()) {
                return null;
            }

            // The section start tokens land in the queue, so the recursive call returns the first
            // of them at once.
            this.enqueueSectionStart();
            this.startSheetRows();
            return getContent();
        }

        if (this.rowRange.moveNext()) {
            this.enqueueRow();
        } else {
            // Rows are done and enqueueRow already closed the table and section on the last row.
            // The null sends the next call on to the following sheet.
            this.rowRange = null;
        }

        return getContent();
    }

    private void startSheetRows() {
        int maxRow = this.currentWorksheet().getCells().getMaxDataRow();
        // A max data row of -1 means the sheet has no data. It still gets an opened section and
        // table, which are closed here because no row will close them.
        if (maxRow > -1) {
            this.rowRange = new IndexRange(0, maxRow);
        } else {
            this.closeSection();
            // An empty last sheet must also close the document, since enqueueRow never runs for
            // it.
            if (this.sheetRange.getCurrent().getValue().intValue() == this.sheetRange.getMaxValue()) {
                this.pending.enqueue(new ContentToken(2, "document"));
            }
        }
    }

    @Override
    public final void reset() {
        // Dropping queued tokens and row state from the interrupted walk, together with the
        // rewound sheet range, lets the next getContent start over.
        this.sheetRange.reset();
        this.rowRange = null;
        this.pending.clear();
    }

    private void dispose(boolean disposing) {
        if (disposing && this.workbook != null) {
            // After disposal, any call that needs the current worksheet reaches the null workbook,
            // so the enumerator must not be used again.
            this.workbook = null;
        }
    }

    private Worksheet currentWorksheet() {
        return this.workbook.getWorksheets().get(this.sheetRange.getCurrent().getValue().intValue());
    }

    private void enqueueSectionStart() {
        // The document opens only together with the first sheet's section.
        if (this.sheetRange.getCurrent().getValue().intValue() == this.sheetRange.getMinValue()) {
            this.pending.enqueue(new ContentToken(1, "document"));
        }

        // The section attributes carry the sheet name. Shapes are queued before the table, so
        // shape text comes ahead of cell text.
        IGenericList attributes = AttributeListFactory.addMetadata(null, "name", this.currentWorksheet().getName());
        this.pending.enqueue(new ContentToken(1, "section", null, attributes));
        this.enqueueShapes();
        this.pending.enqueue(new ContentToken(1, "table"));
    }

    private void enqueueShapes() {
        try {
            // Only shapes with non-empty text produce tokens: a shape, an optional hyperlink, then
            // a paragraph of runs split by the shape's character font settings.
            for (Shape shape : (Iterable<Shape>) this.currentWorksheet().getShapes()) {
                String text = shape.getText();
                if (!StringExtensions.isNullOrEmpty(text)) {
                    this.pending.enqueue(new ContentToken(1, "shape"));
                    Hyperlink hyperlink = shape.getHyperlink();
                    if (hyperlink != null) {
                        this.pending.enqueue(new ContentToken(0, "hyperlink", new MetadataItem("url", hyperlink.getAddress())));
                    }

                    this.pending.enqueue(new ContentToken(1, "p"));
                    Iterator iterator = shape.getCharacters().iterator();
                    try {
                        while (iterator.hasNext()) {
                            FontSetting fontSetting = (FontSetting) iterator.next();
                            this.enqueueRuns(fontSetting.getFont(), StringExtensions.substring(text, fontSetting.getStartIndex(), fontSetting.getLength()));
                        }
                    } finally {
                        // The iterator is disposed when it supports disposal, even if building a
                        // run throws.
                        if (Operators.is(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    this.pending.enqueue(new ContentToken(2, "p"));
                    this.pending.enqueue(new ContentToken(2, "shape"));
                }
            }
        } catch (Exception e) {
            // Any exception raised while reading shapes leaves here wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private void enqueueRow() {
        // Valid only after rowRange.moveNext has succeeded; any other call order is rejected.
        if (this.rowRange == null || !this.rowRange.getCurrent().hasValue()) {
            throw new UnsupportedOperationException();
        }

        // Every row index up to the max data row gets a tr pair, even a row with no cells.
        this.pending.enqueue(new ContentToken(1, "tr"));
        Iterator iterator = this.currentWorksheet().getCells().getRows().get(this.rowRange.getCurrent().getValue()).iterator();
        try {
            while (iterator.hasNext()) {
                this.enqueueCell((Cell) iterator.next());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        this.pending.enqueue(new ContentToken(2, "tr"));
        boolean isLastRow = this.rowRange.getCurrent().getValue().intValue() == this.rowRange.getMaxValue();
        boolean isLastSheet = this.sheetRange.getCurrent().getValue().intValue() == this.sheetRange.getMaxValue();
        // The last row closes the table and section. If this is also the last sheet, the document
        // closes after them, so the sequence ends with /tr, /table, /section, /document.
        if (isLastRow) {
            this.closeSection();
        }

        if (isLastRow && isLastSheet) {
            this.pending.enqueue(new ContentToken(2, "document"));
        }
    }

    private void closeSection() {
        this.pending.enqueue(new ContentToken(2, "table"));
        this.pending.enqueue(new ContentToken(2, "section"));
    }

    private void enqueueCell(Cell cell) {
        String text = cell.getStringValue();
        // Cells whose string value is null or empty yield no td, so a cell's position must be read
        // from its columnIndex attribute, not from token order.
        if (!StringExtensions.isNullOrEmpty(text)) {
            Range mergedRange = cell.getMergedRange();
            // Unmerged cells span 1 by 1; a cell in a merge of 2 rows by 3 columns reports rowSpan
            // 2 and columnSpan 3.
            int rowSpan = mergedRange == null ? 1 : mergedRange.getRowCount();
            int colSpan = mergedRange == null ? 1 : mergedRange.getColumnCount();
            IGenericList attributes = AttributeListFactory.addMetadata(null, "rowIndex", Integer.valueOf(cell.getRow()));
            attributes = AttributeListFactory.addMetadata(attributes, "columnIndex", Integer.valueOf(cell.getColumn()));
            attributes = AttributeListFactory.addMetadata(attributes, "rowSpan", Integer.valueOf(rowSpan));
            attributes = AttributeListFactory.addMetadata(attributes, "columnSpan", Integer.valueOf(colSpan));
            this.pending.enqueue(new ContentToken(1, "td", null, attributes));
            Hyperlink hyperlink = this.findHyperlink(cell.getRow(), cell.getColumn());
            if (hyperlink != null) {
                this.pending.enqueue(new ContentToken(0, "hyperlink", new MetadataItem("url", hyperlink.getAddress())));
            }

            this.pending.enqueue(new ContentToken(1, "p"));
            // Without character settings, the whole text takes the display style's font.
            // Otherwise, each setting's slice of the text gets its own runs.
            if (cell.getCharacters() == null) {
                this.enqueueRuns(cell.getDisplayStyle().getFont(), text);
            } else {
                for (FontSetting fontSetting : cell.getCharacters()) {
                    this.enqueueRuns(fontSetting.getFont(), StringExtensions.substring(text, fontSetting.getStartIndex(), fontSetting.getLength()));
                }
            }

            this.pending.enqueue(new ContentToken(2, "p"));
            this.pending.enqueue(new ContentToken(2, "td"));
        }
    }

    private Hyperlink findHyperlink(int row, int column) {
        for (Hyperlink hyperlink : (Iterable<Hyperlink>) this.currentWorksheet().getHyperlinks()) {
            // Area bounds are inclusive at both ends, and the first matching hyperlink in the
            // sheet's list wins.
            boolean rowInside = hyperlink.getArea().StartRow <= row && row <= hyperlink.getArea().EndRow;
            boolean columnInside = hyperlink.getArea().StartColumn <= column && column <= hyperlink.getArea().EndColumn;
            if (rowInside && columnInside) {
                return hyperlink;
            }
        }

        return null;
    }

    private void enqueueRuns(Font font, String text) {
        // Every run produced by this call shares this one attribute list.
        IGenericList attributes = AttributeListFactory.addMetadata(null, "isItalic", Boolean.valueOf(font.isItalic()));
        attributes = AttributeListFactory.addMetadata(attributes, "isBold", Boolean.valueOf(font.isBold()));
        // Example: "a\nb" gives run "a", br, run "b". An empty piece emits no run but still emits
        // the br that follows it.
        String[] lines = StringExtensions.split(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            if (!StringExtensions.isNullOrEmpty(lines[i])) {
                this.pending.enqueue(new ContentToken(0, "run", lines[i], attributes));
            }

            if (i + 1 < lines.length) {
                this.pending.enqueue(new ContentToken(0, "br"));
            }
        }
    }
}
