package com.belvovio.parser.internal.core.api.base.internal.enumtypes;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the corruption state.
 */
public final class CorruptionState extends EnumBase {
    /**
     * May corrupt process
     */
    public static final int mayCorruptProcess = 0;

    /**
     * May corrupt app domain
     */
    public static final int mayCorruptAppDomain = 1;

    /**
     * May corrupt instance
     */
    public static final int mayCorruptInstance = 2;

    /**
     * Will not corrupt state
     */
    public static final int willNotCorruptState = 3;

    static {
        // Registers the display names against the int constants above so EnumBase can map between
        // them; each registered value must match its constant.
        EnumBase.register(new EnumEntry(CorruptionState.class, Integer.class) {
            {
                // Name, Value
                addValue("MayCorruptProcess", 0L);
                addValue("MayCorruptAppDomain", 1L);
                addValue("MayCorruptInstance", 2L);
                addValue("WillNotCorruptState", 3L);
            }
        });
    }
}
