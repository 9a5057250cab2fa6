/*
 * Gives each paragraph attribute a fixed integer key, 0 through 35, and registers a display name
 * for each key with EnumBase through a nested registration created in a static block. The integers
 * are used directly as keys, while the registration lets EnumBase map between a key and its name.
 * The class cannot be instantiated, and only its constants and registration matter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * Keys of paragraph attributes
 */
public final class ParagraphAttributeKeys extends EnumBase {

    /**
     * Values run consecutively from 0 with no gaps, including the two reserved slots, so a new key
     * should take the next free number, 36, and also needs a matching addConstant entry.
     */
    public static final int JUSTIFICATION = 0;
    public static final int FIRST_LINE_INDENT = 1;
    public static final int START_INDENT = 2;
    public static final int END_INDENT = 3;
    public static final int SPACE_BEFORE = 4;
    public static final int SPACE_AFTER = 5;
    public static final int DROP_CAPS = 6;
    public static final int AUTO_LEADING = 7;
    public static final int LEADING_TYPE = 8;
    public static final int AUTO_HYPHENATE = 9;
    public static final int HYPHENATED_WORD_SIZE = 10;
    public static final int PRE_HYPHEN = 11;
    public static final int POST_HYPHEN = 12;
    public static final int CONSECUTIVE_HYPHENS = 13;
    public static final int ZONE = 14;
    public static final int HYPHENATE_CAPITALIZED = 15;
    public static final int HYPHENATION_PREFERENCE = 16;
    public static final int WORD_SPACING = 17;
    public static final int LETTER_SPACING = 18;
    public static final int GLYPH_SPACING = 19;
    public static final int SINGLE_WORD_JUSTIFICATION = 20;
    public static final int HANGING = 21;
    /**
     * Holds position 22 so that the numbering of the following keys stays unchanged.
     */
    public static final int RESERVED_22 = 22;
    public static final int KEEP_TOGETHER = 23;
    public static final int BURASAGARI_TYPE = 24;
    public static final int KINSOKU_ORDER = 25;
    public static final int KINSOKU = 26;
    public static final int RESERVED_27 = 27;
    public static final int MOJI_KUMI_TABLE = 28;
    public static final int EVERY_LINE_COMPOSER = 29;
    public static final int TAB_STOPS = 30;
    public static final int DEFAULT_TAB_WIDTH = 31;
    public static final int DEFAULT_STYLE = 32;
    public static final int PARAGRAPH_DIRECTION = 33;
    public static final int JUSTIFICATION_METHOD = 34;
    public static final int COMPOSER_ENGINE = 35;

    static {
        // These fields are compile-time constants, so Java inlines reads of them and such reads do
        // not initialize this class, which means registration happens only when something else
        // triggers class initialization.
        register(new ParagraphAttributeInfo());
    }

    private ParagraphAttributeKeys() {
    }

    /**
     * Built exactly once by the static block, and it does all the mapping between key values and
     * names.
     */
    private static final class ParagraphAttributeInfo extends EnumBase.EnumRegistration {

        ParagraphAttributeInfo() {
            // Names the owning enum class and Integer as the value type, which matches the int
            // constants above.
            super(ParagraphAttributeKeys.class, Integer.class);

            // Each name is the constant's words joined in capitalized form, for example
            // FIRST_LINE_INDENT becomes FirstLineIndent, and the entries are added in ascending
            // value order.
            addConstant("Justification", JUSTIFICATION);
            addConstant("FirstLineIndent", FIRST_LINE_INDENT);
            addConstant("StartIndent", START_INDENT);
            addConstant("EndIndent", END_INDENT);
            addConstant("SpaceBefore", SPACE_BEFORE);
            addConstant("SpaceAfter", SPACE_AFTER);
            addConstant("DropCaps", DROP_CAPS);
            addConstant("AutoLeading", AUTO_LEADING);
            addConstant("LeadingType", LEADING_TYPE);
            addConstant("AutoHyphenate", AUTO_HYPHENATE);
            addConstant("HyphenatedWordSize", HYPHENATED_WORD_SIZE);
            addConstant("PreHyphen", PRE_HYPHEN);
            addConstant("PostHyphen", POST_HYPHEN);
            addConstant("ConsecutiveHyphens", CONSECUTIVE_HYPHENS);
            addConstant("Zone", ZONE);
            addConstant("HyphenateCapitalized", HYPHENATE_CAPITALIZED);
            addConstant("HyphenationPreference", HYPHENATION_PREFERENCE);
            addConstant("WordSpacing", WORD_SPACING);
            addConstant("LetterSpacing", LETTER_SPACING);
            addConstant("GlyphSpacing", GLYPH_SPACING);
            addConstant("SingleWordJustification", SINGLE_WORD_JUSTIFICATION);
            addConstant("Hanging", HANGING);
            // Both reserved slots, here and for 27, are registered with the same empty name
            // instead of a descriptive one, unlike every other entry.
            addConstant("", RESERVED_22);
            addConstant("KeepTogether", KEEP_TOGETHER);
            addConstant("BurasagariType", BURASAGARI_TYPE);
            addConstant("KinsokuOrder", KINSOKU_ORDER);
            addConstant("Kinsoku", KINSOKU);
            addConstant("", RESERVED_27);
            addConstant("MojiKumiTable", MOJI_KUMI_TABLE);
            addConstant("EveryLineComposer", EVERY_LINE_COMPOSER);
            addConstant("TabStops", TAB_STOPS);
            addConstant("DefaultTabWidth", DEFAULT_TAB_WIDTH);
            addConstant("DefaultStyle", DEFAULT_STYLE);
            addConstant("ParagraphDirection", PARAGRAPH_DIRECTION);
            addConstant("JustificationMethod", JUSTIFICATION_METHOD);
            addConstant("ComposerEngine", COMPOSER_ENGINE);
        }
    }
}
