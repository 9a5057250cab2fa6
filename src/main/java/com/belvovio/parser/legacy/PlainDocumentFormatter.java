/*
 * Creates the plain-text text, list and table formatters, giving each table formatter the frame
 * passed to the constructor (null when the no-argument constructor is used).
 */
package com.belvovio.parser.legacy;

/// Represents formatter that creates plain text document parts.
public final class PlainDocumentFormatter extends DocumentFormatter {

    private final PlainTableFrame frame;

    public PlainDocumentFormatter() {
        this(null);
    }

    public PlainDocumentFormatter(PlainTableFrame frame) {
        super(false);
        this.frame = frame;
    }

    @Override
    public TextFormatter createTextFormatter() {
        // A new formatter is returned on each call, so no state is shared between the parts it
        // formats.
        return new PlainTextFormatter();
    }

    @Override
    public ListFormatter createListFormatter() {
        return new PlainListFormatter();
    }

    @Override
    public TableFormatter createTableFormatter() {
        return new PlainTableFormatter(frame);
    }
}
