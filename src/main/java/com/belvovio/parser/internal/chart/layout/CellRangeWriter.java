/*
 * Turns a cell range or an error value into a byte array, choosing one of two writers by whether
 * the workbook uses the extended format. The constructor takes the workbook from the worksheet
 * collection and builds both writers once. Each writeCells call then picks one writer, sets its
 * range and writes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.drawing.common.ByteConverter2;

class CellRangeWriter {

    private Workbook workbook;
    private Biff5CellWriter biff5CellWriter;
    private Biff8CellWriter biff8CellWriter;

    CellRangeWriter(WorksheetCollection eWorksCollection) {

        this.workbook = eWorksCollection.getWorkbook();
        this.biff5CellWriter = new Biff5CellWriter(eWorksCollection);
        this.biff8CellWriter = new Biff8CellWriter(eWorksCollection);

    }

    /**
     * Packs three booleans into the bits 1, 2 and 4, so (true, false, true) gives 1 | 4 = 5 and
     * all false gives 0.
     */
    static int buildFlags(boolean flag, boolean flag2, boolean flag3) {
        int i = 0;
        if (flag) {
            i = 1;
        }
        if (flag2) {
            i |= 2;
        }
        if (flag3) {
            return i | 4;
        }
        return i;
    }

    /**
     * The chosen writer is shared across calls, so its range is set again just before each write.
     */
    byte[] writeCells(TreeNode treeNode, WorksheetCollection eWorksCollection, int firstRow, int firstColumn, int lastRow,
                      int lastColumn, int row, int column, boolean flag) {
        if (this.workbook.usesExtendedFormat()) {
            Biff8CellWriter biff8CellWriter = this.biff8CellWriter;
            biff8CellWriter.setRange(firstRow, firstColumn, lastRow, lastColumn);
            return biff8CellWriter.write(treeNode, row, column, flag);
        }
        Biff5CellWriter biff5CellWriter = this.biff5CellWriter;
        biff5CellWriter.setRange(firstRow, firstColumn, lastRow, lastColumn);
        return biff5CellWriter.write(treeNode, row, column, flag);
    }

    /**
     * The extended form is 15 bytes: 7 at byte 0, the error at byte 4, four row bytes from byte 5
     * and two column bytes from byte 9. The other form is 7 bytes: 5 at byte 0, the error at byte
     * 2, two row bytes from byte 3 and the column at byte 5. All other bytes stay zero.
     */
    byte[] buildErrorPtg(byte errorPtg, int row, int column) {
        if (this.workbook.usesExtendedFormat()) {
            byte[] bytes = new byte[15];
            bytes[0] = 7;
            bytes[4] = errorPtg;
            System.arraycopy(ByteConverter2.getBytes(row), 0, bytes, 5, 4);
            System.arraycopy(ByteConverter2.getBytes(column), 0, bytes, 9, 2);
            return bytes;
        }
        byte[] bytes2 = new byte[7];
        bytes2[0] = 5;
        bytes2[2] = errorPtg;
        System.arraycopy(ByteConverter2.getBytes(row), 0, bytes2, 3, 2);
        // The cast keeps only the low 8 bits, so a column of 256 is written as 0.
        bytes2[5] = (byte) column;
        return bytes2;
    }
}
