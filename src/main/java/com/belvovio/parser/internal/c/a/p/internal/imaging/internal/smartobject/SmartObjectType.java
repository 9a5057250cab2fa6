/*
 * Holds integer codes for how a smart object's contents are held: embedded, linked to an available
 * or unavailable file, or linked to a library. It registers these codes with EnumBase under
 * display names.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.smartobject;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class SmartObjectType extends EnumBase {
    public static final int embedded = 0;

    public static final int availableLinked = 1;

    public static final int unavailableLinked = 2;

    public static final int libraryLink = 3;

    static {
        register(new SmartObjectTypeRegistration());
    }

    private SmartObjectType() {
    }

    /**
     * Each name is registered with the same value as the matching int constant above, with Integer
     * as the value type.
     */
    private static final class SmartObjectTypeRegistration extends EnumRegistration {
        SmartObjectTypeRegistration() {
            super(SmartObjectType.class, Integer.class);
            this.addConstant("Embedded", 0L);
            this.addConstant("AvailableLinked", 1L);
            this.addConstant("UnavailableLinked", 2L);
            this.addConstant("LibraryLink", 3L);
        }
    }
}
