/*
 * Maps slide kind names to their positions in a fixed string index table and back. A name the
 * table does not contain gives 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SlideKindLookup {
    private static final StringIndexTable kindNames = new StringIndexTable(1,
            new String[]
                    {
                            "slides",
                            "handouts1",
                            "handouts2",
                            "handouts3",
                            "handouts4",
                            "handouts6",
                            "handouts9",
                            "notes",
                            "outline"
                    });

    /**
     * Membership is checked first, so an unknown kind yields 0 rather than whatever indexOf would
     * report for it.
     */
    public static int parseKind(String kind) {
        return kindNames.contains(kind) ? kindNames.indexOf(kind) : 0;
    }

    public static String nameOf(int index) {
        return kindNames.nameAt(index);
    }
}
