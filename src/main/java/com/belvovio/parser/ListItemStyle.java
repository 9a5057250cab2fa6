package com.belvovio.parser;

/**
 * Specifies style of list item.
 */
public final class ListItemStyle extends com.belvovio.parser.internal.c.a.ms.System.r {

    /**
     * Bullets list item style.
     */
    public static final int Bullets = 0;

    /**
     * Digits list item style.
     */
    public static final int Numbers = 1;

    /**
     * Letters list item style.
     */
    public static final int Letters = 2;

    /**
     * Letters list item style that depends on the culture/localization.
     */
    public static final int LocalLetters = 3;

    /**
     * Only holds constants; it is never instantiated.
     */
    private ListItemStyle() {
    }

    static {
        // Registers names for the values so they can be turned into names and back; these must
        // match the int constants above.
        com.belvovio.parser.internal.c.a.ms.System.r.register(new com.belvovio.parser.internal.c.a.ms.System.r.e(ListItemStyle.class, Integer.class) {
            {
                this.addConstant("Bullets", 0L);
                this.addConstant("Numbers", 1L);
                this.addConstant("Letters", 2L);
                this.addConstant("LocalLetters", 3L);
            }
        });
    }
}
