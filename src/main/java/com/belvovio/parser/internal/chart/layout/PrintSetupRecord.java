/*
 * Builds a record of type 423 whose 48-byte payload is filled from a WorksheetProperties in a
 * fixed order: 16 header bytes from the handler, three ints, one packed flag word and a cell area.
 * The running offset pos tracks each field, so the cell area starts at byte 32.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.platform.util.ByteConverter2;

class PrintSetupRecord extends BiffRecord {
    PrintSetupRecord(WorksheetProperties properties) {
        this.type = 423;
        this.data = new byte[48];
        int pos = 0;
        byte[] header = properties.handler.toBytes();
        // Exactly 16 bytes are copied, so the handler's byte array must be at least that long or
        // arraycopy throws.
        System.arraycopy(header, 0, this.data, pos, 16);
        pos = pos + 16;
        byte[] sheetIndex = ByteConverter2.toBytes(properties.sheetIndex);
        System.arraycopy(sheetIndex, 0, this.data, pos, 4);
        pos = pos + 4;
        byte[] startRow = ByteConverter2.toBytes(properties.getStartRow());
        System.arraycopy(startRow, 0, this.data, pos, 4);
        pos = pos + 4;
        // The third int comes from getPageBreakCount and sits at offset 24.
        byte[] startColumn = ByteConverter2.toBytes(properties.getPageBreakCount());
        System.arraycopy(startColumn, 0, this.data, pos, 4);
        pos = pos + 4;
        // Each boolean sets one bit: bits 0 to 14, 17 to 19 and 21, with bits 6 to 10 taken from
        // the page setup.
        int dwordValue = (properties.isBit0Set() ? 1 : 0) | (properties.isBit1Set() ? 2 : 0) | (properties.isBit2Set() ? 4 : 0) | (properties.isBit3Set() ? 8 : 0) | (properties.isFlagSet() ? 16 : 0) | (properties.isHiddenFlag() ? 32 : 0) | (properties.getPageSetup().getCenterHorizontally() ? 64 : 0) | (properties.getPageSetup().getCenterVertically() ? 128 : 0) | (properties.getPageSetup().getPrintHeadings() ? 256 : 0) | (properties.getPageSetup().getPrintGridlines() ? 512 : 0) | (properties.getPageSetup().isPercentScale() ? 1024 : 0) | (properties.isBit11Set() ? 2048 : 0) | (properties.isBit12Set() ? 4096 : 0) | (properties.isBit13Set() ? 8192 : 0) | (properties.isBit14Set() ? 16384 : 0) | (properties.isBit17Set() ? 131072 : 0) | (properties.isBit18Set() ? 262144 : 0) | (properties.isBit19Set() ? 524288 : 0) | (properties.isBit21Set() ? 2097152 : 0);
        int viewMode = properties.getViewMode();
        int intValue = dwordValue;
        // View mode 1 sets bit 22 and view mode 2 sets bit 23; any other value leaves both bits
        // clear.
        switch (viewMode) {
            case 1: {
                intValue |= 4194304;
                break;
            }
            case 2: {
                intValue |= 8388608;
                break;
            }
        }
        int intValue2 = intValue | (properties.isBit25Set() ? 33554432 : 0);
        int startColumn2 = properties.getStartColumn();
        int intValue3 = intValue2;
        // The same scheme puts getStartColumn into bits 26 and 27; with all flags false, view mode
        // 1 and start column 2, the word is 4194304 | 134217728 = 138412032.
        switch (startColumn2) {
            case 1: {
                intValue3 |= 67108864;
                break;
            }
            case 2: {
                intValue3 |= 134217728;
                break;
            }
        }
        int dwordValue2 = intValue3 | (properties.isPrintGridlines() ? 536870912 : 0);
        byte[] array8 = ByteConverter2.toBytes(dwordValue2);
        System.arraycopy(array8, 0, this.data, pos, 4);
        pos = pos + 4;
        // A one-cell area at the sheet's row and column is written starting at offset 32.
        CellArea cellArea = CellArea.createCellArea(properties.getRow(), properties.getColumn(), properties.getRow(), properties.getColumn());
        CellAreaWriter.write(cellArea, this.data, pos);
    }
}
