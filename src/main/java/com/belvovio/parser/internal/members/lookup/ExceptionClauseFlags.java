/*
 * Names the kinds of exception-handling clause as integer constants and registers each name with
 * its value in the shared enum registry when the class loads.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class ExceptionClauseFlags extends EnumBase {
    /**
     * Zero marks a plain clause; the other three are distinct single bits (1, 2 and 4), so they
     * can be tested with a bitwise AND.
     */
    public static final int CLAUSE = 0;
    public static final int FILTER = 1;
    public static final int FINALLY = 2;
    public static final int FAULT = 4;

    /**
     * The class holds constants only, and the private constructor prevents instances.
     */
    private ExceptionClauseFlags() {
    }

    static {
        EnumBase.register(new EnumBase.ValueSet(ExceptionClauseFlags.class, Integer.class) {
            {
                addValue("Clause", (long) ExceptionClauseFlags.CLAUSE);
                addValue("Filter", (long) ExceptionClauseFlags.FILTER);
                addValue("Finally", (long) ExceptionClauseFlags.FINALLY);
                addValue("Fault", (long) ExceptionClauseFlags.FAULT);
            }
        });
    }
}
