/*
 * A template node holding a run of literal text together with its line and column.
 */
package com.belvovio.parser.internal.mapi;

class TextToken extends TemplateNode {
    private final String text;

    public TextToken(int line, int column, String text) {
        super(line, column);
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
