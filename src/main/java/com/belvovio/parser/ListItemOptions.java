package com.belvovio.parser;

/**
 * Immutable list item options.
 */
public final class ListItemOptions {

    /**
     * Shared default: bullets, depth 0, bullet '•', empty prefix, "." postfix.
     */
    public static final ListItemOptions EMPTY = new ListItemOptions(ListItemStyle.Bullets);

    /**
     * Initializes a new instance of the {@link ListItemOptions} class.
     *
     * @param style The style of list item.
     */
    public ListItemOptions(int style) {
        this(style, 0, '•', com.belvovio.parser.internal.c.a.ms.System.U.Empty, ".");
    }

    /**
     * Initializes a new instance of the {@link ListItemOptions} class.
     *
     * @param style The style of list item.
     * @param depth List nesting depth.
     */
    public ListItemOptions(int style, int depth) {
        this(style, depth, '•', com.belvovio.parser.internal.c.a.ms.System.U.Empty, ".");
    }

    /**
     * Initializes a new instance of the {@link ListItemOptions} class.
     *
     * @param style The style of list item.
     * @param depth List nesting depth.
     * @param bullet Bullet for list item.
     */
    public ListItemOptions(int style, int depth, char bullet) {
        this(style, depth, bullet, com.belvovio.parser.internal.c.a.ms.System.U.Empty, ".");
    }

    /**
     * Initializes a new instance of the {@link ListItemOptions} class.
     *
     * @param style The style of list item.
     * @param depth List nesting depth.
     * @param bullet Bullet for list item.
     * @param textBefore Text to be added before the number.
     * @param textAfter Text to be added after the number.
     */
    public ListItemOptions(int style, int depth, char bullet, String textBefore, String textAfter) {
        this.style = style;
        this.depth = depth;
        // Prefix and postfix are stored as given, including null.
        this.prefix = textBefore;
        this.postfix = textAfter;
        this.bullet = bullet;
    }

    /**
     * Gets the style of list item.
     */
    public int getStyle() {
        return this.style;
    }

    private final int style;

    /**
     * Gets list nesting depth.
     */
    public int getDepth() {
        return this.depth;
    }

    private final int depth;

    /**
     * Gets text to be added before the number.
     *
     * @return The prefix string.
     */
    public String getPrefix() {
        return this.prefix;
    }

    private final String prefix;

    /**
     * Gets text to be added after the number.
     *
     * @return The postfix string.
     */
    public String getPostfix() {
        return this.postfix;
    }

    private final String postfix;

    /**
     * Gets bullet for list item.
     */
    public char getBullet() {
        return this.bullet;
    }

    private final char bullet;

    /**
     * Determines equality of two {@link ListItemOptions} instances.
     *
     * @param a The first instance.
     * @param b The second instance.
     * @return True if the first instance is equal to the second.
     */
    public static boolean op_Equality(ListItemOptions a, ListItemOptions b) {
        // Two null references are equal; a null first argument with a non-null second is not.
        return com.belvovio.parser.internal.c.a.ms.System.M.referenceEquals(a, b) ||
                !com.belvovio.parser.internal.c.a.ms.System.M.referenceEquals(a, null) && a.equals(b);
    }

    /**
     * Determines inequality of two {@link ListItemOptions} instances.
     *
     * @param a The first instance.
     * @param b The second instance.
     * @return True if the first instance is not equal to the second.
     */
    public static boolean op_Inequality(ListItemOptions a, ListItemOptions b) {
        return !op_Equality(a, b);
    }

    public boolean equals(ListItemOptions other) {
        return !com.belvovio.parser.internal.c.a.ms.System.M.referenceEquals(other, null) &&
                this.getStyle() == other.getStyle() &&
                this.getDepth() == other.getDepth() &&
                com.belvovio.parser.internal.c.a.ms.System.U.equals(this.getPrefix(), other.getPrefix()) &&
                com.belvovio.parser.internal.c.a.ms.System.U.equals(this.getPostfix(), other.getPostfix()) &&
                this.getBullet() == other.getBullet();
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a ListItemOptions gives null and so compares unequal.
        ListItemOptions other = com.belvovio.parser.internal.c.a.ms.lang.b.as(obj, ListItemOptions.class);
        return this.equals(other);
    }


    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares the same five fields; a null prefix or
        // postfix makes this throw.
        return this.getStyle() ^
                com.belvovio.parser.internal.c.a.ms.System.H.getHashCode(this.getDepth()) ^
                this.getPrefix().hashCode() ^
                this.getPostfix().hashCode() ^
                com.belvovio.parser.internal.c.a.ms.System.g.getHashCode(this.getBullet());
    }
}
