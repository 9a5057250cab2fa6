/*
 * Holds the fill and six border line formats of one table cell, all passed in at construction and
 * exposed through read-only getters. It also derives a combined version number from these formats
 * and the owning table's format, so a change in any of them changes the result. The parent
 * container is the starting point for a lazily cached search for the nearest
 * presentation-component ancestor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

class CellFormat2 implements ICellFormat, Versioned {
    private final FillFormat fillFormat;
    private final LineFormat borderLeft;
    private final LineFormat borderTop;
    private final LineFormat borderRight;
    private final LineFormat borderBottom;
    private final LineFormat borderDiagonalDown;
    private final LineFormat borderDiagonalUp;
    private final ParentContainer parent;
    private IPresentationComponent parentComponent;

    CellFormat2(ParentContainer parent, FillFormat fillFormat, LineFormat left, LineFormat top, LineFormat right, LineFormat bottom, LineFormat diagDown, LineFormat diagUp) {
        this.parent = parent;
        this.fillFormat = fillFormat;
        this.borderLeft = left;
        this.borderTop = top;
        this.borderRight = right;
        this.borderBottom = bottom;
        this.borderDiagonalDown = diagDown;
        this.borderDiagonalUp = diagUp;
    }

    @Override
    public final IFillFormat getFillFormat() {
        return fillFormat;
    }

    @Override
    public final ILineFormat getBorderLeft() {
        return borderLeft;
    }

    @Override
    public final ILineFormat getBorderTop() {
        return borderTop;
    }

    @Override
    public final ILineFormat getBorderRight() {
        return borderRight;
    }

    @Override
    public final ILineFormat getBorderBottom() {
        return borderBottom;
    }

    @Override
    public final ILineFormat getBorderDiagonalDown() {
        return borderDiagonalDown;
    }

    @Override
    public final ILineFormat getBorderDiagonalUp() {
        return borderDiagonalUp;
    }

    @Override
    public final ICellFormatEffectiveData getEffective() {
        // Always throws, because this implementation offers no effective-data view, so callers
        // must not ask it for one.
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    @Override
    public final long getVersion() {
        // Adds eight versions as unsigned 32-bit values and masks after each addition, so the
        // total wraps modulo 2^32. For example, a table-format version of 0xFFFFFFFF plus a fill
        // version of 2 gives 1 before the borders are added. The parent must be a Cell, or the
        // cast throws ClassCastException.
        return (((((((((Cell) this.parent).getTable().getTableFormat().getVersion() & 0xFFFFFFFFL) + (this.fillFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (this.borderLeft.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.borderTop.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (this.borderRight.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.borderBottom.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (this.borderDiagonalDown.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.borderDiagonalUp.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The ancestor is looked up once and cached; if the lookup leaves null, it runs again on
        // the next call.
        if (parentComponent == null) {
            IPresentationComponent[] tempVar = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, tempVar);
            parentComponent = tempVar[0];
        }

        return parentComponent;
    }
}
