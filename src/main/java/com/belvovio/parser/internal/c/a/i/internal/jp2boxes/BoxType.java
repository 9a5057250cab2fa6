/*
 * Holds the 32-bit type codes of JPEG 2000 boxes as int constants and, when the class loads,
 * registers a display name for each with the library's Enum registry. These are the codes
 * Box.writeTo writes after the length. The private constructor means the class is used only
 * through its constants.
 */
package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

public final class BoxType extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    //region Static Initialization Block
    static {com.belvovio.parser.internal.c.a.ms.System.Enum.register(new BoxTypeNames());}
    private BoxType() {}
    //endregion

    //region Fields
    public static final int JP = 0x6a502020;
    public static final int FTYP = 0x66747970;
    public static final int JP2_HEADER = 0x6a703268;
    public static final int CODESTREAM = 0x6a703263;
    public static final int INTELLECTUAL_PROPERTY = 0x6a703269;
    public static final int XML = 0x786d6c20;
    public static final int UUID = 0x75756964;
    public static final int UUID_INFO = 0x75696e66;
    public static final int IMAGE_HEADER = 0x69686472;
    public static final int BITS_PER_COMPONENT = 0x62706363;
    public static final int COLOUR_SPEC = 0x636f6c72;
    public static final int PALETTE = 0x70636c72;
    public static final int COMPONENT_MAPPING = 0x636d6170;
    public static final int CHANNEL_DEFINITION = 0x63646566;
    public static final int RESOLUTION = 0x72657320;
    /**
     * Zero differs from every other code here, so it can stand for an unrecognized type.
     */
    public static final int UNKNOWN = 0x00000000;
    //endregion

    private static final class BoxTypeNames extends com.belvovio.parser.internal.c.a.ms.System.Enum.SimpleEnum {
        /**
         * Pairs each name with its code, widened to long and masked with 0xFFFFFFFF so it is
         * stored as an unsigned 32-bit value.
         */
        BoxTypeNames() {
            super(BoxType.class, Integer.class);
            // None of these codes has the top bit set, so the mask leaves each value unchanged; it
            // would only matter for a code that is negative as an int.
            addConstant("Jp", ((long) BoxType.JP) & 0xFFFFFFFFL);
            addConstant("FTyp", ((long) BoxType.FTYP) & 0xFFFFFFFFL);
            addConstant("Jp2H", ((long) BoxType.JP2_HEADER) & 0xFFFFFFFFL);
            addConstant("Jp2C", ((long) BoxType.CODESTREAM) & 0xFFFFFFFFL);
            addConstant("Jp2I", ((long) BoxType.INTELLECTUAL_PROPERTY) & 0xFFFFFFFFL);
            addConstant("Xml", ((long) BoxType.XML) & 0xFFFFFFFFL);
            addConstant("Uuid", ((long) BoxType.UUID) & 0xFFFFFFFFL);
            addConstant("Uinf", ((long) BoxType.UUID_INFO) & 0xFFFFFFFFL);
            addConstant("Ihdr", ((long) BoxType.IMAGE_HEADER) & 0xFFFFFFFFL);
            addConstant("Bpcc", ((long) BoxType.BITS_PER_COMPONENT) & 0xFFFFFFFFL);
            addConstant("Colr", ((long) BoxType.COLOUR_SPEC) & 0xFFFFFFFFL);
            addConstant("Pclr", ((long) BoxType.PALETTE) & 0xFFFFFFFFL);
            addConstant("Cmap", ((long) BoxType.COMPONENT_MAPPING) & 0xFFFFFFFFL);
            addConstant("Cdef", ((long) BoxType.CHANNEL_DEFINITION) & 0xFFFFFFFFL);
            addConstant("Res", ((long) BoxType.RESOLUTION) & 0xFFFFFFFFL);
            addConstant("Unknown", ((long) BoxType.UNKNOWN) & 0xFFFFFFFFL);
        }
    }
}
