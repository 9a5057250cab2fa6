/*
 * Names the mode numbers 0, 1 and 2 that LazyTable.getTable switches on, and registers the names
 * Empty, Xml and Runtime with the same values through EnumBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public class ParserMode extends EnumBase {
    public final static int EMPTY = 0;
    public final static int XML = 1;
    public final static int RUNTIME = 2;

    static {
        register(new EnumRegistration(ParserMode.class, Integer.class) {
            {
                add("Empty", 0L);
                add("Xml", 1L);
                add("Runtime", 2L);
            }
        });
    }
}
