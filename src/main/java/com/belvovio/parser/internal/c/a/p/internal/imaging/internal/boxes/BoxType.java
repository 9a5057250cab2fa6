package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * JPEG 2000 Box Type defines.
 */
public final class BoxType extends EnumBase {
    /**
     * JPEG 2000 Signature box.
     */
    public static final int JP = 1783636000;

    /**
     * File Type box.
     */
    public static final int FTYP = 1718909296;

    /**
     * JP2 header box (super-box).
     */
    public static final int JP2_HEADER = 1785737832;

    /**
     * Contiguous codestream box.
     */
    public static final int JP2_CODESTREAM = 1785737827;

    /**
     * Intellectual property box.
     */
    public static final int JP2_INTELLECTUAL = 1785737833;

    /**
     * XML box.
     */
    public static final int XML = 2020437024;

    /**
     * UUID box.
     */
    public static final int UUID = 1970628964;

    /**
     * UUID Info box (super-box).
     */
    public static final int UINF = 1969843814;

    /**
     * Image Header box.
     */
    public static final int IHDR = 1768449138;

    /**
     * Bits Per Component box.
     */
    public static final int BPCC = 1651532643;

    /**
     * Colour Specification box.
     */
    public static final int COLR = 1668246642;

    /**
     * Palette box.
     */
    public static final int PCLR = 1885564018;

    /**
     * Component Mapping box.
     */
    public static final int CMAP = 1668112752;

    /**
     * Channel Definition box.
     */
    public static final int CDEF = 1667523942;

    /**
     * Resolution box (super-box).
     */
    public static final int RES = 1919251232;

    /**
     * Unknown box.
     */
    public static final int UNKNOWN = 0;

    static {
        // Registers the constants with EnumBase when the class is first loaded, before any name
        // lookup can work.
        EnumBase.register(new BoxTypeRegistry());
    }

    private BoxType() {
    }

    /**
     * Each name is paired with its four-character box type code read as a big-endian int; the type
     * codes themselves have to stay exactly as they are.
     */
    private static final class BoxTypeRegistry extends EnumRegistration {
        BoxTypeRegistry() {
            super(BoxType.class, Integer.class);

            addConstant("Jp", JP);
            addConstant("FTyp", FTYP);
            addConstant("Jp2H", JP2_HEADER);
            addConstant("Jp2C", JP2_CODESTREAM);
            addConstant("Jp2I", JP2_INTELLECTUAL);
            addConstant("Xml", XML);
            addConstant("Uuid", UUID);
            addConstant("Uinf", UINF);
            addConstant("Ihdr", IHDR);
            addConstant("Bpcc", BPCC);
            addConstant("Colr", COLR);
            addConstant("Pclr", PCLR);
            addConstant("Cmap", CMAP);
            addConstant("Cdef", CDEF);
            addConstant("Res", RES);
            // UNKNOWN is 0, which no real four-character code can produce.
            addConstant("Unknown", UNKNOWN);
        }
    }
}
