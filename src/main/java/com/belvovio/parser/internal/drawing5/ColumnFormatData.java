/*
 * Builds the effective formatting of one table column, combining a base copy, the table's
 * effective borders and the table style parts picked by the column's position and the table's
 * banding and first/last row/column flags. populate copies the borders and then layers those style
 * parts on top, and hasAnyFormatting runs the same decisions to report whether any of those parts
 * carries formatting. A shared EMPTY instance, built once with no owner, is what getInstance hands
 * out.
 */
package com.belvovio.parser.internal.drawing5;

class ColumnFormatData extends AbstractTableFormatEffectiveData<ColumnFormat, ColumnFormatData> implements IColumnFormatEffectiveData {
    /**
     * Built once at class load through createEmpty and shared by every caller of getInstance.
     */
    private static final ColumnFormatData EMPTY = createEmpty();

    ColumnFormatData(ColumnFormat format) {
        super(format);
    }

    private static ColumnFormatData createEmpty() {
        ColumnFormatData empty = new ColumnFormatData((ColumnFormat)null);
        initialize(empty);
        return empty;
    }

    static ColumnFormatData getInstance(ColumnFormat format) {
        // Returns the shared EMPTY instance whatever format is passed.
        return EMPTY;
    }

    @Override
    void populate(Copyable source, ColumnFormat format) {
        // The source is copied first so that every border and style step below overwrites it.
        this.copyFrom(source);
        // Border choices come from the owner's table, while the style steps further down read the
        // format argument. Both must refer to the same table for the two halves to agree.
        TableFormatEffective tableEffective = ((ColumnFormat)this.getOwner()).getTable().getTableFormatCast().getEffective();
        // hasThemeChanged here receives the table's diagonal border.
        this.hasThemeChanged().copyFrom((Copyable)tableEffective.getBorderDiagonal());
        this.getBorderTopData().copyFrom((Copyable)tableEffective.getBorderTop());
        this.getBorderBottomData().copyFrom((Copyable)tableEffective.getBorderBottom());
        // The first column takes the table's left border, the others the inside vertical one.
        // Likewise, only the last column takes the right border.
        if (((ColumnFormat)this.getOwner()).getColumn().getIndex() == 0) {
            this.hasFontSchemeChanged().copyFrom((Copyable)tableEffective.getBorderLeft());
        } else {
            this.hasFontSchemeChanged().copyFrom((Copyable)tableEffective.getBorderInsideVertical());
        }

        if (((ColumnFormat)this.getOwner()).getColumn().getIndex() == ((ColumnFormat)this.getOwner()).getTable().getColumns().size() - 1) {
            this.getBorderRightData().copyFrom((Copyable)tableEffective.getBorderRight());
        } else {
            this.getBorderRightData().copyFrom((Copyable)tableEffective.getBorderInsideVertical());
        }

        this.getBorderInsideVerticalData().copyFrom((Copyable)tableEffective.getBorderInsideVertical());
        this.getBorderInsideHorizontalData().copyFrom((Copyable)tableEffective.getBorderInsideHorizontal());
        // From here on, nothing more is applied when the table has no style settings, so the
        // column keeps only the copied borders.
        int columnIndex = format.getColumn().getIndex();
        SlideComponentHost styleSettings = format.getTable().getStyleSettings();
        if (styleSettings != null) {
            if (format.getTable().getVerticalBanding()) {
                // The parity is shifted by one when the table has a first column, so the first
                // banded column always gets ChartElement4. With firstCol set, index 1 gives
                // (1+1)%2=0 and takes ChartElement4. Without it, index 0 takes ChartElement4 and
                // index 1 takes ChartElement5.
                EffectSet bandStyle = (columnIndex + (format.getTable().getFirstCol() ? 1 : 0)) % 2 == 0 ? styleSettings.getChartElement4() : styleSettings.getChartElement5();
                // Band fill is skipped for a first column or last column that has its own style,
                // but the band borders on the next step are still applied.
                if (columnIndex != 0 || !format.getTable().getFirstCol()) {
                    if (columnIndex != format.getTable().getColumns().size() - 1 || !format.getTable().getLastCol()) {
                        this.applyFillFormat(bandStyle);
                    }
                }

                this.applyBorders(bandStyle);
            }

            if (format.getTable().getFirstRow()) {
                // Only the top border is taken from ChartElement7's reflection line.
                applyLineFormat(this.getBorderTopData(), styleSettings.getChartElement7().getReflection());
            }

            if (format.getTable().getLastRow()) {
                // Only the bottom border is taken from ChartElement6's soft-edge line.
                applyLineFormat(this.getBorderBottomData(), styleSettings.getChartElement6().getSoftEdge());
            }

            if (columnIndex == format.getTable().getColumns().size() - 1 && format.getTable().getLastCol()) {
                this.applyFillFormat(styleSettings.getChartElement6());
                this.applyBorders(styleSettings.getChartElement6());
            }

            // Applied after the last-column style, so in a one-column table with both firstCol and
            // lastCol set, ChartElement7 is applied last.
            if (columnIndex == 0 && format.getTable().getFirstCol()) {
                this.applyFillFormat(styleSettings.getChartElement7());
                this.applyBorders(styleSettings.getChartElement7());
            }

        }
    }

    /**
     * Repeats the decisions of populate without changing anything. It returns true if any style
     * part that populate would use has fill, border or line formatting, and false when the table
     * has no style settings.
     */
    static boolean hasAnyFormatting(ColumnFormat format) {
        boolean hasFill = false;
        boolean hasBorders = false;
        int columnIndex = format.getColumn().getIndex();
        SlideComponentHost styleSettings = format.getTable().getStyleSettings();
        if (styleSettings != null) {
            if (format.getTable().getVerticalBanding()) {
                EffectSet bandStyle = (columnIndex + (format.getTable().getFirstCol() ? 1 : 0)) % 2 == 0 ? styleSettings.getChartElement4() : styleSettings.getChartElement5();
                if (columnIndex != 0 || !format.getTable().getFirstCol()) {
                    if (columnIndex != format.getTable().getColumns().size() - 1 || !format.getTable().getLastCol()) {
                        // The flags are combined with |= rather than returned early, so every
                        // applicable check runs.
                        hasFill |= hasAnyFormat(format, bandStyle);
                    }
                }

                hasBorders |= hasAnyBorderFormat(format, bandStyle);
            }

            if (format.getTable().getFirstRow()) {
                hasBorders |= hasAnyLineFormat(format, styleSettings.getChartElement7().getReflection());
            }

            if (format.getTable().getLastRow()) {
                hasBorders |= hasAnyLineFormat(format, styleSettings.getChartElement6().getSoftEdge());
            }

            if (columnIndex == format.getTable().getColumns().size() - 1 && format.getTable().getLastCol()) {
                hasFill |= hasAnyFormat(format, styleSettings.getChartElement6());
                hasBorders |= hasAnyBorderFormat(format, styleSettings.getChartElement6());
            }

            if (columnIndex == 0 && format.getTable().getFirstCol()) {
                hasFill |= hasAnyFormat(format, styleSettings.getChartElement7());
                hasBorders |= hasAnyBorderFormat(format, styleSettings.getChartElement7());
            }

            return hasFill || hasBorders;
        } else {
            return false;
        }
    }
}
