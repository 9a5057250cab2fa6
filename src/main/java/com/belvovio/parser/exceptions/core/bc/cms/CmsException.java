/*
 * CMS error type under w, with empty, message-only and message-plus-cause constructors; the cause
 * may be any Throwable.
 */
package com.belvovio.parser.exceptions.core.bc.cms;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class CmsException extends w {
    public CmsException() {
    }

    public CmsException(String msg) {
        super(msg);
    }

    public CmsException(String msg, Throwable e) {
        super(msg, e);
    }
}
