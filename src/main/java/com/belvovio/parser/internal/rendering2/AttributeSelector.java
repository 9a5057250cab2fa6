/*
 * Models an attribute selector by holding a namespace, a local name, an optional operator and a
 * value. The constructor passes the local name and the operator through StringHelper checks before
 * storing them. Every instance reports the same static specificity. toString3 builds an escaped,
 * bracketed form, and buildText builds a plain concatenation.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

abstract class AttributeSelector extends Selector {
    private Namespace namespace;
    private String localName;
    private String operator;
    private String value;

    protected AttributeSelector(Namespace namespace, String localName, String operator, String value) {
        StringHelper.hasText(localName);
        StringHelper.validate(localName);
        StringHelper.hasText(operator);
        this.namespace = namespace;
        this.localName = localName;
        this.operator = operator;
        this.value = value;
    }

    @Override
    final BoxSize getSpecificity() {
        return SPECIFICITY;
    }

    @Override
    final String toString3() {
        String name = NodeUtils.escapeName(this.localName);
        // The returned string is the whole text placed before the operator inside the brackets, so
        // it has to carry the escaped name itself.
        String prefix = this.namespace.lookupPrefix(name, Namespace.WILDCARD.getName());
        // The operator and the quoted, escaped value are added only when the operator has text.
        // For operator "=" and value "en", the result is "[" + prefix + "=\"en\"]".
        if (StringHelper.hasText(this.operator)) {
            String value = NodeUtils.escapeValue(this.value);
            return "[" + prefix + this.operator + "\"" + value + "\"" + "]";
        }
        return "[" + prefix + "]";
    }

    @Override
    protected final String buildText() {
        // Unlike toString3, no escaping, brackets or quotes are used here: "lang", "=" and "en"
        // give "lang=en".
        if (StringHelper.hasText(this.operator)) {
            StringBuilder stringBuilder = new StringBuilder();
            return stringBuilder.append(this.localName).append(this.operator).append(this.value).toString();
        }
        return this.localName;
    }

    protected final Namespace getNamespace() {
        return this.namespace;
    }

    protected final String getLocalName() {
        return this.localName;
    }

    protected final String getValue() {
        return this.value;
    }

    /**
     * There is one shared instance for all attribute selectors, and getSpecificity returns it.
     */
    private static BoxSize SPECIFICITY = new BoxSize(0, 1, 0);
}
