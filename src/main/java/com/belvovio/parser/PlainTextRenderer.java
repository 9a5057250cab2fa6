/*
 * Renders table rows as pipe-delimited Markdown-style table text, one line per row. formatRow
 * writes each row and, for the first row, a "| --- |" separator line. headerPending and
 * columnCount are set by formatRow and read both by later formatRow calls and by getDescription.
 * Later rows are padded with empty cells up to the header's column count. getDescription returns
 * nothing when no row was rendered, an empty body row when only the header was written, and a line
 * break otherwise.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class PlainTextRenderer extends TableLayout {

    /**
     * True when the last formatRow call rendered the first row, because no earlier item existed at
     * that point.
     */
    private boolean headerPending;
    /**
     * The number of columns covered by the header row. Body rows narrower than this are padded up
     * to it.
     */
    private int columnCount;

    public PlainTextRenderer() {
    }

    @Override
    public String getDescription() {
        if (isEmpty()) {
            return StringExtensions.Empty;
        }

        // With a three-column header only, this produces "| | | |" followed by two line breaks.
        if (headerPending) {
            // Only the header row was rendered; close the table with an empty row.
            msStringBuilder sb = new msStringBuilder();
            sb.append("|");

            int i = 0;
            while (i < columnCount) {
                sb.append(" |");
                i++;
            }

            sb.appendLine();
            sb.appendLine();
            return sb.toString();
        }

        return Environment.get_NewLine();
    }

    protected String formatRow(TableRow row, RenderOptions context) {
        // The first row is rendered as the table header and fixes the column count.
        int lastColumnIndex = 0;        
        // getLastItem() is null only before any row has been rendered, so the current row becomes
        // the header.
        headerPending = (getLastItem() == null);

        msStringBuilder sb = new msStringBuilder();

        sb.append("|");
        for (int i = 0; i < row.getCount(); i++) {
            TableCell cell = row.getCell(i);
            sb.append(" ");
            // A cell whose row index differs from the row's own index started in an earlier row.
            // It is written empty, so it keeps its column slot without repeating its text.
            sb.append(cell.getRowIndex() == row.getRowIndex() ? escapeCell(cell.getText()) : StringExtensions.Empty);

            int j = 0;
            // Each spanned column adds one separator, so a cell spanning 2 columns renders as "
            // text | |".
            while (j < cell.getColumnSpan()) {
                sb.append(" |");
                j++;
            }

            // Ends as one past the last column covered. For example, a final cell at column 3
            // spanning 2 gives 5.
            lastColumnIndex = cell.getColumnSpan() + cell.getColumnIndex();
        }

        // Only body rows are padded. A header row has not yet set columnCount, and rows wider than
        // the header are left as they are.
        if(!headerPending && lastColumnIndex < columnCount) {
            for (int i = lastColumnIndex; i < columnCount; i++) {
                sb.append(" |");
            }
        }
        
        sb.appendLine();

        if (headerPending) {
            this.columnCount = lastColumnIndex;

            sb.append("|");
            for (int i = 0; i < lastColumnIndex; i++) {
                sb.append(" --- |");
            }

            sb.appendLine();
        }

        return sb.toString();
    }

    /**
     * Multi-line text is joined into one line with single spaces, and an empty line still adds one
     * separating space. Pipes are escaped so they do not split the cell, and the result is
     * trimmed. For example, "a" NL "b|c" becomes "a b\|c".
     */
    private static String escapeCell(String s) {
        if (StringExtensions.isNullOrEmpty(s)) {
            return StringExtensions.Empty;
        }

        if (StringExtensions.contains(s, Environment.get_NewLine())) {
            msStringBuilder sb = new msStringBuilder();
            StringReader reader = new StringReader(s);
            try {
                String line = reader.readLine();
                while (line != null) {
                    if (sb.getLength() > 0) {
                        sb.append(" ");
                    }

                    if (!StringExtensions.equals(line, StringExtensions.Empty)) {
                        sb.append(line);
                    }
                    line = reader.readLine();
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }

            // Escaping happens after joining so that pipes on every line are covered.
            s = StringExtensions.replace(sb.toString(), "|", "\\|");
        } else {
            s = StringExtensions.replace(s, "|", "\\|");
        }

        return StringExtensions.trim(s);
    }

    @Override
    protected String renderItem(Object element, RenderOptions ctx) {
        return this.formatRow((TableRow) element, ctx);
    }

}
