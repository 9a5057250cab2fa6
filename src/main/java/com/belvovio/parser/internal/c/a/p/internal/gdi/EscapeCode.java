/*
 * Lists the escape codes as int constants and mirrors every one of them in a registration object
 * that the static initializer passes to EnumBase.register. The fields and the addConstant calls
 * give the same values in the same ascending order, from 1 up to 4568, and each registered name is
 * spelled exactly like its field. Because the two lists are written out separately, changing a
 * number in one place leaves the other as it was.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class EscapeCode extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * Each field is a static final int set from a constant expression, so the compiler copies its
     * value into any class that reads it; such code keeps the old number until it is recompiled,
     * and the read does not initialize this class.
     */
    public static final int Newframe = 1;
    public static final int Abortdoc = 2;
    public static final int Nextband = 3;
    public static final int Setcolortable = 4;
    public static final int Getcolortable = 5;
    public static final int Flushout = 6;
    public static final int Draftmode = 7;
    public static final int Queryescsupport = 8;
    public static final int Setabortproc = 9;
    public static final int Startdoc = 10;
    public static final int Enddoc = 11;
    public static final int Getphyspagesize = 12;
    public static final int Getprintingoffset = 13;
    public static final int Getscalingfactor = 14;
    public static final int MetaEscapeEnhancedMetafile = 15;
    public static final int Setpenwidth = 16;
    public static final int Setcopycount = 17;
    public static final int Setpapersource = 18;
    public static final int Passthrough = 19;
    public static final int Gettechnology = 20;
    public static final int Setlinecap = 21;
    public static final int Setlinejoin = 22;
    public static final int Setmiterlimit = 23;
    public static final int Bandinfo = 24;
    public static final int Drawpatternrect = 25;
    public static final int Getvectorpensize = 26;
    public static final int Getvectorbrushsize = 27;
    public static final int Enableduplex = 28;
    public static final int Getsetpaperbins = 29;
    public static final int Getsetprintorient = 30;
    public static final int Enumpaperbins = 31;
    public static final int Setdibscaling = 32;
    public static final int Epsprinting = 33;
    public static final int Enumpapermetrics = 34;
    public static final int Getsetpapermetrics = 35;
    /**
     * No constant has the value 36, so the numbering jumps from Getsetpapermetrics at 35 to 37.
     */
    public static final int PostscriptData = 37;
    public static final int PostscriptIgnore = 38;
    /**
     * Values 39 to 41 and 43 to 255 have no constant, so a number in those ranges has no name in
     * this class.
     */
    public static final int Getdeviceunits = 42;
    /**
     * From here the values climb in larger, uneven steps (256, 258, 512, 2049, 3073, 4096 and up)
     * while staying in increasing order.
     */
    public static final int Getextendedtextmetrics = 256;
    public static final int Getpairkerntable = 258;
    public static final int Exttextout = 512;
    public static final int Getfacename = 513;
    public static final int Downloadface = 514;
    public static final int MetafileDriver = 2049;
    public static final int Querydibsupport = 3073;
    public static final int BeginPath = 4096;
    public static final int ClipToPath = 4097;
    public static final int EndPath = 4098;
    public static final int OpenChannel = 4110;
    public static final int Downloadheader = 4111;
    public static final int CloseChannel = 4112;
    public static final int PostscriptPassthrough = 4115;
    public static final int EncapsulatedPostscript = 4116;
    public static final int PostscriptIdentify = 4117;
    public static final int PostscriptInjection = 4118;
    public static final int Checkjpegformat = 4119;
    public static final int Checkpngformat = 4120;
    public static final int GetPsFeaturesetting = 4121;
    public static final int MxdcEscape = 4122;
    public static final int Spclpassthrough2 = 4568;
    
    /**
     * The private constructor stops instances from being created outside the class; every member
     * shown is static, and the class is passed by its class literal to the registration.
     */
    private EscapeCode() {
    }
    
    static {
        // Runs once, when the JVM initializes EscapeCode, and hands EnumBase a new
        // EscapeCodeValues; as noted on Newframe, merely reading a constant does not reach this
        // block.
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new EscapeCodeValues());
    }
    
    /**
     * Created once per class initialization; its constructor does all the work, passing the owning
     * class and the boxed value type to the superclass and then adding each name with its value
     * widened to long.
     */
    private static final class EscapeCodeValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        EscapeCodeValues() {
            // Integer.class matches the int fields; the other classes in this package pass Short
            // or Byte where their fields are short or byte.
            super(EscapeCode.class, Integer.class);
            addConstant("Newframe", 1L);
            addConstant("Abortdoc", 2L);
            addConstant("Nextband", 3L);
            addConstant("Setcolortable", 4L);
            addConstant("Getcolortable", 5L);
            addConstant("Flushout", 6L);
            addConstant("Draftmode", 7L);
            addConstant("Queryescsupport", 8L);
            addConstant("Setabortproc", 9L);
            addConstant("Startdoc", 10L);
            addConstant("Enddoc", 11L);
            addConstant("Getphyspagesize", 12L);
            addConstant("Getprintingoffset", 13L);
            addConstant("Getscalingfactor", 14L);
            addConstant("MetaEscapeEnhancedMetafile", 15L);
            addConstant("Setpenwidth", 16L);
            addConstant("Setcopycount", 17L);
            addConstant("Setpapersource", 18L);
            addConstant("Passthrough", 19L);
            addConstant("Gettechnology", 20L);
            addConstant("Setlinecap", 21L);
            addConstant("Setlinejoin", 22L);
            addConstant("Setmiterlimit", 23L);
            addConstant("Bandinfo", 24L);
            addConstant("Drawpatternrect", 25L);
            addConstant("Getvectorpensize", 26L);
            addConstant("Getvectorbrushsize", 27L);
            addConstant("Enableduplex", 28L);
            addConstant("Getsetpaperbins", 29L);
            addConstant("Getsetprintorient", 30L);
            addConstant("Enumpaperbins", 31L);
            addConstant("Setdibscaling", 32L);
            addConstant("Epsprinting", 33L);
            addConstant("Enumpapermetrics", 34L);
            addConstant("Getsetpapermetrics", 35L);
            addConstant("PostscriptData", 37L);
            addConstant("PostscriptIgnore", 38L);
            addConstant("Getdeviceunits", 42L);
            addConstant("Getextendedtextmetrics", 256L);
            addConstant("Getpairkerntable", 258L);
            addConstant("Exttextout", 512L);
            addConstant("Getfacename", 513L);
            addConstant("Downloadface", 514L);
            addConstant("MetafileDriver", 2049L);
            addConstant("Querydibsupport", 3073L);
            addConstant("BeginPath", 4096L);
            addConstant("ClipToPath", 4097L);
            addConstant("EndPath", 4098L);
            addConstant("OpenChannel", 4110L);
            addConstant("Downloadheader", 4111L);
            addConstant("CloseChannel", 4112L);
            addConstant("PostscriptPassthrough", 4115L);
            addConstant("EncapsulatedPostscript", 4116L);
            addConstant("PostscriptIdentify", 4117L);
            addConstant("PostscriptInjection", 4118L);
            addConstant("Checkjpegformat", 4119L);
            addConstant("Checkpngformat", 4120L);
            addConstant("GetPsFeaturesetting", 4121L);
            addConstant("MxdcEscape", 4122L);
            // Spclpassthrough2, at 4568, is the largest code, 446 above MxdcEscape at 4122.
            addConstant("Spclpassthrough2", 4568L);
        }
    }
}
