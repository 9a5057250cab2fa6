/*
 * Builds a table cell's effective formatting: a fill and six borders. `updateFrom` works in three
 * steps, each overriding the last. It first copies the inherited values, then layers on the style
 * references held in the parent cell's wrapper, and finally applies the cell format's own fill and
 * border formats. `of` returns one shared default instance. `create` makes a fresh instance,
 * copying from an optional source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class CellEffectiveFormat
        extends FormatBase<CellFormat, CellEffectiveFormat>
        implements ICellFormatEffectiveData {
    /**
     * Shared default instance built once with no owner; every call to `of` returns this same
     * object.
     */
    private static final CellEffectiveFormat EMPTY = createEmpty();

    CellEffectiveFormat(CellFormat origin) {
        super(origin);
    }

    private static CellEffectiveFormat createEmpty() {
        CellEffectiveFormat ret = new CellEffectiveFormat((CellFormat) null);
        // Defaults are filled in only here; instances made by `create` without a source are not
        // given them.
        FormatBase.initDefaults(ret);
        return ret;
    }

    static CellEffectiveFormat of(CellFormat cellFormat) {
        // The returned parent is discarded. A null `cellFormat` throws a NullPointerException
        // here.
        cellFormat.getParent_IPresentationComponent();

        return EMPTY;
    }

    /**
     * Returns true when the immediate parent is a `Cell` and any of its seven wrapper slots has a
     * value for this format. Returns false when the parent is not a `Cell`.
     */
    static boolean hasCellValues(CellFormat cellFormat) {
        boolean combined = false;

        Cell parentCell =
                ObjectCasts.castTo(cellFormat.getParent_Immediate(), Cell.class);
        if (parentCell != null) {
            CellWrapper cellWrapper = parentCell.getCellWrapper();
            // Uses `|=` rather than `||`, so `hasValue` runs for all seven slots even after one
            // returns true.
            combined |= hasValue(cellFormat, cellWrapper.getFirstValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getSecondValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getThirdValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getFourthValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getFifthValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getSixthValue()
            );
            combined |= hasValue(cellFormat, cellWrapper.getContextRef());
        }

        return combined;
    }

    @Override
    void updateFrom(Copyable values, CellFormat format) {
        // Inherited values go in first so that the style and direct-format steps below override
        // them.
        assignFrom(values);

        Cell parentCell =
                ObjectCasts.castTo(((CellFormat) getOwner()).getParent_Immediate(), Cell.class);
        if (parentCell != null) {
            CellWrapper cellWrapper = parentCell.getCellWrapper();
            // The wrapper slots map in this order: first to fill; second to sixth to the left,
            // top, right, bottom and diagonal-down borders; context reference to diagonal-up. This
            // matches the order checked in `hasCellValues`.
            applyFillStyle((FillParent) getOwner(), fillData(),
                    cellWrapper.getFirstValue());
            applyLineStyle(leftBorderData(),
                    cellWrapper.getSecondValue());
            applyLineStyle(topBorderData(),
                    cellWrapper.getThirdValue());
            applyLineStyle(rightBorderData(),
                    cellWrapper.getFourthValue());
            applyLineStyle(bottomBorderData(),
                    cellWrapper.getFifthValue());
            applyLineStyle(diagonalDownBorderData(),
                    cellWrapper.getSixthValue());

            applyLineStyle(diagonalUpBorderData(),
                    cellWrapper.getContextRef());
        }
        // The cell format's own fill and borders are applied last, so they win over style-derived
        // values.
        fillData().applyFrom(
                ObjectCasts.castTo(format.getFillFormat(), FillFormat.class));


        leftBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderLeft(), LineFormat.class));
        topBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderTop(), LineFormat.class));
        rightBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderRight(), LineFormat.class));
        bottomBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderBottom(), LineFormat.class));

        diagonalDownBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderDiagonalDown(), LineFormat.class));
        diagonalUpBorderData().applyFrom(
                ObjectCasts.castTo(format.getBorderDiagonalUp(), LineFormat.class));
    }

    /**
     * Binds a new instance to `cellFormat`. When `source` is non-null its values are copied;
     * otherwise the instance keeps its constructed state.
     */
    static CellEffectiveFormat create(CellFormat cellFormat, CellEffectiveFormat source) {
        CellEffectiveFormat result = new CellEffectiveFormat(cellFormat);
        if (source != null) {
            result.assignFrom((Copyable) source);
        }
        return result;
    }
}
