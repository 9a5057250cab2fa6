package com.belvovio.parser.legacy;

/**
 * Provides methods for formatting text document parts.
 */
public abstract class TextFormatter extends DocumentPartFormatter<TextItem> {

    /**
     * Initializes a new instance of the TextFormatter class.
     */
	protected TextFormatter() {
    }

    /**
     * Formats the element.
     *
     * @param text Element text to be formatted.
     * @param options Part formatting options.
     * @return Formatted text or null when text should be skipped.
     */
    public String getText(final String text, final DocumentPartOptions options) {
        // A single text is wrapped as a one-item chain and formatted with the caller's options.
        return super.getText(new TextItem(text), options);
    }

    /**
     * Formats text items.
     *
     * @param items Text items to format.
     * @return Formatted text.
     */
    public String getText(final String... items) {
        // Null or empty input yields an empty string without calling the formatter.
        if (items == null || items.length == 0)
            return com.belvovio.parser.internal.c.a.ms.System.V.Empty;

        String itemText = items[0];
        // Only the first item is kept when null, as an empty head, so the chain always has a head
        // item.
        if (itemText == null) itemText = com.belvovio.parser.internal.c.a.ms.System.V.Empty;

        TextItem item = new TextItem(itemText);
        TextItem last = item;
        for (int i = 1; i < items.length; i++) {
            // Later null or empty items are skipped. Adjacent items are merged by addText because
            // all of them use the default options and no hyperlink.
            if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(items[i]))
                last = last.addText(items[i]);
        }

        return super.getText(item, DocumentPartOptions.EMPTY);
    }
}
