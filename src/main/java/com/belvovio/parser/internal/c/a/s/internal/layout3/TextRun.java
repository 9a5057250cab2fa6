/*
 * Records a layout position holding the cell parts laid out in one table row, plus two row
 * positions and a small bit set of flags. The original position is fixed at construction, while
 * the current one can be replaced. LayoutCallback reads the current one only for the first run,
 * and the original one to detect a row change.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.tables.Alignment;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableSize;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;

public class TextRun extends Position2 {
    public List<LayoutPart> items;
    private TableSize originalPosition;
    private TableSize position;
    protected int flags;

    public TextRun(Element2 location, List<LayoutPart> cells, TableSize position) {
        super(location);
        this.items = cells;
        this.originalPosition = position;
        this.position = position;
    }

    public final void setPosition(TableSize value) {
        position = value;
    }

    public final TableSize getPosition() {
        return position;
    }

    public final TableSize getOriginalPosition() {
        return originalPosition;
    }

    /**
     * Needs at least one item; an empty list fails on index 0.
     */
    public final Alignment getFirstCell() {
        return items.get_Item(0).text.getParent();
    }

    /**
     * Bit index counts from zero: isFlagSet(2) tests the value 4, which toString prints as L,
     * while bit 1 prints as F.
     */
    public final boolean isFlagSet(int index)
    {
        return (flags & (1 << index)) != 0;
    }
    public final void setFlag(int index, boolean value)
    {
        if (value)
        {
            flags |= 1 << index;
        }
        else
        {
            flags &= ~(1 << index);
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2("TableContentPosition:");
        sb.appendValue(this.getIndex());
        sb.append("[");
        sb.appendValue(originalPosition.getRowIndex()).append("/");
        sb.append(isFlagSet(1) ? "F" : "-");
        sb.append(isFlagSet(2) ? "L" : "-").append("]");
        sb.append("(");
        sb.append(items);
        sb.append(")");
        return sb.toString();
    }
}
