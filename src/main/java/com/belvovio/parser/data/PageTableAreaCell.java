package com.belvovio.parser.data;

/**
 * A table cell: its grid position, its spans and the text area it holds.
 */
public final class PageTableAreaCell extends PageArea {
    private final int rowIndex;
    private final int columnIndex;
    private final PageTextArea textArea;
    private final int rowSpan;
    private final int columnSpan;

    public PageTableAreaCell(int rowIndex, int columnIndex, PageTextArea textArea, int rowSpan, int columnSpan) {
        super(textArea.getPage(), textArea.getRectangle());
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.textArea = textArea;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public String getText() {
        return textArea.getText();
    }

    public PageTextArea getTextArea() {
        return textArea;
    }
}
