/*
 * Defines the navigation codes 0 through 7 as int constants and registers each one with a text
 * name in an EnumHelper builder keyed to this class.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;

public final class NavigationAction extends EnumHelper {
    public static final int NO_JUMP         = 0;
    public static final int NEXT_PAGE       = 1;
    public static final int PREVIOUS_PAGE   = 2;
    public static final int FIRST_PAGE      = 3;
    public static final int LAST_PAGE       = 4;
    public static final int LAST_SLIDE_VIEWED= 5;
    public static final int END_SHOW        = 6;
    public static final int PAGE_NUM        = 7;

    static {
        // The static block runs once when the class loads, so the names are registered before the
        // class is used in any other way; each code is widened to long for addEntry.
        register(new Builder(NavigationAction.class, Integer.class) {
            {
                addEntry("NoJump", (long) NO_JUMP);
                addEntry("NextPage", (long) NEXT_PAGE);
                addEntry("PreviousPage", (long) PREVIOUS_PAGE);
                addEntry("FirstPage", (long) FIRST_PAGE);
                addEntry("LastPage", (long) LAST_PAGE);
                addEntry("LastSlideViewed", (long) LAST_SLIDE_VIEWED);
                addEntry("EndShow", (long) END_SHOW);
                addEntry("PageNum", (long) PAGE_NUM);
            }
        });
    }

    /**
     * The private constructor leaves the class as a holder for constants only.
     */
    private NavigationAction() {
    }
}
