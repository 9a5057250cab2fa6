/*
 * Lists the four selection modes as int constants registered with EnumBase. PageSelector stores
 * one as its mode and, before accepting it, requires non-empty indexes for pages and range or
 * non-empty titles for titles.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class PageSelection
        extends EnumBase {
    public static final int pages = 0;
    public static final int titles = 1;
    public static final int range = 2;
    public static final int allPages = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(PageSelection.class, Integer.class) {{
            addConstant("Pages", pages);
            addConstant("Titles", titles);
            addConstant("Range", range);
            addConstant("AllPages", allPages);
        }});
    }

    private PageSelection() {
    }
}
