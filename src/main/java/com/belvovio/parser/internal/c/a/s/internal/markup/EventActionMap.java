/*
 * Converts between event action names and integer codes through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class EventActionMap
{
    /**
     * A name not in the table, such as "jump", gives 0 instead of an error.
     */
    public static int parseAction(final String name) {
        return actionNames.contains(name) ? actionNames.indexOf(name) : 0;
    }
    
    public static String formatAction(final int action) {
        return actionNames.nameAt(action);
    }
    
    private static final StringIndexTable actionNames = new StringIndexTable(1, new String[] { "none", "previous-page", "next-page", "first-page", "last-page", "hide", "stop", "execute", "show", "verb", "fade-out", "sound" });
}
