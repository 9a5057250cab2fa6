package com.belvovio.parser.options;

/**
 * Options of formatted text extraction.
 */
public final class FormattedTextOptions {
    private final FormattedTextMode mode;

    public FormattedTextOptions(FormattedTextMode mode) {
        // The mode is stored exactly as given.
        this.mode = mode;
    }

    public FormattedTextMode getMode() {
        return mode;
    }
}
