package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's ImageOrPrintOptions: the settings a SheetRender is given.
 * The plain stand-in SheetRender renders nothing, so they are only kept.
 */
public class ImageOrPrintOptions {
    private int imageType;
    private int horizontalResolution;
    private int verticalResolution;
    private boolean onlyArea;
    private boolean onePagePerSheet;
    private int desiredWidth;
    private int desiredHeight;

    public void setImageType(int value) {
        imageType = value;
    }

    public void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    public void setVerticalResolution(int value) {
        verticalResolution = value;
    }

    public void setOnlyArea(boolean value) {
        onlyArea = value;
    }

    public void setOnePagePerSheet(boolean value) {
        onePagePerSheet = value;
    }

    public void setDesiredSize(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }
}
