/*
 * Picks which of two meeting cell borders to keep. The result is one of the two inputs, a fresh
 * empty border with order 0, or null when nothing separates them. The three-argument overload can
 * first drop sides whose value is none, then falls back to the two-argument ranking: special kinds
 * first, then width, then the inherited kind comparison, then the order comparison.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.tablemodel.CellBorder;
import com.belvovio.parser.internal.c.a.p.internal.styles.CellMargins;

public class BreakOpportunityChooser extends BreakChooserBase {

    @Override
    public CellBorder choose(CellBorder border1, CellBorder border2, boolean checkNulls) {
        CellMargins.BorderSide2 borderSide1 = border1.getBorder();
        CellMargins.BorderSide2 borderSide2 = border2.getBorder();
        if (checkNulls) {
            if (borderSide1.getValue().isNone()) {
                // When both sides are none, a new empty border with order 0 is returned rather
                // than either input.
                if (borderSide2.getValue().isNone()) return new CellBorder(CellMargins.empty(), 0);
                return border2;
            }
            if (borderSide2.getValue().isNone()) return border1;
        }
        return choose(border1, border2);
    }

    @Override
    public CellBorder choose(CellBorder border1, CellBorder border2) {
        CellMargins.BorderSide2 borderSide1 = border1.getBorder();
        CellMargins.BorderSide2 borderSide2 = border2.getBorder();
        // kind 57 always wins, kind 95 always loses, before widths are compared
        if (borderSide1.getKind() == 57) return border1;
        if (borderSide2.getKind() == 57) return border2;
        if (borderSide2.getKind() == 95) return border1;
        if (borderSide1.getKind() == 95) return border2;
        int width1 = borderSide1.getWidth();
        int width2 = borderSide2.getWidth();
        // Wider wins. For example, widths 3 and 2 return border1, while 2 and 3 fall through to
        // return border2.
        if (width1 > width2) return border1;
        if (width1 == width2) {
            int kindCompare = compare(borderSide1.getKind(), borderSide2.getKind());
            if (kindCompare > 0) return border1;
            if (kindCompare < 0) return border2;
            int colorCompare = compareOrders(border1.getOrder(), border2.getOrder());
            if (colorCompare > 0) return border1;
            // A tie on width, kind and order yields null, so callers must handle having no winner.
            if (colorCompare < 0) return border2;
            else return null;
        }
        return border2;
    }

}
