package com.belvovio.parser.internal.chart.layout;

import java.io.OutputStream;

/**
 * Plain stand-in for the spreadsheet engine's SheetRender. No served library lays out or renders
 * spreadsheet pages, so this one does neither: it counts each sheet as one page of the sheet's paper
 * size, and toImage throws UnsupportedOperationException.
 */
public class SheetRender {
    private final Worksheet worksheet;

    public SheetRender(Worksheet worksheet, ImageOrPrintOptions options) {
        this.worksheet = worksheet;
    }

    public int getPageCount() {
        return 1;
    }

    // {width, height}
    public float[] getPageSizeInch(int pageIndex) {
        PageSetup pageSetup = worksheet.getPageSetup();
        return new float[] {(float) pageSetup.getPaperWidth(), (float) pageSetup.getPaperHeight()};
    }

    public void toImage(int pageIndex, OutputStream stream) throws Exception {
        throw new UnsupportedOperationException("Spreadsheet pages are not rendered: no page renderer is available for spreadsheets");
    }
}
