package com.belvovio.parser.internal.c.a.ms.System.Xml;

import java.util.ArrayList;

/**
 * System.Xml.XmlElement: an element with its attributes in document order.
 */
public class XmlElement extends XmlNode {
    private final String[] attributeNames;
    private final String[] attributeValues;
    private final boolean isEmpty;

    XmlElement(String name, String[] attributeNames, String[] attributeValues, boolean isEmpty) {
        super(1, name, "");
        this.attributeNames = attributeNames;
        this.attributeValues = attributeValues;
        this.isEmpty = isEmpty;
    }

    /**
     * The descendant elements with this qualified name ("*" for all), in document order.
     */
    public XmlNodeList getElementsByTagName(String name) {
        ArrayList<XmlNode> found = new ArrayList<XmlNode>();
        // The search starts from the children, so this element is never in the result even when
        // its name matches.
        collect(this, name, found);
        return new XmlNodeList(found);
    }

    private static void collect(XmlNode node, String name, ArrayList<XmlNode> found) {
        for (XmlNode child : node.children) {
            if (child.nodeType == 1) {
                // Exact qualified name, so prefix and case must both match.
                if ("*".equals(name) || child.name.equals(name)) {
                    found.add(child);
                }
                // Recursing after adding gives document order. Only elements are descended into.
                collect(child, name, found);
            }
        }
    }

    @Override
    void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (int i = 0; i < attributeNames.length; i++) {
            sb.append(' ').append(attributeNames[i]).append("=\"");
            escape(attributeValues[i], true, sb);
            sb.append('"');
        }
        // The short form is used only for an element read as empty with no children added since.
        // <a></a> keeps its end tag even with no children.
        if (children.isEmpty() && isEmpty) {
            sb.append(" />");
            return;
        }
        sb.append('>');
        for (XmlNode child : children) {
            child.write(sb);
        }
        sb.append("</").append(name).append('>');
    }
}
