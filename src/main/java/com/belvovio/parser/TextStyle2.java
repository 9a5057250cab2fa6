package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IEquatable;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * <summary>
 * Holds some style information.
 * </summary>
 */
final class TextStyle2 implements IEquatable<TextStyle2> {
    /**
     * <summary>
     * Represents a default style.
     * </summary>
     */
    public static final TextStyle2 PLAIN = new TextStyle2();
    /**
     * <summary>
     * Represents a bold text style.
     * </summary>
     */
    public static final TextStyle2 BOLD = new TextStyle2(true, false);
    /**
     * <summary>
     * Represents an italic text style.
     * </summary>
     */
    public static final TextStyle2 ITALIC = new TextStyle2(false, true);
    /**
     * <summary>
     * Represents a bold italic text style.
     * </summary>
     */
    public static final TextStyle2 BOLD_ITALIC = new TextStyle2(true, true);
    /**
     * Both flags are final, so a style never changes after construction and the shared constants
     * can be handed out freely.
     */
    private final boolean bold;
    private final boolean italic;

    /**
     * <summary>
     * Initializes a new instance of the {@link TextStyle2} class. This is a default constructor.
     * </summary>
     */
    public TextStyle2() {
        this(false, false);
    }

    /**
     * <summary>
     * Initializes a new instance of the {@link TextStyle2} class using specified style configuration.
     * </summary>
     *
     * @param bold
     * Apply bold.
     * @param italic
     * Apply italic style.
     */
    public TextStyle2(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * <summary>
     * Gets a value that indicates whether a style applies bold.
     * </summary>
     */
    public final boolean isBold() {
        return this.bold;
    }

    /**
     * <summary>
     * Gets a value that indicates whether a style applies italic.
     * </summary>
     */
    public final boolean isItalic() {
        return this.italic;
    }

    /**
     * True when both are the same reference, including both null. A null first argument with a
     * non-null second gives false; otherwise the flags decide.
     */
    public static boolean areEqual(TextStyle2 style1, TextStyle2 style2) {
        return ObjectExtensions.referenceEquals(style1, style2) || !ObjectExtensions.referenceEquals(style1, null) && style1.sameStyle(style2);
    }

    /**
     * A null argument gives false. Otherwise only the bold and italic flags are compared, never
     * identity.
     */
    public final boolean sameStyle(TextStyle2 other) {
        return !ObjectExtensions.referenceEquals(other, null) && this.isBold() == other.isBold() && this.isItalic() == other.isItalic();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the two flags, so a new TextStyle2(true, false) equals BOLD.
        return this.sameStyle(Operators.as(obj, TextStyle2.class));
    }

    @Override
    public int hashCode() {
        // Both flags feed the hash, so styles that match under sameStyle always hash alike.
        return BooleanExtensions.getHashCode(this.isBold()) | BooleanExtensions.getHashCode(this.isItalic());
    }
}
