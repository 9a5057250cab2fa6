/*
 * Reads a related part's XML from its root node by node and, for each element, scans its
 * attributes for namespace declarations, appending every declared URI not already present to the
 * caller's list before closing the reader.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class NamespaceCollector extends XmlReaderBase {
    final void collectNamespaces(List<String> namespaces) {
        moveToRoot();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                while (getReader().moveToNextAttribute()) {
                    // Accepts a default declaration, whose local name is "xmlns", or a prefixed
                    // one, whose prefix is "xmlns" and whose local name is non-empty.
                    if (("xmlns".equals(getReader().getLocalName()) || (!"".equals(getReader().getLocalName()) && "xmlns".equals(getReader().getPrefix())))) {
                        String value = getReader().getValue();
                        // URIs already in the list, including any the caller placed there, are
                        // skipped, so each appears at most once.
                        if (!namespaces.containsItem(value)) {
                            namespaces.addItem(value);
                        }
                    }
                }
            }
        }
        close();
    }

    public NamespaceCollector(RelatedPart relatedPart, MathContext options) {
        super(relatedPart, options);
    }
}
