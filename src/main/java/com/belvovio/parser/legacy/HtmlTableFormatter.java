/*
 * Renders table rows as HTML, opening a bordered table before the first row and closing it in
 * closeTable. Whether a table is open is judged by the base class's isEmpty. closeTable resets the
 * base state when it closes a table.
 */
package com.belvovio.parser.legacy;

/**
 * Provides methods to format tables to strings in a HTML format.
 */
public final class HtmlTableFormatter extends TableFormatter
{
    /**
     * Initializes a new instance of the {@link HtmlTableFormatter} class.
     */
    public HtmlTableFormatter()
	{
    }

    /**
     * Closes table representation in a HTML format.
     */
    @Override
    public String closeTable()
	{
        if (this.isEmpty())
		{
            // Nothing was opened, so there is nothing to close.
            return com.belvovio.parser.internal.core.compat.ms.System.Strings.Empty;
		}

        this.reset();
        return "</table>";
    }

    @Override
    protected String formatText(TableRow row, DocumentPartOptions documentPartOptions)
	{
        com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder builder = new com.belvovio.parser.internal.core.compat.ms.System.Text.StringBuilder();
        if (this.isEmpty())
		{
            builder.append("<table border=\"1\">");
		}

        builder.append("<tr>");
        for (int cellIndex = 0; cellIndex < row.getCount(); cellIndex++)
		{
            TableCell cell = row.get_Item(cellIndex);
            // Cells whose row index differs from the row's own are skipped and produce no cell
            // element.
            if (cell.getRowIndex() == row.getRowIndex())
            {
                builder.append("<td");
                // Span attributes are written only for spans above 1; for example, rowSpan 2 with
                // columnSpan 1 gives <td rowspan="2">.
                if (cell.getRowSpan() > 1)
				{
                    builder.appendFormat(" rowspan=\"{0}\"", com.belvovio.parser.internal.core.compat.ms.lang.Operators.boxing(cell.getRowSpan()));
				}

                if (cell.getColumnSpan() > 1)
                {
                    builder.appendFormat(" colspan=\"{0}\"", com.belvovio.parser.internal.core.compat.ms.lang.Operators.boxing(cell.getColumnSpan()));
                }

                if (com.belvovio.parser.internal.core.compat.ms.System.Strings.isNullOrEmpty(cell.getText()))
                {
                    // A null or empty cell text gives a self-closing <td/> instead of an opening
                    // and closing pair.
                    builder.append("/>");
                }
                else
                {
                    builder.appendFormat(">{0}</td>", cell.getText());
                }
            }
        }

        builder.append("</tr>");
        return builder.toString();
    }
}
