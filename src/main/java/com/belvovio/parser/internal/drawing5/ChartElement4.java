/*
 * Keeps a list of change handlers and one composite handler, stored in changed, that passes each
 * notification to every non-null handler in list order. Subclasses supply the outer and inner
 * bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.ms.System.ChangeHandler;

/**
 * Base class for elements that forward change notifications to all registered handlers.
 */
abstract class ChartElement4 {
    ChangeHandler<ChartElement4> changed;
    final DelegateList<ChangeHandler<ChartElement4>> changedHandlers =
        new DelegateList<ChangeHandler<ChartElement4>>() {
            {
                // This runs in the list's initializer, so changed is set once the object is built,
                // and it is not overwritten later because changed has no initializer of its own.
                // The loop reads changedHandlers at call time, so handlers added later are also
                // reached.
                ChartElement4.this.changed = new ChangeHandler() {
                    public void raise(ChartElement4 obj) {
                        for (ChangeHandler handler : changedHandlers) {
                            if (handler != null) {
                                handler.invoke(obj);
                            }
                        }
                    }

                    @Override
                    public void invoke(Object obj) {
                        // The cast means that passing anything other than a ChartElement4 throws
                        // ClassCastException.
                        raise((ChartElement4) obj);
                    }
                };
            }
        };

    public abstract ElementBounds getOuterBounds();

    public abstract ElementBounds getInnerBounds();
}
