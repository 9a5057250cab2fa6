/*
 * Contract for the meta reader: callers check hasMeta first and call readMeta only when it returns
 * true.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpMeta2;

interface XmpMetaReader {
    boolean hasMeta(XmlDocument2 xmlDocument);

    XmpMeta2 readMeta(XmlDocument2 xmlDocument);
}
