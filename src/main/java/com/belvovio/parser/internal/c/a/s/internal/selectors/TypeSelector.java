/*
 * A universal selector with an optional namespace prefix: it ignores element names and checks only
 * the namespace. It renders as * or prefix|* and has specificity 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.selectors;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

public class TypeSelector extends TypeSelectorBase {
    public TypeSelector(String namespacePrefix) {
        super(namespacePrefix, null);
    }

    @Override
    public int typeOrder() {
        return 1;
    }

    @Override
    public String toCss() {
        return getNamespacePrefix() != null ? StringHelper.format("{0}|*", new Object[]{getNamespacePrefix()}) : "*";
    }

    @Override
    public boolean matches(Property element, String pseudoElement) {
        // With no prefix every element matches; an empty prefix requires no namespace, and *
        // accepts any namespace.
        if (getNamespacePrefix() != null) {
            if (getNamespacePrefix().length() == 0) {
                return StringHelper.isNullOrEmpty(element.getNamespace());
            }
            if ("*".equals(getNamespacePrefix())) {
                return true;
            }
            // Any other prefix must resolve through the context document's namespaces and equal
            // the element's namespace. A missing context, a missing document or an unknown prefix
            // falls through to false.
            if (!(getContext() == null || getContext().getDocument() == null)) {
                String namespace = getContext().getDocument().getNamespaces().lookupNamespace(getNamespacePrefix());
                if (namespace != null) {
                    return StringHelper.equals(namespace, element.getNamespace());
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int specificity() {
        return 0;
    }
}
