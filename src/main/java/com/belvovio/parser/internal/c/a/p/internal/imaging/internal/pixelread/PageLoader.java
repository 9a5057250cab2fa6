package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelread;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.execution.ExecutionContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Runs page source arrays on the shared execution context and collects the strings each one leaves
 * on the operand stack.
 */
public class PageLoader {

    private final ExecutionContext context;

    public PageLoader(ExecutionContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.context = context;
    }

    /**
     * Sources run in array order. An empty array returns an empty result, and a null array throws.
     */
    public final PsString[] loadPages(PsArray[] arrays) {
        if (arrays == null) {
            throw new ArgumentNullException("arrays");
        }

        ObjectList<PsString> pages = new ObjectList<PsString>();
        for (PsArray source : arrays) {
            pages.addRange(loadSource(source));
        }

        return (PsString[]) pages.toArray(new PsString[0]);
    }

    private ObjectList<PsString> loadSource(PsArray source) {
        // The stack depth is recorded before execution, so that only the objects pushed by this
        // source are taken off afterwards.
        int objects = context.getStack().size();
        context.getExecutor().execute(source, true);
        return takeNewPages(objects);
    }

    private ObjectList<PsString> takeNewPages(int objects) {
        ObjectList<PsString> pages = new ObjectList<PsString>();
        // Pops items down to the recorded depth, which yields them last-pushed first, and inserts
        // each at the front so they end up in push order. Every new item must be a PsString, or
        // pop fails.
        while (context.getStack().size() > objects) {
            pages.insertItem(0, context.getStack().pop(PsString.class));
        }

        return pages;
    }
}
