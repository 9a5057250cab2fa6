/*
 * Serializes a row's cell properties as sprm records into a SprmBuffer. setTable and setWriter
 * must be called before the write methods, which read the current cell collection and write
 * through the buffer, and writeRows swaps that collection in only for a while. Each record begins
 * with a 16-bit sprm id, usually followed by a length byte, a cell range given as a first index
 * and an exclusive limit, and the payload. As a SprmHandler it supplies lookupSprmId and
 * writeSprm, and writeCellWidths passes it to TableWriter3.writeGrouped.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class TableSprmWriter implements SprmHandler {
    private CellCollection table;
    private SprmBuffer sprmWriter;
    private static Shading defaultShading = new Shading();
    private static Border defaultBorder = new Border();

    @Override
    public final int lookupSprmId(int feature, int type) {
        switch (feature) {
            case 54831:
                return borderSprmFor(type);
            case 54834:
                return cellFlagSprmFor(type);
            default:
                throw new IllegalStateException(MessageFormatter.format("Not implemented for {0} value.", feature));
        }
    }

    @Override
    public final void writeSprm(int sprm, int operation, int start, int end, Object value) throws Exception {
        int val;
        switch (sprm) {
            case 30243: {
                val = (Integer) value;
                this.sprmWriter.writeUInt16((short) sprm);
                this.sprmWriter.writeByte((byte) operation);
                this.sprmWriter.writeByte((byte) start);
                this.sprmWriter.writeInt16((short) val);
                return;
            }
            case 30249: {
                val = (Integer) value;
                // A value of zero writes no record at all.
                if (val != 0) {
                    this.sprmWriter.writeUInt16((short) sprm);
                    this.sprmWriter.writeByte((byte) operation);
                    this.sprmWriter.writeByte((byte) start);
                    this.sprmWriter.writeUInt16((short) val);
                }
                return;
            }
            case 54828: {
                val = (Integer) value;
                if (val != 0) {
                    this.sprmWriter.writeUInt16((short) sprm);
                    // The 3 counts the bytes that follow: two range bytes and the value byte.
                    this.sprmWriter.writeByte((byte) 3);
                    this.sprmWriter.writeByte((byte) operation);
                    this.sprmWriter.writeByte((byte) start);
                    this.sprmWriter.writeByte((byte) val);
                }
                return;
            }
            case 54831: {
                this.writeBorderSprm(operation, start, (Border) value, end, 54831);
                return;
            }
            case 54834: {
                this.writeSprmWithValue(54834, operation, start, end, (Integer) value);
                return;
            }
            case 54837: {
                // The value argument is not read here. Width type and raw value come from the cell
                // at index operation, so operation must be a valid cell index.
                this.writePreferredWidth(operation, start, this.table.get(operation).getPreferredWidth().getType(), this.table.get(operation).getPreferredWidth().getRawValue());
                return;
            }
            case 54841: {
                // The test is inverted: this record is written only when the flag is false, and it
                // carries payload 1.
                if ((Boolean) value) return;
                this.sprmWriter.writeUInt16((short) sprm);
                this.sprmWriter.writeByte((byte) 3);
                this.sprmWriter.writeByte((byte) operation);
                this.sprmWriter.writeByte((byte) start);
                this.sprmWriter.writeByte((byte) 1);
                return;
            }
            case 54850: {
                if (!((Boolean) value).booleanValue()) return;
                this.sprmWriter.writeUInt16((short) sprm);
                this.sprmWriter.writeByte((byte) 3);
                this.sprmWriter.writeByte((byte) operation);
                this.sprmWriter.writeByte((byte) start);
                this.sprmWriter.writeByte((byte) 1);
                return;
            }
            case 63030: {
                // Unlike the 54850 record, this one has no length byte before the range.
                if (!((Boolean) value).booleanValue()) return;
                this.sprmWriter.writeUInt16((short) sprm);
                this.sprmWriter.writeByte((byte) operation);
                this.sprmWriter.writeByte((byte) start);
                this.sprmWriter.writeByte((byte) 1);
                return;
            }
        }
        throw new IllegalStateException(MessageFormatter.format("Not implemented for {0} value.", sprm));
    }

    final void writeTableIndent(boolean isLeftToRight) throws Exception {
        if (isLeftToRight) return;
        // Written only for right-to-left tables. The cell count is shifted left by 8 before it is
        // added, so 3 cells add 768 to the base operand.
        this.sprmWriter.writeSprm(30241, 23592960 + (this.table.getCount() << 8));
    }

    final void writeHorizontalMerges() throws Exception {
        // Tracks the first cell of an open merge. A cell with value 1 closes any open run and
        // opens a new one, 0 closes the run, and other values such as 2 extend it. For values 1,
        // 2, 2, 0 one record is written with range 0 to 3. A run still open after the last cell
        // closes at the cell count.
        int startIndex = -1;
        for (int i = 0; i < this.table.getCount(); ++i) {
            int horizontalMerge = this.table.get(i).getHorizontalMerge();
            if (horizontalMerge != 1 && horizontalMerge != 0) continue;
            if (startIndex >= 0) {
                this.writeCellMerge(startIndex, i);
            }
            startIndex = horizontalMerge == 1 ? i : -1;
        }
        if (startIndex >= 0) {
            this.writeCellMerge(startIndex, this.table.getCount());
        }
    }

    final void writeCellWidths(boolean autoWidth) throws Exception {
        // In auto mode this handler is passed with attribute 3020 and sprm 54837 to
        // TableWriter3.writeGrouped. Otherwise each cell that has 3020 set gets its own record
        // with width type 3 and its width.
        if (autoWidth) {
            TableWriter3.writeGrouped(this.table, 3020, 54837, this);
            return;
        }
        for (int i = 0; i < this.table.getCount(); ++i) {
            if (!this.table.get(i).containsKey(3020)) continue;
            this.writePreferredWidth(i, i + 1, 3, this.table.get(i).getWidth());
        }
    }

    final void writeVerticalMerges() throws Exception {
        for (int i = 0; i < this.table.getCount(); ++i) {
            // Merge value 1 is written as code 3 and value 2 as code 1. Cells with any other value
            // get no record.
            if (this.table.get(i).getVerticalMerge() == 1) {
                this.writeVerticalMerge(i, 3);
                continue;
            }
            if (this.table.get(i).getVerticalMerge() != 2) continue;
            this.writeVerticalMerge(i, 1);
        }
    }

    final void writeRows(CellCollection table, int sprm) throws Exception {
        // The previous collection is restored only when writeCellShading returns normally, since
        // no finally block guards the swap.
        CellCollection old = this.table;
        this.table = table;
        this.writeCellShading(sprm);
        this.table = old;
    }

    final void writeCellShading(int sprm) throws Exception {
        // Nothing is written unless some cell in the sprm's 22-cell group has attribute 3170.
        if (!this.hasShadingInRange(sprm)) {
            return;
        }
        boolean clearAll = false;
        int rowIndex = LocaleMappings.getGroupIndex(sprm);
        int startCellMergeInfo = 0;
        int endCellMergeInfo = this.table.getCount();
        // Every sprm except 54793 covers one group of at most 22 cells.
        if (sprm != 54793) {
            // Group n covers cells n*22 up to (n+1)*22, so group 1 of a 30-cell row is cells 22 to
            // 29. A group that starts past the last cell writes nothing.
            startCellMergeInfo = rowIndex * 22;
            if (startCellMergeInfo >= this.table.getCount()) {
                return;
            }
            endCellMergeInfo = Math.min(this.table.getCount(), (rowIndex + 1) * 22);
            clearAll = true;
        }
        int cellsCount = endCellMergeInfo - startCellMergeInfo;
        // Bytes per cell depend on clearAll, and the total must fit in 220 bytes or the method
        // throws before it writes anything.
        int size = cellsCount * ColorPalette2Helper.getSize(clearAll);
        if (size > 220) {
            throw new IllegalStateException("Cell shading sprm is too long.");
        }
        this.sprmWriter.writeUInt16((short) sprm);
        this.sprmWriter.writeByte((byte) size);
        for (int i = startCellMergeInfo; i < endCellMergeInfo; ++i) {
            // Missing or inherited shading is written as a default Shading, so each cell in the
            // range still gets its entry.
            Shading shading = (Shading) this.table.get(i).getDirect(3170);
            if (shading == null || shading.isInherited()) {
                shading = defaultShading;
            }
            ChartWriterHelper.write(shading, this.sprmWriter, clearAll);
        }
    }

    private boolean hasShadingInRange(int sprm) {
        int rowIndex = LocaleMappings.getGroupIndex(sprm);
        int startCellMergeInfo = rowIndex * 22;
        int endCellMergeInfo = Math.min(this.table.getCount(), (rowIndex + 1) * 22);
        for (int i = startCellMergeInfo; i < endCellMergeInfo; ++i) {
            if (!this.table.get(i).hasAttribute(3170)) continue;
            return true;
        }
        return false;
    }

    final void writeRowBounds(boolean rightToLeft, int bounds, int right, int markLen) throws Exception {
        this.sprmWriter.writeUInt16((short) 54792);
        // For 2 cells the size is 1 + 6 + 40 + 1 = 48: the count byte, 3 boundary positions of 2
        // bytes each, and 20 bytes per cell for writeCellProperties.
        int size = 1 + (this.table.getCount() + 1 << 1) + this.table.getCount() * 20 + 1;
        this.sprmWriter.writeInt16((short) size);
        this.sprmWriter.writeByte((byte) this.table.getCount());
        // Boundaries begin at right for right-to-left rows, otherwise at bounds, plus markLen, and
        // each cell width is added in turn. A start of 100 with widths 50 and 70 writes 100, 150
        // and 220.
        int point = (rightToLeft ? right : bounds) + markLen;
        this.sprmWriter.writeInt16((short) point);
        for (int i = 0; i < this.table.getCount(); ++i) {
            point += this.table.get(i).getWidth();
            this.sprmWriter.writeInt16((short) point);
        }
        for (int i = 0; i < this.table.getCount(); ++i) {
            this.writeCellProperties(this.table.get(i));
        }
    }

    final void writeBorders() throws Exception {
        // Sprms 54810 to 54813 pair in order with border attributes 3110 to 3140.
        this.writeBorderSide(54810, 3110);
        this.writeBorderSide(54811, 3120);
        this.writeBorderSide(54812, 3130);
        this.writeBorderSide(54813, 3140);
    }

    private void writeBorderSide(int borderSprm, int borderAttr) throws Exception {
        if (this.table == null) {
            return;
        }
        this.sprmWriter.writeUInt16((short) borderSprm);
        // The length byte allows 4 bytes per cell, one 32-bit ARGB color each. A missing or
        // inherited border contributes the default Border's color.
        this.sprmWriter.writeByte((byte) (this.table.getCount() << 2));
        for (int i = 0; i < this.table.getCount(); ++i) {
            Border border = (Border) this.table.get(i).getDirect(borderAttr);
            if (border == null || border.isInherited()) {
                border = defaultBorder;
            }
            this.sprmWriter.writeUInt32(ColorPalette2.toArgb(border.getColorValue()));
        }
    }

    private void writePreferredWidth(int release, int limit, int type, int w) throws Exception {
        this.sprmWriter.writeUInt16((short) 54837);
        // Length 5 counts the two range bytes, the type byte and the 16-bit width.
        this.sprmWriter.writeByte((byte) 5);
        this.sprmWriter.writeByte((byte) release);
        this.sprmWriter.writeByte((byte) limit);
        this.sprmWriter.writeByte((byte) type);
        this.sprmWriter.writeInt16((short) w);
    }

    private void writeCellMerge(int release, int limit) throws Exception {
        // This record has no length byte, so the two range bytes follow the id directly.
        this.sprmWriter.writeUInt16((short) 22052);
        this.sprmWriter.writeByte((byte) release);
        this.sprmWriter.writeByte((byte) limit);
    }

    private void writeVerticalMerge(int operation, int start) throws Exception {
        this.sprmWriter.writeUInt16((short) 54827);
        // Length 2 counts the cell index byte and the merge code byte that follow.
        this.sprmWriter.writeByte((byte) 2);
        this.sprmWriter.writeByte((byte) operation);
        this.sprmWriter.writeByte((byte) start);
    }

    final void writeCellBorders() throws Exception {
        if (this.table == null) {
            return;
        }
        for (int i = 0; i < this.table.getCount(); ++i) {
            CellMergeInfo cellAttributes = this.table.get(i);
            // Attributes 3150 and 3160 are each written under both sprm 54816 and sprm 54831.
            // Their side bytes 16 and 32 match what borderSprmFor maps to those keys.
            this.writeBorderSprm(i, i + 1, (Border) cellAttributes.get(3150), 16, 54816);
            this.writeBorderSprm(i, i + 1, (Border) cellAttributes.get(3150), 16, 54831);
            this.writeBorderSprm(i, i + 1, (Border) cellAttributes.get(3160), 32, 54816);
            this.writeBorderSprm(i, i + 1, (Border) cellAttributes.get(3160), 32, 54831);
        }
    }

    private void writeBorderSprm(int release, int limit, Border border, int side, int borderSprm) throws Exception {
        // A null border writes nothing.
        if (border == null) {
            return;
        }
        this.sprmWriter.writeUInt16((short) borderSprm);
        // The length counts 3 bytes for range and side plus a border size chosen by whether the
        // sprm is 54831. The same flag goes to writeSizedBorder, so the bytes written match the
        // length.
        int size = 3 + GeometryUtils.getBorderSize(borderSprm == 54831);
        this.sprmWriter.writeByte((byte) size);
        this.sprmWriter.writeByte((byte) release);
        this.sprmWriter.writeByte((byte) limit);
        this.sprmWriter.writeByte((byte) side);
        GeometryUtils.writeSizedBorder(border, this.sprmWriter, false, borderSprm == 54831);
    }

    private static int borderSprmFor(int side) {
        switch (side) {
            case 1: {
                return 3110;
            }
            case 2: {
                return 3120;
            }
            case 4: {
                return 3130;
            }
            case 8: {
                return 3140;
            }
            case 16: {
                return 3150;
            }
            case 32: {
                return 3160;
            }
        }
        throw new IllegalStateException();
    }

    private static int cellFlagSprmFor(int flag) {
        switch (flag) {
            case 1: {
                return 3070;
            }
            case 2: {
                return 3090;
            }
            case 4: {
                return 3080;
            }
            case 8: {
                return 3100;
            }
            case 16: {
                return 0;
            }
            case 32: {
                return 0;
            }
        }
        throw new IllegalStateException();
    }

    private void writeCellProperties(CellMergeInfo entry) throws Exception {
        // Packs the cell's state into 16 bits. Horizontal merge 1 sets bit 0 and 2 sets bit 1,
        // orientation starts at bit 2, any vertical merge sets bit 5 and value 1 also sets bit 6.
        // Alignment starts at bit 7 and width type at bit 9, fit text sets bit 12, and no wrapping
        // sets bit 13. For example, merges 1 and 1, alignment 1 and width type 3 give 1761.
        int flags = 0;
        flags |= entry.getHorizontalMerge() == 1 ? 1 : 0;
        flags |= entry.getHorizontalMerge() == 2 ? 2 : 0;
        flags |= entry.getOrientation() << 2;
        flags |= entry.getVerticalMerge() != 0 ? 32 : 0;
        flags |= entry.getVerticalMerge() == 1 ? 64 : 0;
        flags |= entry.getVerticalAlignment() << 7;
        flags |= entry.getPreferredWidth().getType() << 9;
        flags |= entry.getFitText() ? 4096 : 0;
        flags |= entry.getWrapText() ? 0 : 8192;
        this.sprmWriter.writeInt16((short)flags);
        this.sprmWriter.writeInt16((short) entry.getPreferredWidth().getRawValue());
        // Four border slots follow, in attribute order 3110 to 3140.
        this.writeCellBorder(entry, 3110);
        this.writeCellBorder(entry, 3120);
        this.writeCellBorder(entry, 3130);
        this.writeCellBorder(entry, 3140);
    }

    final void writeRowStyle(int limit, int release, Object style) throws Exception {
        this.writeSprmWithValue(54836, 0, 1, release, style);
    }

    private void writeSprmWithValue(int sprm, int operation, int start, int end, Object value) throws Exception {
        // A null value writes nothing, and any other value must be an Integer. Length 6 counts
        // three range bytes, the type byte 3 and the 16-bit value.
        if (value != null) {
            this.sprmWriter.writeUInt16((short) sprm);
            this.sprmWriter.writeByte((byte) 6);
            this.sprmWriter.writeByte((byte) operation);
            this.sprmWriter.writeByte((byte) start);
            this.sprmWriter.writeByte((byte) end);
            this.sprmWriter.writeByte((byte) 3);
            int cellWidth = (Integer) value;
            this.sprmWriter.writeInt16((short) cellWidth);
        }
    }

    private void writeCellBorder(CellMergeInfo entry, int borderAttribute) throws Exception {
        Border border = (Border) entry.getDirect(borderAttribute);
        // The fixed 32-bit value 0 marks an absent or inherited border, and -1 marks a border with
        // line style 0 that reports isNone. Any other border is written in full by
        // GeometryUtils.writeBorder.
        if (border == null || border.isInherited()) {
            this.sprmWriter.writeInt32(0);
            return;
        }
        if (border.getLineStyle() == 0 && border.isNone()) {
            this.sprmWriter.writeInt32(-1);
            return;
        }
        GeometryUtils.writeBorder(border, this.sprmWriter, false);
    }

    /**
     * Must be set before any write method runs. Only writeBorderSide and writeCellBorders check
     * for a null table.
     */
    final void setTable(CellCollection table) {
        this.table = table;
    }

    final void setWriter(SprmBuffer sprmWriter) {
        this.sprmWriter = sprmWriter;
    }
}
