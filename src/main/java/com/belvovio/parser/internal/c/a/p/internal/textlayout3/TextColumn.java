package com.belvovio.parser.internal.c.a.p.internal.textlayout3;

import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runs.ContentRun;

/**
 * Group of text runs found in the column.
 */
public class TextColumn {
    private RowMap cells;
    private double start;
    private double end;

    /**
     * Creates the empty column at the given start position.
     */
    public TextColumn(double start) {
        this.cells = new RowMap();
        // The end is not set here and stays 0 until setEnd is called, so getWidth and getCenter
        // depend on that call.
        this.start = start;
    }

    public RowMap getCells() {
        return this.cells;
    }

    /**
     * Sets the line groups of the column.
     */
    void setCells(RowMap value) {
        this.cells = value;
    }

    /**
     * The result is negative while the end is still unset or lies before the start.
     */
    public double getWidth() {
        return this.getEnd() - this.getStart();
    }

    public double getStart() {
        return this.start;
    }

    /**
     * Column end position.
     */
    double getEnd() {
        return this.end;
    }

    void setEnd(double value) {
        this.end = value;
    }

    /**
     * Returns the center position of column
     */
    double getCenter() {
        // The midpoint between start and end. For example, start 10 and end 30 give 20.
        return this.getStart() + (this.getEnd() - this.getStart()) / 2;
    }

    /**
     * Gets all text runs from a given column.
     */
    public GenericList<ContentContext> getTextRuns() {
        // Collects the distinct content runs in row-map order, keeping the first occurrence of
        // each. The containsItem check makes this quadratic in the number of runs.
        GenericList<ContentContext> textRuns = new GenericList<ContentContext>();
        for (DictionaryEntry2<Double, LineGroup> rowMapEntry : this.cells) {
            LineGroup runs = rowMapEntry.getValue();
            for (TextLine line : runs) {
                for (int i = 0; i < line.getStyle().size(); i++) {
                    ContentRun run = line.getStyle().getRun(i);
                    for (ContentContext contentRun : run) {
                        if (!textRuns.containsItem(contentRun)) {
                            textRuns.addItem(contentRun);
                        }
                    }
                }
            }
        }

        return textRuns;
    }
}
