package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.ObjectData;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;

/**
 * Stand-in for the spreadsheet engine's Worksheet over an Apache POI sheet: its cells, hyperlinks,
 * and the text shapes, pictures and OLE objects of its drawing (top level only).
 */
public class Worksheet {
    private final Workbook workbook;
    private final Sheet sheet;
    private final int index;
    private final Cells cells;
    private ArrayList<Hyperlink> hyperlinks;
    private ArrayList<Shape> shapes;
    private ArrayList<Picture> pictures;
    private ArrayList<OleObject> oleObjects;

    Worksheet(Workbook workbook, Sheet sheet, int index) {
        this.workbook = workbook;
        this.sheet = sheet;
        this.index = index;
        this.cells = new Cells(this);
    }

    public String getName() {
        return sheet.getSheetName();
    }

    public int getIndex() {
        return index;
    }

    public Cells getCells() {
        return cells;
    }

    public PageSetup getPageSetup() {
        return new PageSetup(this);
    }

    // Read on first use; the enumerator looks a cell's link up in it for each cell
    public ArrayList<Hyperlink> getHyperlinks() {
        if (hyperlinks != null)
            return hyperlinks;
        ArrayList<Hyperlink> result = new ArrayList<>();
        for (org.apache.poi.ss.usermodel.Hyperlink link : sheet.getHyperlinkList()) {
            CellArea area = new CellArea(new CellRangeAddress(link.getFirstRow(), link.getLastRow(), link.getFirstColumn(), link.getLastColumn()));
            // Without a label the link shows the text of its first cell
            String text = link.getLabel() == null || link.getLabel().isEmpty()
                    ? cells.get(link.getFirstRow(), link.getFirstColumn()).getStringValue() : link.getLabel();
            result.add(new Hyperlink(link.getAddress(), area, text));
        }
        hyperlinks = result;
        return result;
    }

    public ArrayList<Shape> getShapes() {
        readDrawing();
        return shapes;
    }

    public ArrayList<Picture> getPictures() {
        readDrawing();
        return pictures;
    }

    public ArrayList<OleObject> getOleObjects() {
        readDrawing();
        return oleObjects;
    }

    Workbook getWorkbook() {
        return workbook;
    }

    Sheet getSheet() {
        return sheet;
    }

    private void readDrawing() {
        if (shapes != null)
            return;
        shapes = new ArrayList<>();
        pictures = new ArrayList<>();
        oleObjects = new ArrayList<>();
        Drawing<?> drawing = sheet.getDrawingPatriarch();
        if (drawing == null)
            return;
        for (org.apache.poi.ss.usermodel.Shape shape : drawing) {
            if (shape instanceof ObjectData)
                oleObjects.add(new OleObject((ObjectData) shape));
            else if (shape instanceof org.apache.poi.ss.usermodel.Picture)
                pictures.add(new Picture((org.apache.poi.ss.usermodel.Picture) shape, place(shape)));
            else if (shape instanceof XSSFSimpleShape || shape instanceof HSSFSimpleShape)
                shapes.add(new Shape(this, shape, place(shape)));
        }
    }

    /**
     * Pixel bounds of a cell-anchored shape: {x, y, width, height} from the sheet's top-left corner.
     * XLSX offsets are in EMU, XLS offsets in 1/1024 of the column width and 1/256 of the row height.
     */
    private double[] place(org.apache.poi.ss.usermodel.Shape shape) {
        if (!(shape.getAnchor() instanceof ClientAnchor))
            return new double[4];
        ClientAnchor anchor = (ClientAnchor) shape.getAnchor();
        boolean emu = anchor instanceof XSSFClientAnchor;
        double left = emu ? anchor.getDx1() / (double) Units.EMU_PER_PIXEL : anchor.getDx1() / 1024.0 * sheet.getColumnWidthInPixels(anchor.getCol1());
        double top = emu ? anchor.getDy1() / (double) Units.EMU_PER_PIXEL : anchor.getDy1() / 256.0 * rowPixels(anchor.getRow1());
        double right = emu ? anchor.getDx2() / (double) Units.EMU_PER_PIXEL : anchor.getDx2() / 1024.0 * sheet.getColumnWidthInPixels(anchor.getCol2());
        double bottom = emu ? anchor.getDy2() / (double) Units.EMU_PER_PIXEL : anchor.getDy2() / 256.0 * rowPixels(anchor.getRow2());
        double x = columnsPixels(anchor.getCol1()) + left;
        double y = rowsPixels(anchor.getRow1()) + top;
        return new double[] {x, y, columnsPixels(anchor.getCol2()) + right - x, rowsPixels(anchor.getRow2()) + bottom - y};
    }

    double rowPixels(int row) {
        return cells.rowHeightPoints(row) * 96.0 / 72.0;
    }

    double columnsPixels(int count) {
        double result = 0;
        for (int i = 0; i < count; i++)
            result += sheet.getColumnWidthInPixels(i);
        return result;
    }

    double rowsPixels(int count) {
        double result = 0;
        for (int i = 0; i < count; i++)
            result += rowPixels(i);
        return result;
    }
}
