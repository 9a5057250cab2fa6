/*
 * Reads a tagged record into a text value with optional formatting runs and link entries, then
 * writes that text into a cell. findRichText opens the record, and parseRichText fills the fields
 * tag by tag, skipping unknown tags by their length. applyTo adds a one-cell hyperlink from the
 * first link entry, stores the text, and applies run fonts only when the cell is not a formula and
 * no hyperlink was added. readHyperlink walks a separate record the same way until it meets tag 1.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

class CellRichText {

    /**
     * The constructor sets this to 3, and it stays 3 unless the record carries tag 1.
     */
    int offset;
    String text;
    boolean enabled;
    /**
     * Each run is a ListParser entry whose tag is the starting character index and whose payload
     * is resolved to a style.
     */
    ArrayList runs;
    ArrayList links;
    private SheetContext2 context;
    private DrawingContext reader;

    CellRichText(DrawingContext reader) {
        this.reader = reader;
        this.offset = 3;
    }

    void applyTo(Cell target) throws Exception {
        boolean hasHyperlink = false;

        if (links != null && links.size() > 0) {
            ListParser entry = (ListParser) links.get(0);
            if (entry.payload != null) {
                ConnectionInfo connInfo = ConnectionInfo.read(reader, context,
                        entry.payload.index);
                if (connInfo != null) {
                    target.owner.worksheet.getHyperlinks().add(
                            target.getRow(), target.getColumn(), 1, 1,
                            connInfo.address);
                    hasHyperlink = true;
                }
            }
        }

        target.putValue(4, this.text);

        if (target.isFormula()) {
            return;
        }

        // A cell that received a hyperlink keeps its text without run fonts.
        if (hasHyperlink || runs == null) {
            return;
        }

        // Each run's font applies up to the start of the next run, the last one to the end of the text.
        for (int i = 0; i < runs.size(); ++i) {
            ListParser run = (ListParser) runs.get(i);
            Style font = reader.resolveStyle(run.payload, context);
            if (font != null) {
                // Run ranges are half-open: for a text of length 11 with runs starting at 0 and 6,
                // the first run covers 6 characters and the second covers the remaining 5.
                int end = this.text.length();
                if (i + 1 < runs.size()) {
                    end = ((ListParser) runs.get(i + 1)).tag;
                }
                target.characters(run.tag, end - run.tag).getFont().applyFrom(font.getFont(), null);
            }
        }
    }

    static SheetSection readHyperlink(DrawingContext reader,
                                      SheetContext2 context, int offset) throws Exception {
        BiffReader record = reader.openRecord(offset, 6218, context, true);
        if (record == null) {
            return null;
        }
        while (true) {
            BiffToken tok = record.readHeader();
            switch (tok.type) {
                case 0:
                    return null;
                case 1:
                    return SheetSection.read(record);
                default:
                    // Unknown tags are skipped by their declared length so the next header is read
                    // at the right position; tag 0 ends the record without a section.
                    record.skip(tok.length);
            }
        }
    }

    static CellRichText findRichText(DrawingContext reader,
                                     SheetContext2 context, int offset) throws Exception {
        BiffReader record = reader.openRecord(offset,
                new int[]{2001, 2005}, context, true);
        if (record == null) {
            return null;
        }
        return parseRichText(reader, record, 1);
    }

    static CellRichText parseRichText(DrawingContext reader,
                                      BiffReader record, int flags) {
        CellRichText result = new CellRichText(reader);
        result.context = reader.sheetContext;

        // A negative flags value skips a prefix before the first tag header; findRichText passes
        // 1, so that path never skips it.
        if (flags < 0) {
            record.skipPrefix();
        }

        while (true) {
            BiffToken tok = record.readHeader();
            switch (tok.type) {
                case 0:
                    return result;
                case 1:
                    result.offset = record.readInt();
                    break;
                case 3:
                    result.text = record.readString();
                    if (result.text != null) {
                        // U+2028 line separators become newlines, so the cell text carries
                        // ordinary line breaks.
                        result.text = result.text.replace('\u2028', '\n');
                    }
                    break;
                case 8:
                    result.runs = ListParser.parseList(record);
                    break;
                case 10:
                    result.enabled = record.readBoolean();
                    break;
                case 11:
                    result.links = ListParser.parseList(record);
                    break;
                default:
                    record.skip(tok.length);
            }
        }
    }
}
