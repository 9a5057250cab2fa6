package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the task type to flag an item for.
 */
public final class FlaggedForAction extends j {
    public static final int Undefined = -1;
    /**
     * Specifies no flag for action.
     */
    public static final int Any = 0;
    /**
     * Specifies that the item should be flagged for a call action.
     */
    public static final int Call = 1;
    /**
     * Specifies that the item should be flagged for a do not forward action.
     */
    public static final int DoNotForward = 2;
    /**
     * Specifies that the item should be flagged for a follow up action.
     */
    public static final int FollowUp = 3;
    /**
     * Specifies that the item should be flagged for a fyi action.
     */
    public static final int FYI = 4;
    /**
     * Specifies that the item should be flagged for a forward action.
     */
    public static final int Forward = 5;
    /**
     * Specifies that the item should be flagged for a no response necessary action.
     */
    public static final int NoResponseNecessary = 6;
    /**
     * Specifies that the item should be flagged for a read action.
     */
    public static final int Read = 7;
    /**
     * Specifies that the item should be flagged for a reply action.
     */
    public static final int Reply = 8;
    /**
     * Specifies that the item should be flagged for a reply to all action.
     */
    public static final int ReplyToAll = 9;
    /**
     * Specifies that the item should be flagged for a review action.
     */
    public static final int Review = 10;

    private FlaggedForAction() {
    }

    static {
        j.register(new j.e(FlaggedForAction.class, Integer.class) {
            {
                addConstant(zbno.a(new byte[]{}), -1L);
                addConstant(zbno.a(new byte[]{}), 0L);
                addConstant(zbno.a(new byte[]{}), 1L);
                addConstant(zbno.a(new byte[]{}), 2L);
                addConstant(zbno.a(new byte[]{}), 3L);
                addConstant(zbno.a(new byte[]{}), 4L);
                addConstant(zbno.a(new byte[]{}), 5L);
                addConstant(zbno.a(new byte[]{}), 6L);
                addConstant(zbno.a(new byte[]{}), 7L);
                addConstant(zbno.a(new byte[]{}), 8L);
                addConstant(zbno.a(new byte[]{}), 9L);
                addConstant(zbno.a(new byte[]{}), 10L);
            }
        });
    }
}
