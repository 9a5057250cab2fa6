/*
 * Immutable description of how a list item is laid out: a numeric style, an indentation depth, a
 * bullet character and a prefix and suffix string. The shorter constructors chain to the
 * five-argument one, filling in '•' as bullet, an empty prefix and "." as suffix. Equality
 * compares all five values, and hashCode XORs the hash of each, so formats that are equal also
 * hash alike.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Char;
import com.belvovio.parser.internal.c.a.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

final class ListFormat2 {

    /**
     * Style 0 at depth 0 with the default bullet, prefix and suffix; the numbered list renderer
     * treats style 0 as a bulleted item.
     */
    public static final ListFormat2 DEFAULT = new ListFormat2(0);

    private final int style;
    private final char bulletChar;
    private final int depth;
    private final String prefix;
    private final String suffix;

    public ListFormat2(int style) {
        this(style, 0, '•', StringExtensions.Empty, ".");
    }

    public ListFormat2(int style, int indentation) {
        this(style, indentation, '•', StringExtensions.Empty, ".");
    }

    public ListFormat2(int style, int indentation, char bullet) {
        this(style, indentation, bullet, StringExtensions.Empty, ".");
    }

    public ListFormat2(int style, int indentation, char bulletChar, String prefix, String suffix) {
        this.style = style;
        this.depth = indentation;
        this.prefix = prefix;
        this.suffix = suffix;
        this.bulletChar = bulletChar;
    }

    public final int getStyle() {
        return style;
    }

    public final int getDepth() {
        return depth;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final char getBulletChar() {
        return bulletChar;
    }

    /**
     * Each flag builds on the one before, so the checks stop at the first difference; a null
     * argument fails the first test and yields false.
     */
    public final boolean isEqualTo(ListFormat2 other) {
        boolean isNotNull = !ObjectExtensions.referenceEquals(other, null);
        boolean sameStyle = isNotNull && this.getStyle() == other.getStyle();
        boolean sameDepth = sameStyle && this.getDepth() == other.getDepth();
        boolean samePrefix = sameDepth && StringExtensions.equals(this.getPrefix(), other.getPrefix());
        boolean sameSuffix = samePrefix && StringExtensions.equals(this.getSuffix(), other.getSuffix());
        return sameSuffix && this.getBulletChar() == other.getBulletChar();
    }

    @Override
    public boolean equals(Object obj) {
        return this.isEqualTo(Operators.as(obj, ListFormat2.class));
    }

    @Override
    public int hashCode() {
        // Each part hashes a field that isEqualTo compares, so two equal formats always produce
        // the same hash.
        return EnumExtensions.getHashCode_Int32(getStyle())
                ^ Int32Extensions.getHashCode(getDepth())
                ^ getPrefix().hashCode()
                ^ getSuffix().hashCode()
                ^ Char.getHashCode(getBulletChar());
    }
}
