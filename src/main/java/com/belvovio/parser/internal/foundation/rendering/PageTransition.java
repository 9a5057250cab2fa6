/*
 * Defines the page-jump target codes as integer constants. The static block registers each code
 * under a display name with EnumBase. The registered numbers repeat the constants, so both lists
 * must change together.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.EnumBase;

public final class PageTransition extends EnumBase {
    public static final int NO_JUMP = 0;
    public static final int NEXT_PAGE = 1;
    public static final int PREVIOUS_PAGE = 2;
    public static final int FIRST_PAGE = 3;
    public static final int LAST_PAGE = 4;
    public static final int LAST_SLIDE_VIEWED = 5;
    public static final int END_SHOW = 6;
    public static final int PAGE_NUM = 7;

    private PageTransition() {
    }

    static {
        register(new EnumRegistration(PageTransition.class, Integer.class) {
            {
                addValue("NoJump", 0L);
                addValue("NextPage", 1L);
                addValue("PreviousPage", 2L);
                addValue("FirstPage", 3L);
                addValue("LastPage", 4L);
                addValue("LastSlideViewed", 5L);
                addValue("EndShow", 6L);
                addValue("PageNum", 7L);
            }
        });
    }
}
