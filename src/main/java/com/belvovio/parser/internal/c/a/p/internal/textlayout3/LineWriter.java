/*
 * Collects laid-out characters in a grid of row builders and writes them to a stream. setCharAt
 * creates and space-pads rows on demand. writeTo takes the rows from the start line onward,
 * removes the smallest shared left indent, and writes each row as a line, sending the final row
 * through writeLastLine.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout3;

import com.belvovio.parser.internal.c.a.p.TextEncodingInternal;
import com.belvovio.parser.internal.text.justify.SegmentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.TextStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

/**
 * Handles output of lines produced by text layouter
 */
public class LineWriter {
    /**
     * Starting char width; TextLayouter passes its integer part as the fallback to its size
     * histogram and then replaces it with the result.
     */
    private double charWidth = 6;
    private GenericList<TextBuilder2> lines = new GenericList<TextBuilder2>();
    /**
     * Rows before this index are left out of both the indent search and the output in writeTo.
     */
    private int startLine = 0;

    /**
     * Fixed at 600; TextLayouter multiplies it by the char width over 1000, so a char width of 10
     * gives a line width of 6.
     */
    public double getMaxWidth() {
        return 600;
    }

    public double getCharWidth() {
        return charWidth;
    }

    public void setCharWidth(double charWidth) {
        this.charWidth = charWidth;
    }

    /**
     * Gets the start line
     */
    public int getStartLine() {
        return startLine;
    }

    /**
     * Sets the start line
     */
    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    /**
     * Pads the row to col characters and then appends ch. On a shorter row ch lands at index col:
     * an empty row with col 3 gets three spaces, then ch at index 3. On a row that is already col
     * or more long, ch goes at the end instead. Missing rows up to row are created empty.
     */
    public void setCharAt(int row, int col, char ch) {
        this.padLine(row, col);
        lines.get_Item(row).append(ch);
    }

    public void writeTo(Stream stream, TextEncodingInternal encoding) {
        TextStreamWriter sw = new TextStreamWriter(stream, encoding.getInternalFormat());
        try {
            // Smallest number of leading characters before the content, taken over rows that are
            // not blank and whose trimmed text does not start with StringHelper.LINE_PREFIX.
            int minInset = Integer.MAX_VALUE;
            for (int i = this.startLine; i < lines.size(); i++) {
                String line = lines.get_Item(i).toString();
                String trimmed = StringHelper.trimChars(line, new char[]{' '});
                if (trimmed == null || trimmed.length() == 0 || StringHelper.startsWith(trimmed, StringHelper.LINE_PREFIX)) {
                    continue;
                }
                // Finding the trimmed text in the raw row gives its leading space count, e.g. 3
                // for "   ab ".
                int inset = StringHelper.indexOf(line, trimmed);
                if (inset >= 0 && minInset > inset) {
                    minInset = inset;
                }
            }
            // No row was counted, so nothing is cut.
            if (minInset == Integer.MAX_VALUE) {
                minInset = 0;
            }

            for (int i = this.startLine; i < lines.size(); i++) {
                TextBuilder2 lineBuilder = lines.get_Item(i);
                String line = lineBuilder.toString();
                // Rows no longer than the inset, such as all-space rows, are written unchanged
                // rather than cut.
                String dentedLine = line.length() > minInset ? StringHelper.substring(lineBuilder.toString(), minInset) : line;
                SegmentBuilder sb = new SegmentBuilder();
                sb.append(dentedLine);
                String lineOut = sb.build();
                // The final row is found by its index in the whole list, not in the written range.
                if (i == lines.size() - 1) {
                    sw.writeLastLine(lineOut);
                } else {
                    sw.writeLine(lineOut);
                }
            }
        } finally {
            // Closing in finally releases the writer on failure too.
            sw.close();
        }
    }

    private void padLine(int line, int col) {
        // ensure line is present
        if (lines.size() < line + 1) {
            for (int i = lines.size(); i < line + 1; i++) {
                lines.addItem(new TextBuilder2());
            }
        }

        // pad line with spaces up to the given column
        TextBuilder2 sb = lines.get_Item(line);
        // Pads only when the row is shorter than col, adding col minus length spaces.
        if (sb.length() - 1 < col - 1) {
            sb.append(' ', (col - 1) - (sb.length() - 1));
        }
    }
}
