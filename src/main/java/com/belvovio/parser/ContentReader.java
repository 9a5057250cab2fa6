/*
 * Disposable reader of ContentToken values that can be reset.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

interface ContentReader extends IDisposable {
    ContentToken getContent();

    void reset();
}
