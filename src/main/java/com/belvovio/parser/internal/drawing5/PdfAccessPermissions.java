package com.belvovio.parser.internal.drawing5;

/**
 * PDF access permissions
 */
public final class PdfAccessPermissions extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
    /**
     * No access
     */
    public static final int None = 0;
    /**
     * Printing is only allowed at lower resolution without high quality print
     */
    public static final int PrintDocument = 4;
    /**
     * Document contents, except annotations and form fields, may be modified
     */
    public static final int ModifyContent = 8;
    /**
     * Copy content and extract its text and graphics
     */
    public static final int CopyTextAndGraphics = 16;
    /**
     * Add or edit annotations and fill form fields
     */
    public static final int AddOrModifyFields = 32;
    /**
     * Existing form fields may be filled in.
     */
    public static final int FillExistingFields = 256;
    /**
     * Extract text and graphics for reading by assistive technology
     */
    public static final int ExtractTextAndGraphics = 512;
    /**
     * Insert, rotate, or delete pages and create navigation elements such as bookmarks or thumbnails
     */
    public static final int AssembleDocument = 1024;
    /**
     * Printing at full resolution is allowed to any acceptable output device
     */
    public static final int HighQualityPrint = 2048;

    /**
     * Private constructor: the type only holds constants and is never instantiated.
     */
    private PdfAccessPermissions() {
    }

    static {
        // Registered with FlagsEnumInfo because each value other than None is a single bit, so
        // values are meant to be OR-ed together; for example, PrintDocument | HighQualityPrint
        // gives 2052. Bits 1, 2, 7 and 8 and the bits above 2048 have no name here.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new FlagsEnumInfo(PdfAccessPermissions.class, Integer.class) {
            {
                addConstant("None", 0);
                addConstant("PrintDocument", 4);
                addConstant("ModifyContent", 8);
                addConstant("CopyTextAndGraphics", 16);
                addConstant("AddOrModifyFields", 32);
                addConstant("FillExistingFields", 256);
                addConstant("ExtractTextAndGraphics", 512);
                addConstant("AssembleDocument", 1024);
                addConstant("HighQualityPrint", 2048);
            }
        });
    }


}
