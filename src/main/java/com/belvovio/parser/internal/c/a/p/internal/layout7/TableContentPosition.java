/*
 * Pairs a layout node with the fragments of one table row's cells, keeping the row it was made
 * for, the row currently used for it, and a small set of bit flags.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.tables.TableBox;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TableContentPosition extends BoxWrapper {
    /**
     * These are bit positions, not masks: hasFlag shifts 1 left by them, so FLAG_FIRST tests mask
     * 2 and FLAG_LAST mask 4.
     */
    public static int FLAG_FIRST = 1;
    public static int FLAG_LAST = 2;
    public GenericList<LineSegment> cells;
    protected int flags;
    /**
     * Set once at construction; setCurrentLayout replaces only currentLayout.
     */
    private TableRow originalLayout;
    private TableRow currentLayout;

    public TableContentPosition(LayoutNode node, GenericList<LineSegment> cells, TableRow row) {
        super(node);
        this.cells = cells;
        this.originalLayout = row;
        this.currentLayout = row;
    }

    public TableRow getCurrentLayout() {
        return this.currentLayout;
    }

    public void setCurrentLayout(TableRow row) {
        this.currentLayout = row;
    }

    public TableRow getOriginalLayout() {
        return this.originalLayout;
    }

    /**
     * Reads the table box of the first fragment's element, so cells must not be empty.
     */
    public TableBox getFirstCellLayout() {
        return this.cells.get_Item(0).element.getTableBox();
    }

    public boolean hasFlag(int bit) {
        return (this.flags & 1 << bit) != 0;
    }

    public void setFlag(int bit, boolean value) {
        if (value) {
            this.flags |= 1 << bit;
        } else {
            this.flags &= ~(1 << bit);
        }

    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        // Produces text such as the level followed by "[3/F-]" and the cells, where F and L show
        // the two flags.
        TextBuilder builder = new TextBuilder("TableContentPosition:");
        builder.appendValue(this.getLevel());
        builder.append("[");
        builder.appendValue(this.originalLayout.getIndex()).append("/");
        builder.append(this.hasFlag(FLAG_FIRST) ? "F" : "-");
        builder.append(this.hasFlag(FLAG_LAST) ? "L" : "-").append("]");
        builder.append("(");
        builder.append(this.cells);
        builder.append(")");
        return builder.toString();
    }
}
