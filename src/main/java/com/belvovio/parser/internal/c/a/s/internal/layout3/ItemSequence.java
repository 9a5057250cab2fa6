/*
 * Marks a layout position that carries a header or footer flag and a list of layout records. The
 * flag only picks the word printed by toString, which also shows the index and the rows.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;

public class ItemSequence extends Position2 {
    public boolean header;
    public List<LayoutRecordBase> rows;

    public ItemSequence(Element2 location, boolean header, List<LayoutRecordBase> items) {
        super(location);
        this.header = header;
        this.rows = items;
    }

    @Override
    public boolean isEmpty() {
        // Reported as empty in every case, whatever the rows list holds.
        return true;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2("Table");
        sb.append(header ? "Header" : "Footer");
        sb.append("Position:");
        sb.appendValue(getIndex()).append("(");
        sb.append(rows);
        sb.append(")");
        return sb.toString();
    }
}
