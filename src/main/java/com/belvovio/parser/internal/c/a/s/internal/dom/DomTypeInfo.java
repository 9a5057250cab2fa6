/*
 * Wraps an XmlNode and describes its kind and namespace on demand, reading the node's flags at
 * each call instead of caching them. Flag 2 yields "attribute" and flag 1 yields "element"; any
 * other flag makes both getters return null.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.domapi.TypeInfo;

public class DomTypeInfo implements TypeInfo {

    private XmlNode node;

    DomTypeInfo(XmlNode node) {
        this.node = node;
    }

    public final String getKindName() {
        // For an Attr2, whose flags are always 2, this branch gives "attribute".
        if (node.getFlags() == 2) {
            return "attribute";
        } else if (node.getFlags() == 1) {
            return "element";
        }
        return null;
    }

    // Only attributes and elements carry a namespace
    public final String getDisplayName() {
        if (node.getFlags() == 2 || node.getFlags() == 1) {
            return node.getNamespace();
        }
        return null;
    }

    public final boolean matches(String namespaceUri, String localName, byte kind) {
        throw new NotImplementedException();
    }
}
