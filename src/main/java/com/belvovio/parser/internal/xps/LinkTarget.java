/*
 * Builds the target of a hyperlink URI. Relative URIs starting with "../" become a named target or
 * a page-number target when they point into this document, and anything else becomes an external
 * target.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackageBase;

public abstract class LinkTarget {
    static LinkTarget createTarget(XpsDocumentContext context, String documentPath, String pagePath, String uri) {
        if (StringHelper.isNullOrEmpty(uri))
            return null;

        if (StringHelper.startsWith(uri, "../")) {
            // The fragment is the text after the last '#', or the whole URI when there is none. A
            // page fragment that is not a number gives IllegalArgumentException.
            int i = uri.lastIndexOf("#");
            boolean inDocument = uri.contains(PackageBase.combine(pagePath, documentPath));
            if (inDocument) {
                return new NamedLinkTarget(uri.substring(i + 1));
            }
            try {
                if (uri.contains(PackageBase.combine(pagePath, context.getKeyPrefix())))
                    return new PageIndexLinkTarget(Integer.parseInt(uri.substring(i + 1)));
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid target URI: " + uri);
            }
        }
        return new ExternalLinkTarget(uri);
    }

    abstract String getUri(XpsDocumentContext context);

}
