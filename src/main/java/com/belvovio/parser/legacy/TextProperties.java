package com.belvovio.parser.legacy;

/**
 * Specifies text properties.
 */
public final class TextProperties extends StructuredElementProperties {

    /**
     * Gets the empty text properties: without style and emphasis.
     */
    public static final TextProperties EMPTY = new TextProperties();

    // Fields
    private boolean emphasized;
    private String style;
    private Font font;

    /**
     * Initializes a new instance of the TextProperties class with
     * not emphasized text and without style.
     */
    public TextProperties() {
        this(false);
    }

    /**
     * Initializes a new instance of the TextProperties class.
     *
     * @param emphasized True if the text is emphasized.
     */
    public TextProperties(final boolean emphasized) {
        this(emphasized, null);
    }

    /**
     * Initializes a new instance of the TextProperties class.
     *
     * @param emphasized True if the text is emphasized.
     * @param style Style of the text or null if style is not set.
     */
    public TextProperties(final boolean emphasized, final String style) {
        // The argument 10 is passed unchanged to the base structured-element properties.
        super(10);
        this.setEmphasized(emphasized);
        // Properties built from the emphasis flag get the empty font, so emphasis and font are set
        // independently here.
        this.setFont(Font.EMPTY);
        // A null style is stored as an empty string. This lets getStyle, equals and hashCode use
        // the style without null checks.
        this.setStyle(style == null ? com.belvovio.parser.internal.c.a.ms.System.V.Empty : style);
    }

    /**
     * Initializes a new instance of the TextProperties class.
     *
     * @param font Text font.
     */
    public TextProperties(final Font font) {
        this(font, null);
    }

    /**
     * Initializes a new instance of the TextProperties class.
     *
     * @param font Text font.
     * @param style Style of the text or null if style is not set.
     */
    public TextProperties(final Font font, final String style) {
        super(10);
        // A null font is rejected because equals and hashCode dereference the font.
        if (font == null)
            throw new ArgumentNullException("font");
        this.setFont(font);
        this.setStyle(style == null ? com.belvovio.parser.internal.c.a.ms.System.V.Empty : style);
        // Emphasis is derived from the font: bold or italic text counts as emphasized.
        this.setEmphasized(font.isItalic() || font.isBold());
    }

    /**
     * Gets a value indicating whether the text is emphasized.
     *
     * @return True if the text is emphasized.
     */
    public boolean isEmphasized() {
        return this.emphasized;
    }

    private void setEmphasized(boolean value) {
        this.emphasized = value;
    }

    /**
     * Gets the name of a style of the text or an empty string if style is not set.
     *
     * @return Name of a style of the text or an empty string if style is not set.
     */
    public String getStyle() {
        return this.style;
    }

    private void setStyle(final String value) {
        this.style = value;
    }

    /**
     * Gets the text font.
     *
     * @return Text font.
     */
    public Font getFont() {
        return this.font;
    }

    private void setFont(final Font value) {
        this.font = value;
    }

    /**
     * Properties are equal when emphasis, font and style all match. A null argument is never
     * equal.
     */
    public boolean equals(final TextProperties other) {
        if (other == null)
            return false;

        final boolean equalFont = this.getFont().equals(other.getFont());
        final boolean equalStyle = com.belvovio.parser.internal.c.a.ms.System.V.equals(this.getStyle(), other.getStyle());

        return this.isEmphasized() == other.isEmphasized() && equalFont && equalStyle;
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
        return this.equals(com.belvovio.parser.internal.c.a.ms.lang.c.as(obj, TextProperties.class));
    }

    /**
     * Returns a hash code suitable for storing this object in a hash table.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode() {
        // The hash combines the same three fields that equals compares.
        return this.getStyle().hashCode() ^ this.getFont().hashCode()
                ^ com.belvovio.parser.internal.c.a.ms.System.e.getHashCode(this.isEmphasized());
    }
}
