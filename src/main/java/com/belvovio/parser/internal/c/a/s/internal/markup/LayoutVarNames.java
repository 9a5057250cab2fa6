/*
 * Maps layout variable names to table indexes and back. A name that is not in the table gives 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LayoutVarNames
{
    private static final StringIndexTable names = new StringIndexTable(1, new String[]{"cnt", "pos", "revPos", "posEven", "posOdd", "var", "depth", "maxDepth"});

    public static int indexOf(String name)
    {
        // contains is checked first, so an unknown name returns 0 instead of whatever the table's
        // own indexOf would give.
        return names.contains(name)
                ? names.indexOf(name)
                : 0;
    }

    public static String nameOf(int index)
    {
        return names.nameAt(index);
    }
}
