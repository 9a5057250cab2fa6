package com.belvovio.parser.legacy;

/**
 * Represents the document text paragraph properties.
 */
public final class ParagraphProperties extends StructuredElementProperties {

    private int style;

    public ParagraphProperties() {
        // Defaults to ParagraphStyle.None, which is 0.
        this(ParagraphStyle.None);
    }

    public ParagraphProperties(int style) {
        // Element kind code 3, the code used by paragraph elements.
        super(3);

        // The value is stored as given and is not checked against ParagraphStyle.
        setStyle(style);
    }

    /**
     * Gets the current paragraph style.
     * <p/>
     * Values from {@link ParagraphStyle} are supported.
     */
    public int getStyle() {
        return style;
    }

    private void setStyle(int value) {
        style = value;
    }
}
