/*
 * Contract for anything that can hand back a parsed XmpDocument.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

interface XmpResultSource {
    XmpDocument getResult();
}
