package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Contains values to use with the ExtEscape function.
 */
final class EscapeCode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Terminates the current print job.
     */
    public static final int ABORTDOC = 0x00000002;
    /**
     * Begins a new path.
     */
    public static final int BEGIN_PATH = 4096;
    /**
     * Identify JPEG data.
     */
    public static final int CHECK_JPEGFORMAT = 0x00001007;
    /**
     * Identify PNG data.
     */
    public static final int CHECK_PNGFORMAT = 0x00001008;
    /**
     * The device should use any path already defined by using path functions and select it as the current clipping region for the device. Any previous clipping region is discarded.
     */
    public static final int CLIP_TO_PATH = 4097;
    /**
     * Closes opened data channel.
     */
    public static final int CLOSE_CHANNEL = 0x00001012;
    /**
     * Downloads a soft font. This escape code loads the soft font header and then expects the application to send the actual font data.
     */
    public static final int DOWNLOAD_FACE = 0x00000202;
    /**
     * Opens data channel and prepares it output.
     */
    public static final int DOWNLOAD_HEADER = 0x00001011;
    /**
     * Draws a rectangle on the current path and saves the pattern for future usage.
     */
    public static final int DRAW_PATTERNRECT = 0x00000019;
    /**
     * Access to EPS device features.
     */
    public static final int ENCAPSULATED_POSTSCRIPT = 0x00001014;
    /**
     * Signals the printer to start a new page.
     */
    public static final int NEWFRAME = 0x00000001;
    /**
     * Signals the printer to advance to the next band of the current page.
     */
    public static final int NEXTBAND = 0x00000003;
    /**
     * Sends any input data to the printer. The data must be in the printer's language.
     */
    public static final int PASSTHROUGH = 0x00000013;
    /**
     * Postscript device features.
     */
    public static final int POSTSCRIPT_DATA = 0x00000025;
    /**
     * Returns device features.
     */
    public static final int GET_PS_FEATURESETTING = 0x00001009;
    /**
     * Detect current driver type.
     */
    public static final int POSTSCRIPT_IDENTIFY = 0x00001005;
    /**
     * Turns device output on or off.
     */
    public static final int POSTSCRIPT_IGNORE = 0x00000026;
    /**
     * Inserts PostScript code directly into the output stream.
     */
    public static final int POSTSCRIPT_INJECTION = 0x00001006;
    /**
     * Sends any input data to the printer. The data must be in the printer's language.
     */
    public static final int POSTSCRIPT_PASSTHROUGH = 0x00001013;
    /**
     * Opens data channel.
     */
    public static final int OPEN_CHANNEL = 0x00001010;
    /**
     * Queries the device support for device-independent bitmaps.
     */
    public static final int QUERY_DIBSUPPORT = 0x00000c01;
    /**
     * Checks availability of an escape function.
     */
    public static final int QUERY_ESCSUPPORT = 0x00000008;
    /**
     * Sets the color table for the device.
     */
    public static final int SET_COLORTABLE = 0x00000004;

    // Undocumented.
    public static final int GET_COLORTABLE = 0x00000005;
    /**
     * Allows an application to use ExtTextOut with TrueType fonts at high resolutions.
     */
    public static final int EXTTEXTOUT = 0x00000200;
    /**
     * Retrieves the extended text metrics of the current font.
     */
    public static final int GET_EXTENDED_TEXTMETRICS = 0x00000100;
    /**
     * Allows an application to get the pairwise kerning information for a given font.
     */
    public static final int GET_PAIRKERNTABLE = 0x00000102;

    // Undocumented.
    public static final int METAFILE_DRIVER = 0x00000801;

    /**
     * Retrieves the face name of the current font.
     */
    public static final int GET_FACENAME = 0x00000201;
    /**
     * Returns the width and height of the physical page.
     */
    public static final int GET_PHYSPAGESIZE = 0x0000000C;

    /**
     * Returns the x and y coordinates of the upper-left corner of the printable area relative to the edge of the paper.
     */
    public static final int GET_PRINTINGOFFSET = 0x0000000D;

    /**
     * Obtains the scaling factor for the x-axis and the y-axis of a printer.
     */
    public static final int GET_SCALINGFACTOR = 0x0000000E;

    /**
     * Sets the number of copies to print.
     */
    public static final int SET_COPYCOUNT = 0x00000011;

    // Undocumented.
    public static final int UNDOCUMENTED_0X000F = 0x0000000F;

    /**
     * Sets the line end cap style.
     */
    public static final int SET_LINECAP = 0x00000015;
    /**
     * Sets the line join style.
     */
    public static final int SET_LINEJOIN = 0x00000016;
    /**
     * Sets the miter limit.
     */
    public static final int SET_MITERLIMIT = 0x00000017;

    // Undocumented.
    public static final int GET_DEVICEUNITS = 0x0000002A;

    // Undocumented.
    public static final int EPS_PRINTING = 0x00000021;

    // Undocumented.
    public static final int SPCLPASSTHROUGH2 = 0x000011D8;

    // Undocumented.
    public static final int STARTDOC = 0x0000000A;

    // Undocumented.
    public static final int TS_QUERYVER = 0x0000100A;

    // Undocumented.
    public static final int TS_RECORD = 0x0000100B;

    // Undocumented.
    public static final int ENDDOC = 0x0000000B;

    /**
     * Ends the current path.
     */
    public static final int END_PATH = 0x00001002;

    static {
        // Registration runs once, when the class is first initialized, so the name table exists
        // before any lookup through the Enum base. A constant added above but not listed in Values
        // stays usable as an int, yet has no registered name.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    /**
     * Private constructor: the type only groups int codes and is never instantiated.
     */
    private EscapeCode() {
    }

    /**
     * Names listed here are the registered spellings. Most match the field names, but
     * UNDOCUMENTED_0X000F is registered as "Undocumented0x000f", so lookups by name must use that
     * form.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(EscapeCode.class, Integer.class);

            this.addConstant("ABORTDOC", ABORTDOC);
            this.addConstant("BEGIN_PATH", BEGIN_PATH);
            this.addConstant("CHECK_JPEGFORMAT", CHECK_JPEGFORMAT);
            this.addConstant("CHECK_PNGFORMAT", CHECK_PNGFORMAT);
            this.addConstant("CLIP_TO_PATH", CLIP_TO_PATH);
            this.addConstant("CLOSE_CHANNEL", CLOSE_CHANNEL);
            this.addConstant("DOWNLOAD_FACE", DOWNLOAD_FACE);
            this.addConstant("DOWNLOAD_HEADER", DOWNLOAD_HEADER);
            this.addConstant("DRAW_PATTERNRECT", DRAW_PATTERNRECT);
            this.addConstant("ENCAPSULATED_POSTSCRIPT", ENCAPSULATED_POSTSCRIPT);
            // The order of addConstant calls does not follow the field declaration order. Each
            // value is added once, so the order carries no meaning here.
            this.addConstant("ENDDOC", ENDDOC);
            this.addConstant("END_PATH", END_PATH);
            this.addConstant("EPS_PRINTING", EPS_PRINTING);
            this.addConstant("EXTTEXTOUT", EXTTEXTOUT);
            this.addConstant("GET_PS_FEATURESETTING", GET_PS_FEATURESETTING);

            this.addConstant("GET_COLORTABLE", GET_COLORTABLE);
            this.addConstant("GET_DEVICEUNITS", GET_DEVICEUNITS);
            this.addConstant("GET_FACENAME", GET_FACENAME);
            this.addConstant("GET_PAIRKERNTABLE", GET_PAIRKERNTABLE);
            this.addConstant("GET_PHYSPAGESIZE", GET_PHYSPAGESIZE);
            this.addConstant("GET_PRINTINGOFFSET", GET_PRINTINGOFFSET);
            this.addConstant("GET_SCALINGFACTOR", GET_SCALINGFACTOR);
            this.addConstant("GET_EXTENDED_TEXTMETRICS", GET_EXTENDED_TEXTMETRICS);
            this.addConstant("METAFILE_DRIVER", METAFILE_DRIVER);

            this.addConstant("NEWFRAME", NEWFRAME);
            this.addConstant("NEXTBAND", NEXTBAND);
            this.addConstant("PASSTHROUGH", PASSTHROUGH);
            this.addConstant("POSTSCRIPT_DATA", POSTSCRIPT_DATA);
            this.addConstant("POSTSCRIPT_IDENTIFY", POSTSCRIPT_IDENTIFY);
            this.addConstant("POSTSCRIPT_IGNORE", POSTSCRIPT_IGNORE);
            this.addConstant("POSTSCRIPT_INJECTION", POSTSCRIPT_INJECTION);
            this.addConstant("POSTSCRIPT_PASSTHROUGH", POSTSCRIPT_PASSTHROUGH);
            this.addConstant("OPEN_CHANNEL", OPEN_CHANNEL);
            this.addConstant("QUERY_DIBSUPPORT", QUERY_DIBSUPPORT);
            this.addConstant("QUERY_ESCSUPPORT", QUERY_ESCSUPPORT);
            this.addConstant("SET_COLORTABLE", SET_COLORTABLE);
            this.addConstant("SET_COPYCOUNT", SET_COPYCOUNT);
            this.addConstant("SET_LINECAP", SET_LINECAP);
            this.addConstant("SET_LINEJOIN", SET_LINEJOIN);
            this.addConstant("SET_MITERLIMIT", SET_MITERLIMIT);
            this.addConstant("SPCLPASSTHROUGH2", SPCLPASSTHROUGH2);
            this.addConstant("STARTDOC", STARTDOC);
            this.addConstant("TS_QUERYVER", TS_QUERYVER);
            this.addConstant("TS_RECORD", TS_RECORD);
            // This is the only entry whose registered name differs from its field name.
            this.addConstant("Undocumented0x000f", UNDOCUMENTED_0X000F);
        }
    }
}
