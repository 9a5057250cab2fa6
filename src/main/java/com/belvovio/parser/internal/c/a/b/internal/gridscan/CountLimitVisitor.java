/*
 * Gate test that passes only while a count kept on the context's ImageSource stays below a fixed
 * limit, raising that count on each pass.
 */
package com.belvovio.parser.internal.c.a.b.internal.gridscan;

import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.conditions.FilterTest;
import com.belvovio.parser.internal.image.engine.core.internal.sources.ImageSource;

public class CountLimitVisitor implements FilterTest {

    private int limit;

    public CountLimitVisitor(int limit) {
        this.limit = limit;
    }

    // Passes while the shared counter is below the limit, counting each pass.
    @Override
    public final boolean test(ExecutionContext context) {

        context.bind(this);

        ImageSource scr = (ImageSource) context.find(ImageSource.class);

        // An unbound context fails before the count is read; with limit 3 the first three calls
        // pass as count goes from 0 to 3, and every later call fails.
        if (!context.isBound()) return false;

        if (scr.count < limit) {
            scr.count++;
            return true;
        }

        return false;
    }
}
