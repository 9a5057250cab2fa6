package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's ImageOrPrintOptions: the settings a SheetRender is given.
 * The plain stand-in SheetRender renders nothing, so the settings made here go no further.
 */
public class ImageOrPrintOptions {
    public void setImageType(int value) {
    }

    public void setHorizontalResolution(int value) {
    }

    public void setVerticalResolution(int value) {
    }

    public void setOnlyArea(boolean value) {
    }

    public void setOnePagePerSheet(boolean value) {
    }

    public void setDesiredSize(int width, int height) {
    }
}
