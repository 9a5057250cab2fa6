/*
 * Static helpers for XML names and text: escapeName hands the name to NameEncoder.encode, and
 * getLocalName strips an "xmlns:" prefix.
 */
package com.belvovio.parser.internal.c.a.b.internal.binarycodec;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.engine.base.internal.xml.NameEncoder;

public class XmlUtils {

    public static String escapeName(String originalName, boolean annotatetTypes) {
        return NameEncoder.encode(originalName);
    }

    public static String getLocalName(String name) {
        // Only names starting with "xmlns:" change. The parts after the first colon are joined
        // with no separator, so "xmlns:a:b" gives "ab".
        if (StringUtils.startsWith(name, "xmlns:")) {
            String[] names = StringUtils.split(name, new char[]{':'});
            String localName = StringUtils.EMPTY;
            for (int i = 1; i < names.length; i++) {
                localName = StringUtils.concat(localName, names[i]);
            }
            return localName;
        } else {
            return name;
        }
    }

    private static String escapeXmlText(String rawText) {
        if (StringUtils.isNullOrEmpty(rawText)) {
            return rawText;
        } else {
            String result = rawText;
            // Ampersands are replaced first so that the ampersands of entities added by the later
            // replacements are not escaped again.
            result = StringUtils.replace(result, "&", "&amp;");
            result = StringUtils.replace(result, "'", "&apos;");
            result = StringUtils.replace(result, "<", "&lt;");
            result = StringUtils.replace(result, ">", "&gt;");
            result = StringUtils.replace(result, "\"", "&quot;");
            return result;
        }
    }
}
