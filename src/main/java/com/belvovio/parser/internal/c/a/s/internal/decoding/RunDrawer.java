/*
 * Declares two drawing operations. Each takes a PathConsumer, margin data and an arrow side and
 * returns nothing, and implementations decide what each one draws.
 */
package com.belvovio.parser.internal.c.a.s.internal.decoding;

import com.belvovio.parser.internal.c.a.s.internal.arrows.ArrowInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.margins.MarginData;

public interface RunDrawer {
    void drawRun(PathConsumer pathConsumer, MarginData marginData, ArrowInfo.ArrowSide arrowSide);

    void drawSpan(PathConsumer pathConsumer, MarginData marginData, ArrowInfo.ArrowSide arrowSide);
}
