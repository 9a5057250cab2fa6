/*
 * Matches an element by local name, optionally limited by a namespace prefix. It renders as
 * prefix|name or as the bare name, and its specificity is 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class QualifiedTypeSelector extends TypeSelectorBase {
    public QualifiedTypeSelector(String namespacePrefix, String localName) {
        super(namespacePrefix, localName);
    }

    @Override
    public int typeOrder() {
        return 4;
    }

    @Override
    public String toCss() {
        return getNamespacePrefix() != null ? StringHelper.format("{0}|{1}", new Object[]{getNamespacePrefix(), getName()}) : getName();
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        // A null element never matches.
        if (element == null) {
            return false;
        }
        // An empty prefix requires the element to have no namespace, and * accepts any namespace.
        // Any other prefix is resolved through the context document's namespaces; a missing
        // context, a missing document or an unresolved prefix gives false.
        if (getNamespacePrefix() != null) {
            if (getNamespacePrefix().length() == 0) {
                return StringHelper.isNullOrEmpty(element.getNamespace()) && StringHelper.equals(element.getLocalName(), getName(), (short) 3);
            }
            if ("*".equals(getNamespacePrefix())) {
                return StringHelper.equals(element.getLocalName(), getName(), (short) 3);
            }
            if (!(getContext() == null || getContext().getDocument() == null)) {
                String namespace = getContext().getDocument().getNamespaces().lookupNamespace(getNamespacePrefix());
                return namespace != null && StringHelper.equals(namespace, element.getNamespace()) && StringHelper.equals(element.getLocalName(), getName(), (short) 3);
            }
        } else if (StringHelper.equals((element.getPrefix() == null ? element.getName() : element.getLocalName()), getName(), (short) 3)) {
            return true;
        }
        return false;
    }

    @Override
    public int specificity() {
        return 1;
    }
}
