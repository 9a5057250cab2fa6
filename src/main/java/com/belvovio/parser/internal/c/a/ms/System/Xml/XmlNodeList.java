package com.belvovio.parser.internal.c.a.ms.System.Xml;

import java.util.List;

/**
 * System.Xml.XmlNodeList: an ordered list of nodes.
 */
public class XmlNodeList {
    private final List<XmlNode> nodes;

    /**
     * The list is kept as passed, so later changes to it show in getCount and get_ItemOf.
     */
    XmlNodeList(List<XmlNode> nodes) {
        this.nodes = nodes;
    }

    public int getCount() {
        return nodes.size();
    }

    /**
     * The node at this index, or null when the index is out of range.
     */
    public XmlNode get_ItemOf(int i) {
        return i >= 0 && i < nodes.size() ? nodes.get(i) : null;
    }
}
