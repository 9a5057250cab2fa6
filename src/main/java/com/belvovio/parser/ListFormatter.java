package com.belvovio.parser;

/**
 * Represents a high-level object that formats each list item.
 */
public abstract class ListFormatter extends DocumentPartFormatter<ListItem> {

    /**
     * Subclasses supply the list markup through closeList and item formatting.
     */
    protected ListFormatter() {
    }

    /**
     * Formats the list item from {@link DocumentPart} object.
     *
     * @param itemText The item text.
     * @param options Additional options.
     * @return Formatted item text.
     */
    public String getText(String itemText, DocumentPartOptions options) {
        // Wraps plain text in a list item with the default bullet options, so no depth or style is
        // carried.
        return super.getText(new ListItem(itemText, ListItemOptions.EMPTY), options);
    }

    /**
     * Formats the list item from {@link DocumentPart} object.
     *
     * @param itemText The item text.
     * @return Formatted item text.
     */
    public String getText(String itemText) {
        return super.getText(new ListItem(itemText, ListItemOptions.EMPTY));
    }

    /**
     * Closes a document list after processing all list items.
     *
     * @return Close document list tag, e.g. "&lt;/ul&gt;"
     */
    public abstract String closeList();

    /**
     * If needed the method should return  a maximum width of all list items for some particular style (and depth).
     *
     * @param options The list item options (depth and style).
     * @param documentPartOptions Additional options of the current text part.
     * @return The max list item width, or {@code null} by default.
     */
    public Integer getItemMaxWidth(ListItemOptions options, DocumentPartOptions documentPartOptions) {
        // The base version returns null, meaning items are not padded to a common width.
        return null;
    }
}
