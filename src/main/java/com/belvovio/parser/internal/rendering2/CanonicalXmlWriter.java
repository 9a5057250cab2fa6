/*
 * Turns an XML resource into a canonical byte stream and names its algorithm as the inclusive
 * canonical XML transform URI. canonicalize reads each node inside the root element and hands it
 * to writeNode, which picks a writer by the reader's node type and recurses into elements, passing
 * down the namespace declarations already in scope. The field lastNodeType is shared across these
 * calls: it holds the type of the last node that produced output and decides whether a newline
 * goes before the next element, text or processing instruction. Namespace declarations and
 * ordinary attributes are each sorted with the same comparer, and declarations that match one
 * inherited from an ancestor are dropped.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.TextEncoding;
import com.belvovio.parser.internal.chart.render.internal.XmlInputReader;
import com.belvovio.parser.internal.chart.render.internal.XmlOutputWriter;

import java.util.ArrayList;
import java.util.Collections;

final class CanonicalXmlWriter extends SignatureTransform {
    /**
     * When set, a default xmlns declaration with this value is added to top-level elements only
     * (those with no inherited list), unless isContainedIn finds it among the element's own
     * declarations.
     */
    private String defaultNamespace;
    /**
     * Starts at 7 so a leading processing instruction gets no newline, because
     * writeProcessingInstruction emits one only when the previous type is not 7.
     */
    private int lastNodeType = 7;

    @Override
    final ByteArrayStream canonicalize(ResourceStream input) throws Exception {
        ByteArrayStream result = new ByteArrayStream();
        // Empty input yields an empty stream without creating a reader or writer.
        if (input.getLength() == 0) {
            return result;
        }
        XmlOutputWriter xmlWriter = new XmlOutputWriter(result, new TextEncoding(false), false);
        XmlInputReader xmlReader = new XmlInputReader(input, false);
        // rootName is read once so the loop ends when the reader leaves the root; the null
        // namespace list marks each node here as top level, which is what allows defaultNamespace
        // to be injected.
        for (String rootName = xmlReader.getLocalName(); xmlReader.readNextInElement(rootName, 31);) {
            writeNode(xmlReader, xmlWriter, null);
        }
        // Buffered output must be flushed into result before it is returned.
        xmlWriter.flush();
        return result;
    }

    @Override
    final void writeAlgorithmElement(XmlOutputWriter writer) {
        writer.writeStartElement("Transform");
        writer.writeAttribute("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        writer.writeEndElement("Transform");
    }

    /**
     * Overridden with an empty body, so this transform does no document type processing.
     */
    @Override
    protected final void skipDocumentType(XmlInputReader reader) {
    }

    final void setDefaultNamespace(String value) {
        defaultNamespace = value;
    }

    /**
     * Returns whether the node produced output, and lastNodeType changes only then, so a node that
     * wrote nothing does not affect later newline choices. Elements, processing instructions and
     * types not listed keep success true.
     */
    private boolean writeNode(XmlInputReader reader, XmlOutputWriter writer, ArrayList<XmlAttributeEntry> namespaces) {
        boolean success = true;
        int nodeType = reader.getNodeType();
        switch (nodeType) {
            case 1:
                writeElement(reader, writer, namespaces);
                break;
            case 3:
                writeProcessingInstruction(reader, writer);
                break;
            case 4:
                success = writeCharacters(reader, writer);
                break;
            case 6:
            case 24:
                success = writeEntityReference(reader, writer);
                break;
            case 9:
                success = writeChildren(reader, writer, namespaces);
                break;
            case 12:
                success = writeTextValue(reader, writer);
                break;
        }

        if (success) {
            lastNodeType = nodeType;
        }
        return success;
    }

    private void writeElement(XmlInputReader reader, XmlOutputWriter writer, ArrayList<XmlAttributeEntry> inheritedNamespaces) {
        String prefixedName;
        reader.getNodeType();
        // A newline separates an element from a preceding node of type 3, the type handled by
        // writeProcessingInstruction.
        if (lastNodeType == 3) {
            writer.writeRaw("\n");
        }
        prefixedName = reader.getName();
        writer.writeStartElement(prefixedName);
        String name = reader.getLocalName();
        // The scope passed to children is this element's kept declarations followed by all
        // inherited ones.
        ArrayList<XmlAttributeEntry> ns = writeAttributes(reader, writer, inheritedNamespaces);
        if (inheritedNamespaces != null) {
            ListHelper.addRange(ns, inheritedNamespaces);
        }

        while (reader.readNextInElement(name, 31)) {
            writeNode(reader, writer, ns);
        }
        writer.writeFullEndElement(prefixedName);
    }

    /**
     * A namespace declaration with a null or empty value is held aside and written only if no
     * other declaration survives duplicate removal; for example, xmlns="" next to an
     * inherited-matching xmlns:a leaves the list empty, so xmlns="" is written. All namespace
     * declarations are written before ordinary attributes. Returns the element's surviving
     * declarations.
     */
    private ArrayList<XmlAttributeEntry> writeAttributes(XmlInputReader reader, XmlOutputWriter writer, ArrayList<XmlAttributeEntry> inherited) {
        ArrayList<XmlAttributeEntry> namespaceAttributes = new ArrayList<XmlAttributeEntry>();
        ArrayList<XmlAttributeEntry> attributes = new ArrayList<XmlAttributeEntry>();
        XmlAttributeEntry defaultNamespaceAttr = null;
        XmlAttributeEntry a;

        for (; reader.moveToNextAttribute(false);) {
            a = new XmlAttributeEntry(reader);
            if (a.isNamespace()) {
                if (MessageFormatter.isNullOrEmpty(a.getValue())) {
                    defaultNamespaceAttr = a;
                    continue;
                }
                ListHelper.add(namespaceAttributes, a);
                continue;
            }
            ListHelper.add(attributes, a);
        }

        if (defaultNamespace != null && inherited == null) {
            a = new XmlAttributeEntry("xmlns", defaultNamespace);
            if (!a.isContainedIn(namespaceAttributes)) {
                ListHelper.add(namespaceAttributes, a);
            }
        }

        removeDuplicateNamespaces(namespaceAttributes, inherited);
        if (defaultNamespaceAttr != null && namespaceAttributes.size() == 0) {
            ListHelper.add(namespaceAttributes, defaultNamespaceAttr);
        }

        saveContext nameComparer = new saveContext();

        Collections.sort(namespaceAttributes, nameComparer);
        writeNamespaces(namespaceAttributes, writer);

        Collections.sort(attributes, nameComparer);
        writeNamespaces(attributes, writer);

        return namespaceAttributes;
    }

    private static boolean writeCharacters(XmlInputReader reader, XmlOutputWriter writer) {
        reader.getNodeType();
        // Returns true only when the escaped text is non-empty.
        return writeNormalized(writer, reader.getValue());
    }

    private boolean writeEntityReference(XmlInputReader reader, XmlOutputWriter writer) {
        int nodeType = reader.getNodeType();
        if (nodeType != 6) {
            nodeType = reader.getNodeType();
        }

        // At depth 0 nothing is written and false keeps lastNodeType unchanged.
        if (reader.getScope().getDepth() == 0) {
            return false;
        }

        if (lastNodeType == 3) {
            writer.writeRaw("\n");
        }

        return writeNormalized(writer, reader.getValue());
    }

    private void writeProcessingInstruction(XmlInputReader reader, XmlOutputWriter writer) {
        String escapedValue;
        reader.getNodeType();
        // A newline is written unless the previous output node was also type 7.
        if (lastNodeType != 7) {
            writer.writeRaw("\n");
        }

        escapedValue = escapeText(reader.getValue());

        if (StringHelper.hasText(escapedValue)) {
            writer.writeProcessingInstruction(reader.getLocalName(), escapedValue);
            return;
        }
        // With no data left after escaping, the instruction is written raw with only its target,
        // e.g. target x gives <?x?>.
        writer.writeRaw(MessageFormatter.format("<?{0}?>", reader.getLocalName()));
    }

    /**
     * Uses escapeText rather than the writer's escaping and writes the result raw; empty text
     * writes nothing, not even the newline, and returns false.
     */
    private boolean writeTextValue(XmlInputReader reader, XmlOutputWriter writer) {
        reader.getNodeType();
        String escapedValue = escapeText(reader.getValue());
        if (escapedValue.length() > 0) {
            if (lastNodeType == 3) {
                writer.writeRaw("\n");
            }
            writer.writeRaw(escapedValue);
            return true;
        }
        return false;
    }

    private boolean writeChildren(XmlInputReader reader, XmlOutputWriter writer, ArrayList<XmlAttributeEntry> inheritedNamespaces) {
        reader.getNodeType();
        String rawValue = reader.getValue();
        // A non-null value is copied through verbatim and counts as output; only otherwise are the
        // children walked with the same inherited namespaces.
        if (rawValue != null) {
            writer.writeRaw(rawValue);
            return true;
        }

        String name = reader.getLocalName();
        boolean isEmpty = true;

        for (; reader.readNextInElement(name, 31);) {
            if (writeNode(reader, writer, inheritedNamespaces)) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    private static boolean writeNormalized(XmlOutputWriter writer, String input) {
        // Line endings are normalized before escaping, so "a\r\nb" is written as "a\nb"; true only
        // if the escaped text is non-empty.
        String rawText = input.replace("\r\n", "\n");
        rawText = writer.escapeContent(rawText);
        writer.writeContent(rawText);
        if (rawText.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Escapes &, < and > and drops a carriage return only when a line feed follows it; a lone one
     * is kept. For example "a\r\n<" becomes "a\n&lt;". Quotes are left as they are.
     */
    private static String escapeText(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '&':
                    NodeUtils.append(result, "&amp;");
                    break;
                case '<':
                    NodeUtils.append(result, "&lt;");
                    break;
                case '>':
                    NodeUtils.append(result, "&gt;");
                    break;
                case '\r':
                    if (i + 1 == input.length() || input.charAt(i + 1) != '\n') {
                        result.append(c);
                    }
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * For each inherited declaration, removes every matching entry from the element's own list,
     * stopping early once that list is empty.
     */
    private static void removeDuplicateNamespaces(ArrayList<XmlAttributeEntry> namespaces, ArrayList<XmlAttributeEntry> inheritedNamespaces) {
        if (inheritedNamespaces == null) {
            return;
        }

        for (XmlAttributeEntry a : inheritedNamespaces) {
            removeOverriddenNamespaces(a, namespaces);
            if (namespaces.size() == 0) {
                break;
            }
        }
    }

    private static void removeOverriddenNamespaces(XmlAttributeEntry ns, ArrayList<XmlAttributeEntry> namespaces) {
        ns.isNamespace();

        // Walks backwards so removing by index does not skip the next entry.
        for (int i = namespaces.size() - 1; i >= 0; i--) {
            XmlAttributeEntry existingNs = namespaces.get(i);
            if (existingNs.matches(ns)) {
                namespaces.remove(i);
            }
        }
    }

    /**
     * Also used for ordinary attributes; entries are written in list order, so callers sort first.
     */
    private static void writeNamespaces(ArrayList<XmlAttributeEntry> namespaces, XmlOutputWriter writer) {
        for (XmlAttributeEntry ns : namespaces) {
            writer.writeAttribute(ns.getName(), ns.getValue());
        }
    }
}
