package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * Text levels numbered from 1 (page) to 7 (character), running from the coarsest unit to the
 * finest.
 */
public final class TextLevel extends EnumBase {
    /**
     * Gives each level constant a registered name.
     */
    private static final class ConstantsBuilder extends EnumBase.EnumRegistration {
        ConstantsBuilder() {
            super(TextLevel.class, Integer.class);
        }

        void addEntry(String value, int intValue) {
            super.addConstant(value, intValue);
        }
    }

    /// <summary>
    /// Page level text.
    /// </summary>
    public static final int PAGE = 1;
    /// <summary>
    /// Column level text.
    /// </summary>
    public static final int COLUMN = 2;
    /// <summary>
    /// Region level text.
    /// </summary>
    public static final int REGION = 3;
    /// <summary>
    /// Paragraph level text.
    /// </summary>
    public static final int PARAGRAPH = 4;
    /// <summary>
    /// Line level text.
    /// </summary>
    public static final int LINE = 5;
    /// <summary>
    /// Word level text.
    /// </summary>
    public static final int WORD = 6;
    /// <summary>
    /// Character level text.
    /// </summary>
    public static final int CHARACTER = 7;

    static {
        // Every level must be added before register runs. A level that is left out cannot be
        // converted to or from its name.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.TextLevel.ConstantsBuilder builder = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.TextLevel.ConstantsBuilder();
        builder.addEntry("Page", PAGE);
        builder.addEntry("Column", COLUMN);
        builder.addEntry("Region", REGION);
        builder.addEntry("Paragraph", PARAGRAPH);
        builder.addEntry("Line", LINE);
        builder.addEntry("Word", WORD);
        builder.addEntry("Character", CHARACTER);
        register(builder);
    }

    /**
     * Constants only, so the class cannot be instantiated.
     */
    private TextLevel() {
    }
}
