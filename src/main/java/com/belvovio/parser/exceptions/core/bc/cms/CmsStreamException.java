package com.belvovio.parser.exceptions.core.bc.cms;

import com.belvovio.parser.exceptions.System.IO.IOException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class CmsStreamException extends IOException {
    /**
     * Unlike CmsException, this is an IOException subtype, so IO handlers catch it.
     */
    public CmsStreamException() {
    }

    public CmsStreamException(String message) {
        super(message);
    }

    /**
     * The cause must be an Exception rather than any Throwable.
     */
    public CmsStreamException(String message, Exception e) {
        super(message, e);
    }
}
