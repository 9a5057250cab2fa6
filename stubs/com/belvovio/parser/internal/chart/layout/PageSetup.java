package com.belvovio.parser.internal.chart.layout;

import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;

/**
 * Stand-in for the spreadsheet engine's PageSetup: paper size (with orientation) and margins in
 * inches, and the print area, of an Apache POI sheet. Paper sizes other than Letter, Legal, A3, A4
 * and A5 count as Letter.
 */
public class PageSetup {
    private final Worksheet worksheet;

    PageSetup(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    public double getPaperWidth() {
        return paper()[worksheet.getSheet().getPrintSetup().getLandscape() ? 1 : 0];
    }

    public double getPaperHeight() {
        return paper()[worksheet.getSheet().getPrintSetup().getLandscape() ? 0 : 1];
    }

    public double getLeftMarginInch() {
        return worksheet.getSheet().getMargin(PageMargin.LEFT);
    }

    public double getRightMarginInch() {
        return worksheet.getSheet().getMargin(PageMargin.RIGHT);
    }

    public double getTopMarginInch() {
        return worksheet.getSheet().getMargin(PageMargin.TOP);
    }

    public double getBottomMarginInch() {
        return worksheet.getSheet().getMargin(PageMargin.BOTTOM);
    }

    public void setPrintArea(String area) {
        worksheet.getWorkbook().getBook().setPrintArea(worksheet.getIndex(), area);
    }

    // Portrait width and height in inches
    private double[] paper() {
        switch (worksheet.getSheet().getPrintSetup().getPaperSize()) {
            case PrintSetup.LEGAL_PAPERSIZE:
                return new double[] {8.5, 14};
            case PrintSetup.A3_PAPERSIZE:
                return new double[] {11.69, 16.54};
            case PrintSetup.A4_PAPERSIZE:
                return new double[] {8.27, 11.69};
            case PrintSetup.A5_PAPERSIZE:
                return new double[] {5.83, 8.27};
            default:
                return new double[] {8.5, 11};
        }
    }
}
