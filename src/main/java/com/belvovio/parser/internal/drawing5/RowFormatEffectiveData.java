/*
 * Computes a table row's effective formatting in layers. It starts from the table's effective
 * data, then applies the table-style parts that match the row's position. applyFormat copies the
 * base data, takes the fill and borders from the table, and picks outer or inside-horizontal
 * borders depending on whether the row is first or last. It then applies banding, first and last
 * column borders, and first and last row parts from the style. hasCellFormatting goes through the
 * same selection of style parts and reports whether any of them formats the row. of ignores its
 * argument and returns the shared default instance.
 */
package com.belvovio.parser.internal.drawing5;

class RowFormatEffectiveData extends EffectiveDataBase<RowFormat, RowFormatEffectiveData> implements IRowFormatEffectiveData {
    private static final RowFormatEffectiveData defaultInstance = createDefault();

    RowFormatEffectiveData(RowFormat owner) {
        super(owner);
    }

    private static RowFormatEffectiveData createDefault() {
        RowFormatEffectiveData result = new RowFormatEffectiveData((RowFormat) null);
        EffectiveDataBase.initDefault(result);
        return result;
    }

    static RowFormatEffectiveData of(RowFormat format) {
        return defaultInstance;
    }

    /**
     * Requires an owner row format whose row belongs to a table, since both the owner and the
     * format argument are dereferenced for the row index and the table.
     */
    @Override
    void applyFormat(Copyable formatEffectiveData, RowFormat format) {
        copyFrom(formatEffectiveData);

        TableFormatEffective tableEffectiveData = ((RowFormat) getOwner()).getTable().getTableFormat().getEffectiveData();

        fillData().copyFrom((Copyable) tableEffectiveData.fillData());
        leftBorderData().copyFrom((Copyable) tableEffectiveData.leftBorderData());
        rightBorderData().copyFrom((Copyable) tableEffectiveData.rightBorderData());

        // In a three-row table, row 0 gets the table's top border and the inside-horizontal border
        // as its bottom. Row 1 gets the inside-horizontal border on both sides. Row 2 gets the
        // inside-horizontal border on top and the table's bottom border.
        if (((RowFormat) getOwner()).getRow().getIndex() == 0)
            topBorderData().copyFrom((Copyable) tableEffectiveData.topBorderData());
        else
            topBorderData().copyFrom((Copyable) tableEffectiveData.insideHorizontalData());

        if (((RowFormat) getOwner()).getRow().getIndex() == ((RowFormat) getOwner()).getTable().getRows().size() - 1)
            bottomBorderData().copyFrom((Copyable) tableEffectiveData.bottomBorderData());
        else
            bottomBorderData().copyFrom((Copyable) tableEffectiveData.insideHorizontalData());

        insideHorizontalData().copyFrom((Copyable) tableEffectiveData.insideHorizontalData());
        insideVerticalData().copyFrom((Copyable) tableEffectiveData.insideVerticalData());


        int rowIndex = format.getRow().getIndex();
        SlideComponentHost host = format.getTable().getTableStyle();
        if (host != null) {

            if (format.getTable().getHorizontalBanding()) {
                // With a header row the index is shifted by one. With firstRow on, row 1 gives
                // (1+1)%2==0, so it takes band 1, and row 2 takes band 2. Without a header row,
                // row 0 takes band 1.
                TablePartSource tableStyle = ((rowIndex + (format.getTable().getFirstRow() ? 1 : 0)) % 2 == 0) ?
                        host.band1Horizontal() : host.band2Horizontal();

                // The band's row part is skipped for the header row and for the total row when
                // those flags are set, but the band's cell part is still applied to every row.
                if ((rowIndex != 0 || !format.getTable().getFirstRow()) && (rowIndex !=
                        format.getTable().getRows().size() - 1 || !format.getTable().getLastRow())) {
                    applyPart(tableStyle);
                }

                applyCellPart(tableStyle);
            }

            if (format.getTable().getFirstCol()) {
                applyBorder(leftBorderData(), host.firstColumn().leftBorder());
            }

            if (format.getTable().getLastCol()) {
                applyBorder(rightBorderData(), host.lastColumn().rightBorder());

            }

            // The last-row part is applied after banding, and the first-row part after that. In a
            // one-row table with both flags set, the first-row part is applied last.
            if (rowIndex == format.getTable().getRows().size() - 1
                    && format.getTable().getLastRow()) {
                applyPart(host.lastRow());
                applyCellPart(host.lastRow());

            }

            if (rowIndex == 0 && format.getTable().getFirstRow()) {
                applyPart(host.firstRow());
                applyCellPart(host.firstRow());
            }
        }
    }

    /**
     * Follows the same selection of style parts as applyFormat, but only tests them. Returns false
     * when the table has no style.
     */
    static boolean hasCellFormatting(RowFormat format) {
        boolean rowFormatted = false;
        boolean cellsFormatted = false;
        int rowIndex = format.getRow().getIndex();
        SlideComponentHost host = format.getTable().getTableStyle();
        if (host != null) {
            if (format.getTable().getHorizontalBanding()) {
                TablePartSource src = ((rowIndex + (format.getTable().getFirstRow() ? 1 : 0)) % 2 == 0) ?
                        host.band1Horizontal() : host.band2Horizontal();
                if ((rowIndex != 0 || !format.getTable().getFirstRow()) && (rowIndex !=
                        format.getTable().getRows().size() - 1 || !format.getTable().getLastRow())) {
                    rowFormatted |= hasFormat(format, src);
                }
                cellsFormatted |= hasCellFormat(format, src);
            }

            if (format.getTable().getFirstCol()) {
                cellsFormatted |= hasFormat(format, host.firstColumn().leftBorder());
            }

            if (format.getTable().getLastCol()) {
                cellsFormatted |= hasFormat(format, host.lastColumn().rightBorder());

            }

            if (rowIndex == format.getTable().getRows().size() - 1
                    && format.getTable().getLastRow()) {
                rowFormatted |= hasFormat(format, host.lastRow());
                cellsFormatted |= hasCellFormat(format, host.lastRow());

            }

            if (rowIndex == 0 && format.getTable().getFirstRow()) {
                rowFormatted |= hasFormat(format, host.firstRow());
                cellsFormatted |= hasCellFormat(format, host.firstRow());
            }

            return rowFormatted || cellsFormatted;
        }

        return false;
    }
}
