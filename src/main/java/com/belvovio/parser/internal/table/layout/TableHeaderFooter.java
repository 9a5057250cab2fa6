/*
 * Represents a table header or footer as a break node that carries the cell layouts belonging to
 * it. isHeaderFooter always answers true, and toString prints the kind, the position and the
 * items.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.common.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

class TableHeaderFooter extends BreakNode {
    /**
     * True marks a header and false marks a footer; within this class it only changes the text
     * that toString produces.
     */
    public boolean header;
    public GenericList<CellLayout> layoutItems;

    public TableHeaderFooter(LineNode lineNode, boolean header, GenericList<CellLayout> layoutItems) {
        super(lineNode);
        this.header = header;
        this.layoutItems = layoutItems;
    }

    @Override
    public boolean isHeaderFooter() {
        return true;
    }

    @Override
    public String toString() {
        // Produces text such as "TableHeaderPosition:" followed by the position and the
        // parenthesised layout items, with no space between the kind and "Position:".
        TextBuilder2 sb = new TextBuilder2("Table");
        sb.append(header ? "Header" : "Footer");
        sb.append("Position:");
        sb.appendNumber(getPosition()).append("(");
        sb.append(layoutItems);
        sb.append(")");
        return sb.toString();
    }
}
