package com.belvovio.parser.legacy;

/**
 * The exception that is thrown when generating previews is not supported for a format.
 **/
public class PreviewNotSupportedException extends BelvoVioParserException {
    /**
     * Initializes a new instance of the {@link PreviewNotSupportedException} class.
     **/
    public PreviewNotSupportedException() {
        // The message is fixed; no format name is included.
        super("Generating preview images is not supported for the specified format");
    }
}
