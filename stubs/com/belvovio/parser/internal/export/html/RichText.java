package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's RichText: one paragraph of text, as Apache Tika's OneNote parser reads it.
 */
public class RichText implements INode {
    private final String text;

    RichText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
