package com.belvovio.parser.internal.mapi;

/**
 * Represents the reminder action for an event.
 */
public final class ReminderAction extends com.belvovio.parser.internal.mapi.system.Enum {
    /**
     * Plays an audio file
     */
    public static final int Audio = 0;

    /**
     * Displays a message dialog box.
     */
    public static final int Display = 1;

    /**
     * Sends an email message.
     */
    public static final int Email = 2;

    /**
     * Starts a procedure
     */
    public static final int Procedure = 3;

    /**
     * None.
     */
    public static final int None = 4;

    private ReminderAction() {
    }

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum(ReminderAction.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
                addConstant(StringDecoder.decode(new byte[]{}), 3L);
                addConstant(StringDecoder.decode(new byte[]{}), 4L);
            }
        });
    }
}
