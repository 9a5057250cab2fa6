/*
 * Renders table rows as Markdown pipe rows. The first row becomes the header: its column count is
 * stored, and a '---' separator row follows it. Later rows with fewer columns are padded with
 * empty cells to that count. Cell text is flattened to one line with pipes escaped.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.runtime.ms.System.Environment;
import com.belvovio.parser.internal.compat.runtime.ms.System.IO.StringReader;
import com.belvovio.parser.internal.compat.runtime.ms.System.Strings;
import com.belvovio.parser.internal.compat.runtime.ms.System.Text.StringBuilder;

public final class MarkdownTableFormatter extends TableFormatter {
    
    private int columnCount;
    private boolean isFirstRow;

    @Override
    public String closeTable() {
        if (isEmpty()) {
            return Strings.Empty;
        }
        // Still true when only the header row was written. In that case an empty body row of
        // columnCount cells is added, followed by a blank line.
        if (isFirstRow) {
            StringBuilder builder = new StringBuilder();
            builder.append("|");
            for (int i = 0; i < columnCount; ++i) {
                builder.append(" |");
            }
            builder.appendLine();
            builder.appendLine();
            return builder.toString();
        }
        return Environment.get_NewLine();
    }

    @Override
    protected String formatText(TableRow row, DocumentPartOptions partOptions) {
        isFirstRow = getPreviousItem() == null;
        StringBuilder builder = new StringBuilder();
        int columnCount = 0;
        builder.append("|");
        for (int idx = 0; idx < row.getCount(); ++idx) {
            TableCell cell = row.get_Item(idx);
            builder.append(" ");
            // Cells merged down from an earlier row print no text. A cell spanning n columns
            // writes n pipes, leaving n-1 empty columns. The local count ends as the last cell's
            // index plus span: cells at column 0 and at column 1 with span 2 give 3.
            builder.append(cell.getRowIndex() == row.getRowIndex() ? formatCellText(cell.getText()) : Strings.Empty);
            for (int mergeIdx = 0; mergeIdx < cell.getColumnSpan(); ++mergeIdx) {
                builder.append(" |");
            }
            columnCount = cell.getColumnSpan() + cell.getColumnIndex();
        }
        if (!isFirstRow && columnCount < this.columnCount) {
            for (int idx = columnCount; idx < this.columnCount; ++idx) {
                builder.append(" |");
            }
        }
        builder.appendLine();
        if (isFirstRow) {
            this.columnCount = columnCount;
            builder.append("|");
            for (int idx = 0; idx < columnCount; ++idx) {
                builder.append(" --- |");
            }
            builder.appendLine();
        }
        return builder.toString();
    }
    
    private static String formatCellText(String text)
    {
        String result;
        if (Strings.isNullOrEmpty(text)) {
            result = Strings.Empty;
        } else if (Strings.contains(text, Environment.get_NewLine())) {
            StringBuilder builder = new StringBuilder();
            StringReader reader = new StringReader(text);
            try {
                String line = reader.readLine();
                while (line != null) {
                    // Lines are joined by single spaces. An empty line still adds its separator,
                    // so 'a', '', 'b' become 'a  b'.
                    if (builder.getLength() > 0) {
                        builder.append(" ");
                    }
                    if (!Strings.equals(line, Strings.Empty)) {
                        builder.append(Strings.replace(line, "|", "\\|"));
                    }

                    line = reader.readLine();
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
            result = builder.toString();
        } else {
            result = Strings.replace(text, "|", "\\|");
        }
        // Trimming removes spaces left by leading or trailing empty lines.
        return Strings.trim(result);
    }
}
