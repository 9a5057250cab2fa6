package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.shared.platform.system.internal.core.Marker;

/**
 * Apartment states of a thread.
 */
@Marker
public final class ApartmentState extends EnumBase
{

    /**
     * Single-threaded apartment.
     */
    public static final int STA = 0;
    /**
     * Multithreaded apartment.
     */
    public static final int MTA = 1;
    /**
     * The state of the thread is not known.
     */
    public static final int UNKNOWN = 2;

    /**
     * Private so that nothing creates an instance; only the int constants are meant to be used.
     */
    private ApartmentState()
    {
    }

    static
    {
        // Registers the display names for each constant with EnumBase when the class loads, so the
        // int values can be converted to and from their names.
        EnumBase.register(new EnumBase.EnumEntry(ApartmentState.class, Integer.class)
        {{
            addEntry("STA", STA);
            addEntry("MTA", MTA);
            addEntry("Unknown", UNKNOWN);
        }});
    }
}
