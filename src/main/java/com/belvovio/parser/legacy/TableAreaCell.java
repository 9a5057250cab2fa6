/*
 * Placement of a TextArea in a TableArea grid: its top-left row and column and how many rows and
 * columns it spans. The setters are private and called only by the constructor, so these values
 * are fixed once built.
 */
package com.belvovio.parser.legacy;

public final class TableAreaCell
{
    private TextArea textArea;
    private int row;
    private int column;
    private int rowSpan;
    private int columnSpan;

    public TableAreaCell(TextArea textArea, int row, int column)
    {
        // Defaults to a span of one row and one column.
        this(textArea, row, column, 1, 1);
    }

    public TableAreaCell(TextArea textArea, int row, int column, int rowSpan, int columnSpan)
    {
        // A null text area is rejected. Row, column and spans are stored as given, with no range
        // checks, and TableArea loops over them directly.
        if (textArea == null)
            throw new ArgumentNullException("textArea");

        setTextArea(textArea);
        setRow(row);
        setColumn(column);
        setRowSpan(rowSpan);
        setColumnSpan(columnSpan);
    }

    public TextArea getTextArea()
    {
        return textArea;
    }

    private void setTextArea(TextArea value)
    {
        textArea = value;
    }

    public int getRow()
    {
        return row;
    }

    private void setRow(int value)
    {
        row = value;
    }

    public int getColumn()
    {
        return column;
    }

    private void setColumn(int value)
    {
        column = value;
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    private void setRowSpan(int value)
    {
        rowSpan = value;
    }

    public int getColumnSpan()
    {
        return columnSpan;
    }

    private void setColumnSpan(int value)
    {
        columnSpan = value;
    }
}
