/*
 * A line item that carries a LayoutRun and two optional break markers, a BreakHandle and a
 * MathRow; hasAnyBreak is true when either one is set, and hasBreakNode only when the handle is.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.layout5.BreakHandle;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MathRow;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;

public class TextItem extends LineItem {
    public final void setSectionInfo(MathRow value) {
        sectionInfo = value;
    }

    private BreakHandle breakNode;
    private MathRow sectionInfo;
    private LayoutRun position;

    public TextItem(int size, LayoutRun run, Position2 position, boolean stretchable) {
        super(size, position, stretchable);
        breakNode = null;
        sectionInfo = null;
        // The run, not the Position2 given to the superclass, ends up in the field named position,
        // so getPosition returns the LayoutRun.
        this.position = null;
        this.position = run;
    }

    public final LayoutRun getPosition() {
        return position;
    }

    public final void setBreakNode(BreakHandle value) {
        breakNode = value;
    }

    public final BreakHandle getBreakNode() {
        return breakNode;
    }

    public final MathRow getSectionInfo() {
        return sectionInfo;
    }

    /**
     * A section info alone is enough to count as a break here.
     */
    public final boolean hasAnyBreak() {
        return breakNode != null || sectionInfo != null;
    }

    public final boolean hasBreakNode() {
        return breakNode != null;
    }
}
