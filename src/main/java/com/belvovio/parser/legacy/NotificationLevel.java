package com.belvovio.parser.legacy;

/**
 * Identifies notification level.
 */
public final class NotificationLevel extends com.belvovio.parser.internal.c.a.ms.System.s {

    /**
     * Message containing the description of parser runtime error.
     */
    public static final int Error = 0;

    /**
     * Message notifying of non fatal warning at runtime.
     */
    public static final int Warning = 1;

    /**
     * Message containing additional information from the parser runtime.
     */
    public static final int Information = 2;

    /**
     * Prevents instantiation.
     */
    private NotificationLevel() {}

    static {
        // Registers the names with their numeric values so the constants can be looked up by name;
        // each value must match its field above.
        com.belvovio.parser.internal.c.a.ms.System.s.register(new com.belvovio.parser.internal.c.a.ms.System.s.e(NotificationLevel.class, Integer.class) {
            {
                addConstant("Error", 0L);
                addConstant("Warning", 1L);
                addConstant("Information", 2L);
            }
        });
    }
}
