package com.belvovio.parser.options;

import java.io.OutputStream;

/**
 * Takes back a page stream once its preview is written; the stream is then the receiver's to close.
 */
public interface IReleasePageStream {
    /**
     * pageNumber counts from 1, as in PreviewOptions.
     */
    void releasePageStream(int pageNumber, OutputStream pageStream);
}
