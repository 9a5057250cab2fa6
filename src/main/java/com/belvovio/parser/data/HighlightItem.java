package com.belvovio.parser.data;

/**
 * A piece of document text and the position where it starts.
 */
public final class HighlightItem {
    private final int position;
    private final String text;

    public HighlightItem(int position, String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }
}
