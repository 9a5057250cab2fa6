/*
 * Holds a text string as a CloneableObject source; copy and cloneT return a new token with the
 * same text, and RendererFactory builds a CharPathBuilder for it.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public final class StringToken extends CloneableObject {
    private String text;

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public StringToken(String text) {
        setText(text);
    }

    @Override
    public CloneableObject copy() {
        return new StringToken(this.text);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
