package com.belvovio.parser.internal.c.a.ms.System.Xml;

import java.util.ArrayList;

/**
 * System.Xml.XmlNode: a node of an XmlDocument tree. Node types are the .NET XmlNodeType numbers.
 */
public class XmlNode {
    final int nodeType;
    final String name;
    final String value;
    /**
     * Children stay in document order, and each child's nextSibling points at the child after it
     * in this list.
     */
    final ArrayList<XmlNode> children = new ArrayList<XmlNode>();
    private XmlNode nextSibling;

    XmlNode(int nodeType, String name, String value) {
        this.nodeType = nodeType;
        this.name = name;
        this.value = value;
    }

    /**
     * Links the current last child to the new one, so walking nextSibling follows the list order.
     * The new child's own link is set by the next append.
     */
    void appendChild(XmlNode child) {
        if (!children.isEmpty()) {
            children.get(children.size() - 1).nextSibling = child;
        }
        children.add(child);
    }

    public XmlNode getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public XmlNode getNextSibling() {
        return nextSibling;
    }

    /**
     * The local name of an element, the target of a processing instruction, else the .NET node
     * name ("#text", "#cdata-section", "#comment", "#significant-whitespace", "#document").
     */
    public String getLocalName() {
        int colon = name.indexOf(':');
        // Only an element drops its prefix, so "x:item" gives "item". A processing instruction
        // target keeps any colon.
        return nodeType == 1 && colon >= 0 ? name.substring(colon + 1) : name;
    }

    /**
     * The text of the node and all its descendants, without comments and processing instructions.
     */
    public String getInnerText() {
        if (children.isEmpty()) {
            return nodeType == 3 || nodeType == 4 || nodeType == 13 || nodeType == 14 || nodeType == 8 ? value : "";
        }
        StringBuilder sb = new StringBuilder();
        appendText(sb);
        return sb.toString();
    }

    /**
     * Text, CDATA and whitespace children add their value as is. Any other child adds only what
     * its own descendants hold, so comments and processing instructions with no children add
     * nothing.
     */
    private void appendText(StringBuilder sb) {
        for (XmlNode child : children) {
            if (child.nodeType == 3 || child.nodeType == 4 || child.nodeType == 13 || child.nodeType == 14) {
                sb.append(child.value);
            } else {
                child.appendText(sb);
            }
        }
    }

    /**
     * The markup of the node and its descendants, written as .NET writes it: attributes in double
     * quotes, an element read as &lt;a/&gt; written &lt;a /&gt;, &lt; &gt; &amp; escaped in text, and
     * in attributes " and line ends escaped as well.
     */
    public String getOuterXml() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    void write(StringBuilder sb) {
        switch (nodeType) {
            case 4:
                sb.append("<![CDATA[").append(value).append("]]>");
                break;
            case 7:
                // Empty data writes no space, so a target "pi" with no data gives "<?pi?>".
                sb.append("<?").append(name).append(value.length() == 0 ? "" : " " + value).append("?>");
                break;
            case 8:
                sb.append("<!--").append(value).append("-->");
                break;
            default:
                escape(value, false, sb);
                break;
        }
    }

    /**
     * Attributes are written in double quotes, so a raw quote would end the value there. Line ends
     * become references in attributes, where a reader would turn them into spaces.
     */
    static void escape(String text, boolean inAttribute, StringBuilder sb) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append(inAttribute ? "&quot;" : "\"");
                    break;
                case '\n':
                    sb.append(inAttribute ? "&#xA;" : "\n");
                    break;
                case '\r':
                    sb.append(inAttribute ? "&#xD;" : "\r");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
    }
}
