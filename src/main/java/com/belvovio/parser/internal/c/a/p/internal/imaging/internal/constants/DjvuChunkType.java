package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/// <summary>
/// Contains the main types of DJVU chunks.
/// </summary>
public final class DjvuChunkType extends EnumBase {

    /**
     * Registers each name and number pair with EnumBase so that values can be converted to and
     * from their display names.
     */
    private static final class ConstantsBuilder extends EnumRegistration {
        ConstantsBuilder() {
            super(DjvuChunkType.class, Integer.class);
        }

        void addEntry(String value, int intValue) {
            super.addConstant(value, intValue);
        }
    }

    /// <summary>
    /// Unknown chunk type.
    /// </summary>
    public static final Integer UNKNOWN = 0;
    /// <summary>
    /// Indicates the form chunk ID.
    /// </summary>
    public static final Integer FORM = 1;
    /// <summary>
    /// Indicates the Djvu Form_Djvm chunk ID.
    /// </summary>
    public static final Integer FORM_DJVM = 2;
    /// <summary>
    /// Indicates the Djvu Form_Djvu chunk ID.
    /// </summary>
    public static final Integer FORM_DJVU = 3;
    /// <summary>
    /// Indicates the Djvu Form_Djvi chunk ID.
    /// </summary>
    public static final Integer FORM_DJVI = 4;
    /// <summary>
    /// Indicates the Djvu Form_Thum chunk ID.
    /// </summary>
    public static final Integer FORM_THUM = 5;
    /// <summary>
    /// Indicates the Dirm chunk ID.
    /// </summary>
    public static final Integer DIRM = 6;
    /// <summary>
    /// Indicates the Navm chunk ID.
    /// </summary>
    public static final Integer NAVM = 7;
    /// <summary>
    /// Indicates the Anta chunk ID.
    /// </summary>
    public static final Integer ANTA = 8;
    /// <summary>
    /// Indicates the Antz chunk ID.
    /// </summary>
    public static final Integer ANTZ = 9;
    /// <summary>
    /// Indicates the Txta chunk ID.
    /// </summary>
    public static final Integer TXTA = 10;
    /// <summary>
    /// Indicates the Txtz chunk ID.
    /// </summary>
    public static final Integer TXTZ = 11;
    /// <summary>
    /// Indicates the Djbz chunk ID.
    /// </summary>
    public static final Integer DJBZ = 12;
    /// <summary>
    /// Indicates the Sjbz chunk ID.
    /// </summary>
    public static final Integer SJBZ = 13;
    /// <summary>
    /// Indicates the FG44 chunk ID.
    /// </summary>
    public static final Integer FG44 = 14;
    /// <summary>
    /// Indicates the BG44 chunk ID.
    /// </summary>
    public static final Integer BG44 = 15;
    /// <summary>
    /// Indicates the TH44 chunk ID.
    /// </summary>
    public static final Integer TH44 = 16;
    /// <summary>
    /// Indicates the WMRM chunk ID.
    /// </summary>
    public static final Integer WMRM = 17;
    /// <summary>
    /// Indicates the FGbz chunk ID.
    /// </summary>
    public static final Integer FGBZ = 18;
    /// <summary>
    /// Indicates the Info chunk ID.
    /// </summary>
    public static final Integer INFO = 19;
    /// <summary>
    /// Indicates the Incl chunk ID.
    /// </summary>
    public static final Integer INCL = 20;
    /// <summary>
    /// Indicates the BGjp chunk ID.
    /// </summary>
    public static final Integer BGJP = 21;
    /// <summary>
    /// Indicates the FGjp chunk ID.
    /// </summary>
    public static final Integer FGJP = 22;
    /// <summary>
    /// Indicates the Smmr chunk ID.
    /// </summary>
    public static final Integer SMMR = 23;

    static {
        // Every constant must be added here before register runs. A constant that is left out has
        // no name to convert to or from.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DjvuChunkType.ConstantsBuilder builder = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DjvuChunkType.ConstantsBuilder();
        // The numbers are consecutive from 0 to 23. They are the library's own identifiers, not
        // the four-character codes stored in the file.
        builder.addEntry("Unknown", UNKNOWN);
        builder.addEntry("Form", FORM);
        builder.addEntry("Form_Djvm", FORM_DJVM);
        builder.addEntry("Form_Djvu", FORM_DJVU);
        builder.addEntry("Form_Djvi", FORM_DJVI);
        builder.addEntry("Form_Thum", FORM_THUM);
        builder.addEntry("Dirm", DIRM);
        builder.addEntry("Navm", NAVM);
        builder.addEntry("Anta", ANTA);
        builder.addEntry("Antz", ANTZ);
        builder.addEntry("Txta", TXTA);
        builder.addEntry("Txtz", TXTZ);
        builder.addEntry("Djbz", DJBZ);
        builder.addEntry("Sjbz", SJBZ);
        builder.addEntry("FG44", FG44);
        builder.addEntry("BG44", BG44);
        builder.addEntry("TH44", TH44);
        builder.addEntry("WMRM", WMRM);
        builder.addEntry("FGbz", FGBZ);
        builder.addEntry("Info", INFO);
        builder.addEntry("Incl", INCL);
        builder.addEntry("BGjp", BGJP);
        builder.addEntry("FGjp", FGJP);
        builder.addEntry("Smmr", SMMR);
        // Registration happens once, when the class is first loaded.
        register(builder);
    }

    /**
     * Constants only, so the class cannot be instantiated.
     */
    private DjvuChunkType() {
    }
}
