/*
 * Renders a group node as TAG_OPEN, ':' and the name, then the namespaces, then TAG_CLOSE, ':' and
 * the name again, each name followed by CookieStrings.empty. Both constructors pass GROUP_TYPE to
 * JsonNode.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;

/**
 * Writes an opening and a closing line around the content.
 */
class PropertyPairDescriptor extends JsonNode {
    public PropertyPairDescriptor() {
        super(GROUP_TYPE);
    }

    public PropertyPairDescriptor(CookieCollection namespaces) {
        super(GROUP_TYPE, namespaces);
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.append(TAG_OPEN);
        builder.append(':');
        builder.append(this.getName());
        builder.append(CookieStrings.empty);
        builder.append(this.getNamespaces());
        builder.append(TAG_CLOSE);
        builder.append(':');
        builder.append(this.getName());
        builder.append(CookieStrings.empty);

        return builder.toString();
    }
}
