package com.belvovio.parser.data;

/**
 * A hyperlink on a page: its text and its target.
 */
public final class PageHyperlinkArea extends PageArea {
    private final String text;
    private final String url;

    public PageHyperlinkArea(String text, String url, Page page, Rectangle rectangle) {
        super(page, rectangle);
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
