/*
 * Holds a cell's text as an array of lines and hands them out one at a time: readLine returns the
 * next line and advances, then returns null once all getCount lines are read.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.a;

public final class TableCellText {
    private final String[] lines;
    private int lineIndex;

    public TableCellText(String text) {
        this(text, null);
    }

    public TableCellText(String text, Integer maxLineLength) {
        this.lines = bf.b(text, maxLineLength);
    }

    public TableCellText(String[] lines) {
        // A null or empty array gives zero lines, so the first readLine returns null; in the other
        // constructors lineIndex starts at zero by default.
        if (lines == null || lines.length == 0) {
            this.lines = new String[0];
        } else {
            this.lines = new String[lines.length];
            a.a(a.bl(lines), a.bl(this.lines), lines.length);
        }
        this.lineIndex = 0;
    }

    public int getCount() {
        return this.lines.length;
    }

    public String readLine() {
        String value = null;
        if (lineIndex < this.lines.length) {
            value = this.lines[lineIndex];
            this.lineIndex++;
        }

        return value;
    }
}
