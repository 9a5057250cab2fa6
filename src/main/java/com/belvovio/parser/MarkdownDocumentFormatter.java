/*
 * Plugs Markdown output into DocumentFormatter: each factory method returns a new Markdown list,
 * table or text formatter, and the base constructor receives false.
 */
package com.belvovio.parser;

public final class MarkdownDocumentFormatter extends DocumentFormatter {

    public MarkdownDocumentFormatter() {
        super(false);
    }

    @Override
    public ListFormatter createListFormatter() {
        return new MarkdownListFormatter();
    }

    @Override
    public TableFormatter createTableFormatter() {
        return new MarkdownTableFormatter();
    }

    @Override
    public TextFormatter createTextFormatter() {
        return new MarkdownTextFormatter();
    }
}
