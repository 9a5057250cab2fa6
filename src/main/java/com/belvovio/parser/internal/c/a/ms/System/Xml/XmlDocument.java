package com.belvovio.parser.internal.c.a.ms.System.Xml;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.util.ArrayDeque;

/**
 * System.Xml.XmlDocument, read through XmlReader as .NET reads it: a DTD is allowed but nothing
 * external is loaded, and whitespace-only text is dropped unless xml:space="preserve" holds.
 * Only the element tree is kept.
 */
public class XmlDocument extends XmlNode {
    private XmlElement documentElement;

    public XmlDocument() {
        super(9, "#document", "");
    }

    public void load(Stream inStream) {
        XmlReaderSettings settings = new XmlReaderSettings();
        settings.setProhibitDtd(false);
        XmlReader reader = XmlReader.create(inStream, settings);
        try {
            ArrayDeque<XmlNode> open = new ArrayDeque<XmlNode>();
            // The document is the bottom of the stack, so size 1 means no element is open.
            open.push(this);
            while (reader.read()) {
                switch (reader.getNodeType()) {
                    case 1:
                        XmlElement element = new XmlElement(reader.getName(), reader.attributeNames(),
                                reader.attributeValues(), reader.isEmptyElement());
                        // Set whenever an element opens at top level; well-formed XML has exactly
                        // one such element.
                        if (open.size() == 1) {
                            documentElement = element;
                        }
                        open.peek().appendChild(element);
                        // Empty elements get no EndElement (15), so pushing them would leave the
                        // stack unbalanced.
                        if (!reader.isEmptyElement()) {
                            open.push(element);
                        }
                        break;
                    case 15:
                        open.pop();
                        break;
                    case 3:
                    case 4:
                    case 8:
                    case 7:
                    case 14:
                        // Text, comments and processing instructions outside the root element are
                        // dropped, since only the element tree is kept.
                        if (open.size() > 1) {
                            open.peek().appendChild(new XmlNode(reader.getNodeType(), nodeName(reader), reader.getValue()));
                        }
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Closed even when reading throws.
            reader.close();
        }
    }

    public XmlElement getDocumentElement() {
        return documentElement;
    }

    private static String nodeName(XmlReader reader) {
        switch (reader.getNodeType()) {
            case 3:
                return "#text";
            case 4:
                return "#cdata-section";
            case 8:
                return "#comment";
            case 14:
                return "#significant-whitespace";
            default:
                return reader.getName();
        }
    }
}
