/*
 * A leaf box wrapper that records whether it is a header or a footer and holds a list of layout
 * positions, both shown by toString.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class TableSection extends BoxWrapper {

    /**
     * Selects "Header" or "Footer" in toString.
     */
    public boolean isHeader;
    public GenericList<LayoutBox> positions;

    public TableSection(LayoutNode node, boolean isHeader, GenericList<LayoutBox> positions) {
        super(node);
        this.isHeader = isHeader;
        this.positions = positions;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        // Builds text such as "TableHeaderPosition:" followed by the position value and the
        // positions list in parentheses, with no spaces between parts.
        TextBuilder2 s = new TextBuilder2("Table");
        s.append(isHeader ? "Header" : "Footer");
        s.append("Position:");
        s.appendValue(getPosition()).append("(");
        s.append(positions);
        s.append(")");
        return s.toString();
    }
}
