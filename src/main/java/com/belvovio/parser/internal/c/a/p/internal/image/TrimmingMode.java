package com.belvovio.parser.internal.c.a.p.internal.image;

import com.belvovio.parser.internal.c.a.p.internal.core.EnumBase;

/**
 * Specifies the trimming for long text lines that are clipped to fit into a rectangle.
 */
public final class TrimmingMode extends EnumBase {
    /**
     * No trimming.
     */
    public static final int None = 0;
    /**
     * Specifies that the text is trimmed to the nearest character.
     */
    public static final int Character = 1;
    /**
     * Specifies that the text is trimmed to the nearest word.
     */
    public static final int Word = 2;
    /**
     * Specifies that the text is trimmed to the nearest character, and an ellipsis is inserted at the end of a trimmed line.
     */
    public static final int EllipsisCharacter = 3;
    /**
     * Specifies that the text is trimmed to the nearest word, and an ellipsis is inserted at the end of a trimmed line.
     */
    public static final int EllipsisWord = 4;
    /**
     * Specifies that the center is removed from a trimmed line and replaced by an ellipsis.
     */
    public static final int EllipsisPath = 5;

    /**
     * Holds only int constants and is never instantiated.
     */
    private TrimmingMode() {
    }

    static {
        // Registers the constant names so that EnumBase can map the values to their names and
        // back.
        com.belvovio.parser.internal.c.a.p.internal.core.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.image.TrimmingMode.TrimmingModeRegistrar());
    }

    private static final class TrimmingModeRegistrar extends EnumBase.EnumRegistration {
        TrimmingModeRegistrar() {
            super(TrimmingMode.class, Integer.class);
            this.addConstant("None", TrimmingMode.None);
            this.addConstant("Character", TrimmingMode.Character);
            this.addConstant("Word", TrimmingMode.Word);
            this.addConstant("EllipsisCharacter", TrimmingMode.EllipsisCharacter);
            this.addConstant("EllipsisWord", TrimmingMode.EllipsisWord);
            this.addConstant("EllipsisPath", TrimmingMode.EllipsisPath);
        }
    }
}
