package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's Hyperlink: a link of a cell area or a shape, read from Apache
 * POI.
 */
public class Hyperlink {
    private final String address;
    private final CellArea area;
    private final String textToDisplay;

    Hyperlink(String address, CellArea area, String textToDisplay) {
        this.address = address;
        this.area = area;
        this.textToDisplay = textToDisplay;
    }

    public String getAddress() {
        return address;
    }

    public CellArea getArea() {
        return area;
    }

    public String getTextToDisplay() {
        return textToDisplay;
    }
}
