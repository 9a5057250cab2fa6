package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * 0	UNKNOWN	The drive type cannot be determined.
 * 1	NO_ROOT_DIRECTORY	The root path is invalid; for example, there is no volume is mounted at the path.
 * 2	REMOVABLE	The drive is a type that has removable media, such as a prepackaged USB drive.
 * 3	FIXED	The drive is a type that cannot be removed, such as a hard drive.
 * 4	NETWORK	The drive is a remote (network) drive.
 * 5	CD_ROM	The drive is a CD-ROM drive.
 * 6	RAM	The drive is a RAM disk.
 */
@Marker
public final class DriveType extends EnumBase
{
    /**
     * The drive type cannot be determined.
     */
    public static final int UNKNOWN = 0;
    /**
     * The root path is invalid; for example, there is no volume is mounted at
     * the path.
     */
    public static final int NO_ROOT_DIRECTORY = 1;
    /**
     * The drive is a type that has removable media, such as a prepackaged USB
     * drive.
     */
    public static final int REMOVABLE = 2;
    /**
     * The drive is a type that cannot be removed, such as a hard drive.
     */
    public static final int FIXED = 3;
    /**
     * The drive is a remote (network) drive.
     */
    public static final int NETWORK = 4;
    /**
     * The drive is a CD-ROM drive.
     */
    public static final int CD_ROM = 5;
    /**
     * The drive is a RAM disk.
     */
    public static final int RAM = 6;

    /**
     * Registers name-to-value pairs with EnumBase. The names are added in alphabetical order, not
     * numeric order, and differ in spelling from the constants, so CD_ROM is registered as
     * "CDRom".
     */
    static
    {
        EnumBase.register(new EnumBase.EnumEntry(DriveType.class, Integer.class)
        {
            {
                this.addConstant("CDRom", (long) CD_ROM);
                this.addConstant("Fixed", (long) FIXED);
                this.addConstant("Network", (long) NETWORK);
                this.addConstant("NoRootDirectory", (long) NO_ROOT_DIRECTORY);
                this.addConstant("Ram", (long) RAM);
                this.addConstant("Removable", (long) REMOVABLE);
                this.addConstant("Unknown", (long) UNKNOWN);
            }
        });
    }
}
