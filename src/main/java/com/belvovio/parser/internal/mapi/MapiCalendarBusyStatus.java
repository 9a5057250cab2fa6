package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * Represents a busy status.
 */
public final class MapiCalendarBusyStatus extends Enum {
    /**
     * Status has not been defined for this appointment.
     */
    public static final int NotDefined = -1;

    /**
     * The associated user is free for the duration of the event.
     */
    public static final int Free = 0;

    /**
     * The associated user be busy for the duration of the event, but whose condition is tentative.
     */
    public static final int Tentative = 1;

    /**
     * 	The associated user be busy for the duration of the event.
     */
    public static final int Busy = 2;

    /**
     * 	The user be out of office, out of town, on vacation, or out sick for the duration of the event.
     */
    public static final int OutOfOffice = 3;

    private MapiCalendarBusyStatus() {
    }

    static {
        Enum.register(new SimpleEnum(MapiCalendarBusyStatus.class, Integer.class) {
            {
                addConstant(StringExtensions.newString(
                    new byte[] {}), NotDefined);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Free);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Tentative);
                addConstant(StringExtensions.newString(
                    new byte[] {}), Busy);
                addConstant(StringExtensions.newString(
                    new byte[] {}), OutOfOffice);
            }
        });
    }
}
