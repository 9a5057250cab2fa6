package com.belvovio.parser.legacy;

/**
 * Specifies options of a text item.
 */
public final class TextItemOptions {

    /**
     * Gets default text options: without styles.
     */
    public static final TextItemOptions EMPTY = new TextItemOptions();

    /**
     * Gets text options with bold style.
     */
    public static final TextItemOptions BOLD = new TextItemOptions(true, false);

    /**
     * Gets text options with italic style.
     */
    public static final TextItemOptions ITALIC = new TextItemOptions(false, true);

    /**
     * Gets text options with bold and italic style.
     */
    public static final TextItemOptions BOLD_ITALIC = new TextItemOptions(true, true);

    // Fields
    private final boolean bold;
    private final boolean italic;

    /**
     * Initializes a new instance of the TextItemOptions class.
     */
    public TextItemOptions() {
        this(false, false);
    }

    /**
     * Initializes a new instance of the TextItemOptions class.
     *
     * @param bold If true, apply bold style to the text.
     * @param italic If true, apply italic style to the text.
     */
    public TextItemOptions(final boolean bold, final boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    /**
     * Indicates the bold style of the text.
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * Indicates the italic style of the text.
     */
    public boolean isItalic() {
        return this.italic;
    }

    /**
     * This mirrors an equality operator. Two nulls compare equal, and a null compares unequal to
     * any non-null value.
     */
    public static boolean op_Equality(final TextItemOptions value1, final TextItemOptions value2) {
        return com.belvovio.parser.internal.c.a.ms.System.N.referenceEquals(value1, value2)
                || !com.belvovio.parser.internal.c.a.ms.System.N.referenceEquals(value1, null) && value1.equals(value2);
    }

  public static boolean op_Inequality(final TextItemOptions value1, final TextItemOptions value2) {
        return !TextItemOptions.op_Equality(value1, value2);
    }

    /**
     * Options compare by value on the two flags, so a new TextItemOptions(true, false) equals
     * BOLD.
     */
    public boolean equals(final TextItemOptions other) {
        return !com.belvovio.parser.internal.c.a.ms.System.N.referenceEquals(other, null)
                && this.isBold() == other.isBold()
                && this.isItalic() == other.isItalic();
    }

    /**
     * Determines whether the specified object is equal to the object on
     * which this method is called.
     *
     * @param obj Object to compare.
     * @return true if the specified object is equal to the object on
     * which this method is called; otherwise, false.
     */
  @Override
  public boolean equals(final Object obj) {
        // A value that is not a TextItemOptions becomes null here, and null never compares equal.
        return this.equals(com.belvovio.parser.internal.c.a.ms.lang.c.as(obj, TextItemOptions.class));
    }

    /**
     * Returns a hash code suitable for storing this object in a hash table.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode() {
        // The two flag hashes are combined with OR, so equal options always get equal hashes.
        // Different options may share a hash.
        return (com.belvovio.parser.internal.c.a.ms.System.e.getHashCode(this.isBold()) | com.belvovio.parser.internal.c.a.ms.System.e.getHashCode(this.isItalic()));
    }
}
