/*
 * Splits the text once, at construction, by DateTimeFormatter.splitLines with an optional width,
 * then hands the lines out in order.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Nullable;

final class CellWidth {
    private final String[] lines;
    private int lineIndex;

    public CellWidth(String text, Nullable<Integer> width) {
        this.lines = DateTimeFormatter.splitLines(text, width);
    }

    public final int getCount() {
        return this.lines.length;
    }

    public final String readLine() {
        // After the last line, each call returns null; the cursor never rewinds.
        if (this.lineIndex < this.lines.length) {
            String result = this.lines[this.lineIndex];
            this.lineIndex++;
            return result;
        }
        return null;
    }
}
