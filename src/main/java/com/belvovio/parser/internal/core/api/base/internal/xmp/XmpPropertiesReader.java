/*
 * Contract for reading the schema packages of a loaded XML document into an XmpPackageList.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpPackageList;

interface XmpPropertiesReader {
    XmpPackageList readProperties(XmlDocument2 xmlDocument);
}
