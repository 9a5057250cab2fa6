package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's ImageOrPrintOptions: the settings a SheetRender is given.
 * Image types: 5 JPEG, 6 PNG, 7 BMP. The plain stand-in SheetRender draws each sheet as one page, so
 * "only area" and "one page per sheet" go no further.
 */
public class ImageOrPrintOptions {
    int imageType = 6;
    int horizontalResolution = 96;
    int verticalResolution = 96;
    int desiredWidth;
    int desiredHeight;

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
    }

    public void setOnePagePerSheet(boolean value) {
    }

    public void setDesiredSize(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }
}
