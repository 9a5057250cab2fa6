package com.belvovio.parser.options;

import java.io.OutputStream;

/**
 * Gives the stream that a page preview is written to.
 */
public interface ICreatePageStream {
    /**
     * pageNumber counts from 1, as in PreviewOptions.
     */
    OutputStream createPageStream(int pageNumber);
}
