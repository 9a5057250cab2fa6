package com.belvovio.parser.internal.chart.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Plain stand-in for the spreadsheet engine's SheetRender: no served library lays out or renders
 * spreadsheet pages. Each sheet is one page of its paper size. toImage draws it with Java 2D, inside
 * the margins from its top-left corner: the cells of the print area (else of the used range) at their
 * columns' widths and rows' heights, with grey grid lines and each cell's shown value in black, and
 * the pictures at their place; what passes the page's edge is cut. The image is at the options'
 * resolution, or stretched to their desired size, and written with javax.imageio. It does not look
 * like the page a spreadsheet program prints.
 */
public class SheetRender {
    private final Worksheet worksheet;
    private final ImageOrPrintOptions options;

    public SheetRender(Worksheet worksheet, ImageOrPrintOptions options) {
        this.worksheet = worksheet;
        this.options = options;
    }

    /**
     * Always 1 here, unlike the engine's renderer, which splits a sheet into as many pages as its
     * print settings give.
     */
    public int getPageCount() {
        return 1;
    }

    // {width, height}
    public float[] getPageSizeInch(int pageIndex) {
        PageSetup pageSetup = worksheet.getPageSetup();
        return new float[] {(float) pageSetup.getPaperWidth(), (float) pageSetup.getPaperHeight()};
    }

    /**
     * pageIndex is ignored, so every index draws the same page.
     */
    public void toImage(int pageIndex, OutputStream stream) throws Exception {
        PageSetup setup = worksheet.getPageSetup();
        Cells cells = worksheet.getCells();
        // The page is drawn in pixels at 96 dpi, as the sheet's places are measured
        double pageWidth = setup.getPaperWidth() * 96, pageHeight = setup.getPaperHeight() * 96;
        int width = options.desiredWidth > 0 ? options.desiredWidth : (int) Math.round(setup.getPaperWidth() * options.horizontalResolution);
        int height = options.desiredHeight > 0 ? options.desiredHeight : (int) Math.round(setup.getPaperHeight() * options.verticalResolution);
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(image.getWidth() / pageWidth, image.getHeight() / pageHeight);
        g.translate(setup.getLeftMarginInch() * 96, setup.getTopMarginInch() * 96);
        g.clip(new Rectangle2D.Double(0, 0, pageWidth - (setup.getLeftMarginInch() + setup.getRightMarginInch()) * 96,
                pageHeight - (setup.getTopMarginInch() + setup.getBottomMarginInch()) * 96));
        String printArea = worksheet.getWorkbook().getBook().getPrintArea(worksheet.getIndex());
        CellRangeAddress area = printArea != null ? CellRangeAddress.valueOf(printArea.substring(printArea.lastIndexOf('!') + 1).split(",")[0])
                : new CellRangeAddress(0, cells.getMaxRow(), 0, cells.getMaxColumn());
        double x0 = worksheet.columnsPixels(area.getFirstColumn()), y0 = worksheet.rowsPixels(area.getFirstRow());
        g.translate(-x0, -y0);
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 14));
        double y = y0;
        for (int r = area.getFirstRow(); r <= area.getLastRow(); r++) {
            double x = x0, h = worksheet.rowPixels(r);
            for (int c = area.getFirstColumn(); c <= area.getLastColumn(); c++) {
                double w = worksheet.getSheet().getColumnWidthInPixels(c);
                g.setColor(Color.LIGHT_GRAY);
                g.draw(new Rectangle2D.Double(x, y, w, h));
                g.setColor(Color.BLACK);
                g.drawString(cells.get(r, c).getStringValue(), (float) x + 2, (float) (y + h) - 4);
                x += w;
            }
            y += h;
        }
        for (Picture picture : worksheet.getPictures()) {
            BufferedImage drawn = ImageIO.read(new MemoryCacheImageInputStream(new ByteArrayInputStream(picture.getData())));
            // a picture javax.imageio can't read (EMF, WMF, PICT) is left out
            if (drawn != null)
                g.drawImage(drawn, picture.getX(), picture.getY(), picture.getWidth(), picture.getHeight(), null);
        }
        g.dispose();
        ImageOutputStream output = new MemoryCacheImageOutputStream(stream);
        try {
            // Any other image type comes out as PNG here, unlike the engine, which writes the type
            // asked for.
            ImageIO.write(image, options.imageType == 5 ? "jpeg" : options.imageType == 7 ? "bmp" : "png", output);
        } finally {
            output.close();
        }
    }
}
