/*
 * Offsets open figures: with usesCurveJoin false, a segment without a left join goes straight to
 * its end offset, and endFigure only resets both directions to (1,0) and each sub-path's start and
 * end offsets.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathwalk;

import com.belvovio.parser.internal.c.a.s.internal.outline.OutlineBuilder;
import com.belvovio.parser.internal.c.a.s.internal.outline.SubPath;

public class OffsetPathWalker extends PathWalker{
    public OffsetPathWalker(OutlineBuilder gpPath) { super(gpPath); }

    @Override
    protected boolean usesCurveJoin() {
        return false;
    }


    @Override
    public void endFigure() {
        this.state.startDirection.setX(1);
        this.state.startDirection.setY(0);

        this.state.lastDirection.setX(1);
        this.state.lastDirection.setY(0);

        for (SubPath subPath : this.subPaths) {
            subPath.startOffset.reset();
            subPath.endOffset.reset();
        }
    }
}
