package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

/**
 * Represents a text item.
 */
public final class TextItem {

    // Fields
    private final String hyperlink;
    /**
     * Items form a singly linked chain. Only the tail may be extended, and text and next item are
     * the only mutable state.
     */
    private final TextItemOptions options;

    private String text;
    private TextItem nextItem;

    /**
     * Initializes a new instance of the TextItem class.
     *
     * @param text Text of the item.
     */
    public TextItem(final String text) {
        this(text, null, TextItemOptions.EMPTY);
    }

    /**
     * Initializes a new instance of the TextItem class.
     *
     * @param text Text of the item.
     * @param hyperlink URL of the hyperlink.
     */
    public TextItem(final String text, final String hyperlink) {
        this(text, hyperlink, TextItemOptions.EMPTY);
    }

    /**
     * Initializes a new instance of the TextItem class.
     *
     * @param text Text of the item.
     * @param options Text options.
     */
    public TextItem(final String text, final TextItemOptions options) {
        this(text, null, options);
    }

    /**
     * Initializes a new instance of the TextItem class.
     *
     * @param text Text of the item.
     * @param hyperlink URL of the hyperlink.
     * @param options Text options.
     */
    public TextItem(final String text, final String hyperlink, final TextItemOptions options) {
        this.text = text;
        this.hyperlink = hyperlink;
        this.options = options;
    }

    /**
     * Gets the text of the item.
     *
     * @return Text of the item.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Gets the URL of the hyperlink.
     *
     * @return URL of the hyperlink.
     */
    public String getHyperlink() {
        return this.hyperlink;
    }

    /**
     * Indicates that the item is hyperlink.
     */
    public boolean isHyperlink() {
        return !com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(this.getHyperlink());
    }

    /**
     * Gets the next item in a chain.
     *
     * @return The next item in a chain.
     */
    public TextItem getNextItem() {
        return this.nextItem;
    }

    /**
     * Indicates that the item is last.
     */
    public boolean isLast() {
        return this.getNextItem() == null;
    }

    /**
     * Gets the text options.
     *
     * @return Text options.
     */
    public TextItemOptions getOptions() {
        return this.options;
    }

    /**
     * Adds text to the previous text.
     *
     * @param text Text to add.
     * @return Next item in a chain.
     */
    public TextItem addText(final String text) {
        return this.addText(text, null, TextItemOptions.EMPTY);
    }

    /**
     * Adds text to the previous text.
     *
     * @param text Text to add.
     * @param hyperlink URL of the hyperlink.
     * @return Next item in a chain.
     */
    public TextItem addText(final String text, final String hyperlink) {
        return this.addText(text, hyperlink, TextItemOptions.EMPTY);
    }

    /**
     * Adds text to the previous text.
     *
     * @param text Text to add.
     * @param options Text options.
     * @return Next item in a chain.
     */
    public TextItem addText(final String text, final TextItemOptions options) {
        return this.addText(text, null, options);
    }

    /**
     * Adds text to the previous text.
     *
     * @param text Text to add.
     * @param hyperlink URL of the hyperlink.
     * @param options Text options.
     * @return Next item in a chain.
     */
    public TextItem addText(final String text, final String hyperlink, final TextItemOptions options) {
        // Appending is allowed only at the tail of the chain. Calling this on an inner item
        // throws.
        if (!this.isLast())
            throw new InvalidOperationException();

        // Text with the same options and hyperlink is merged into this item, so for example "a"
        // followed by "b" becomes one item "ab" rather than two.
        if (TextItemOptions.op_Equality(this.getOptions(), options)
                && com.belvovio.parser.internal.c.a.ms.System.V.equals(this.getHyperlink(), hyperlink)) {
            // The concatenation is handed to the string helper. It is not handled directly here.
            this.text = com.belvovio.parser.internal.c.a.ms.System.V.plusEqOperator(this.text, text);
            return this;
        } else {
            // When the formatting differs, a new tail is started. Callers must continue from the
            // returned item.
            this.nextItem = new TextItem(text, hyperlink, options);
            return this.nextItem;
        }
    }
}
