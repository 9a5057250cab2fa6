/*
 * Pairs an item's text with its list format, using a fresh style-0 format at depth 0 with the
 * default bullet and suffix when none is given.
 */
package com.belvovio.parser;

final class ListItem {

    private final String text;
    private final ListFormat2 format;

    public ListItem(String text, ListFormat2 format) {
        this.text = text;
        this.format = format == null ? new ListFormat2(0) : format;
    }

    public final String getText() {
        return text;
    }

    public final ListFormat2 getFormat() {
        return format;
    }
}
