/*
 * Renders table rows as HTML: a row rendered while the base layout is empty also opens the table,
 * each row becomes a tr, and getDescription closes the table and resets the layout.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class HtmlTableRenderer extends TableLayout {

    @Override
    public String getDescription() {
        if (isEmpty()) {
            return StringExtensions.Empty;
        }
        reset();
        return "</table>";
    }

    protected String renderRow(TableRow row, RenderOptions context) {
        msStringBuilder tableRow = new msStringBuilder();
        if (isEmpty()) {
            tableRow.append("<table border=\"1\">");
        }
        tableRow.append("<tr>");
        for (int i = 0; i < row.getCount(); i++) {
            TableCell cell = row.getCell(i);
            // Only cells whose own row index equals the row's are written, and cells carrying
            // another row index, such as one starting in an earlier row, are skipped; a cell with
            // rowSpan 2 and text x gives <td rowspan="2">x</td>.
            if (cell.getRowIndex() == row.getRowIndex()) {
                tableRow.append("<td");
                if (cell.getRowSpan() > 1) {
                    tableRow.appendFormat(" rowspan=\"{0}\"", cell.getRowSpan());
                }
                if (cell.getColumnSpan() > 1) {
                    tableRow.appendFormat(" colspan=\"{0}\"", cell.getColumnSpan());
                }
                // Cell text is inserted as is; empty or null text gives a self-closing <td/>.
                if (StringExtensions.isNullOrEmpty((cell).getText())) {
                    tableRow.append("/>");
                } else {
                    tableRow.appendFormat(">{0}</td>", cell.getText());
                }
            }
        }
        tableRow.append("</tr>");
        return tableRow.toString();
    }

    @Override
    protected String renderItem(Object item, RenderOptions context) {
        return renderRow((TableRow) item, context);
    }
}
