package com.belvovio.parser.internal.c.a.ms.System.Xml;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import javax.xml.XMLConstants;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * System.Xml.XmlReader on the JDK's StAX reader: a forward-only reader whose node types are the
 * .NET XmlNodeType numbers (1 element, 3 text, 4 CDATA, 7 processing instruction, 8 comment,
 * 10 document type, 13 whitespace, 14 significant whitespace, 15 end element, 17 XML declaration).
 * As in .NET, adjacent text and entity replacements make one text node, an empty element
 * (&lt;a/&gt;) has no end element node, and the stream is left open when the reader closes.
 * Whitespace before and after the root element is not reported.
 */
public class XmlReader {
    private static final int NONE = 0;
    private static final int ELEMENT = 1;
    private static final int TEXT = 3;
    private static final int CDATA = 4;
    private static final int PROCESSING_INSTRUCTION = 7;
    private static final int COMMENT = 8;
    private static final int DOCUMENT_TYPE = 10;
    private static final int WHITESPACE = 13;
    private static final int SIGNIFICANT_WHITESPACE = 14;
    private static final int END_ELEMENT = 15;
    private static final int XML_DECLARATION = 17;
    private static final String[] NO_ATTRIBUTES = new String[0];

    private final InputStream input;
    private final XmlReaderSettings settings;
    private XMLStreamReader reader;
    // the StAX reader stands on an event not yet reported, or holds an error for the next read
    private boolean pending;
    private XmlException pendingError;
    private boolean eof;
    private boolean closed;
    // xml:space="preserve" in force, one entry for each open element
    private final ArrayDeque<Boolean> preserveSpace = new ArrayDeque<Boolean>();

    /**
     * These fields describe the current node, and setNode replaces all of them together.
     */
    private int nodeType = NONE;
    private String prefix = "";
    private String localName = "";
    private String value = "";
    private int depth;
    private boolean emptyElement;
    private String[] attributeNames = NO_ATTRIBUTES;
    private String[] attributeValues = NO_ATTRIBUTES;

    /**
     * Nothing is read until the first read(), which opens the StAX reader.
     */
    private XmlReader(InputStream input, XmlReaderSettings settings) {
        this.input = input;
        this.settings = settings;
    }

    public static XmlReader create(Stream input) {
        return create(input, new XmlReaderSettings());
    }

    public static XmlReader create(Stream input, XmlReaderSettings settings) {
        // Null settings fall back to the defaults, which refuse DTDs.
        return new XmlReader(input.toInputStream(), settings == null ? new XmlReaderSettings() : settings);
    }

    public int getNodeType() {
        return nodeType;
    }

    public String getName() {
        return prefix.length() == 0 ? localName : prefix + ":" + localName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        return value;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isEmptyElement() {
        return emptyElement;
    }

    public boolean getEOF() {
        return eof;
    }

    /**
     * The value of the attribute with this qualified name on the current element (xmlns
     * declarations included), or null.
     */
    public String getAttribute(String name) {
        for (int i = 0; i < attributeNames.length; i++) {
            // Names match exactly, prefix included, and the first match wins. xmlns declarations
            // come before the element's own attributes.
            if (attributeNames[i].equals(name)) {
                return attributeValues[i];
            }
        }
        return null;
    }

    String[] attributeNames() {
        return attributeNames;
    }

    String[] attributeValues() {
        return attributeValues;
    }

    /**
     * Moves to the next content node (see moveToContent) and tells whether it is an element.
     */
    public boolean isStartElement() {
        // This is not a pure test: it may read past whitespace, comments and other nodes before
        // answering.
        return moveToContent() == ELEMENT;
    }

    public boolean isStartElement(String name) {
        return moveToContent() == ELEMENT && getName().equals(name);
    }

    /**
     * Reads the text of the current element, which may hold no child element, and moves past its
     * end. Comments and processing instructions in it are skipped.
     */
    public String readElementContentAsString() {
        if (nodeType != ELEMENT) {
            throw new XmlException("The ReadElementContentAsString method is not supported on node type "
                    + nodeTypeName() + ".");
        }
        // The flag is saved before read(), which clears it when it makes the next node.
        boolean empty = emptyElement;
        read();
        // The empty element is already passed, so the reader stands on the node after it.
        if (empty) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (nodeType == TEXT || nodeType == CDATA || nodeType == WHITESPACE || nodeType == SIGNIFICANT_WHITESPACE) {
                sb.append(value);
            } else if (nodeType != COMMENT && nodeType != PROCESSING_INSTRUCTION) {
                // Any other node, a child element or the end, stops the collection. A child
                // element leaves the reader on it when the exception below is thrown.
                break;
            }
            // At the end of input read() returns false with node type None, which the check below
            // rejects.
            if (!read()) {
                break;
            }
        }
        if (nodeType != END_ELEMENT) {
            throw new XmlException("ReadElementContentAs() methods cannot be called on an element that has child elements.");
        }
        read();
        return sb.toString();
    }

    public boolean read() {
        // After close or the end, read keeps returning false without touching the stream.
        if (closed || eof) {
            return false;
        }
        // An error met while looking ahead for the node just returned surfaces here, one read
        // later.
        if (pendingError != null) {
            XmlException error = pendingError;
            pendingError = null;
            throw error;
        }
        try {
            if (reader == null) {
                open();
                // The declaration comes first while the StAX reader is still on START_DOCUMENT,
                // which the next call moves past.
                if (reader.getVersion() != null) {
                    setNode(XML_DECLARATION, "", "xml", declaration(), depth);
                    return true;
                }
            }
            // When pending, lookAhead has already moved the StAX reader onto the event to report.
            int event = pending ? reader.getEventType() : next();
            pending = false;
            return report(event);
        } catch (XMLStreamException e) {
            throw toXmlException(e);
        }
    }

    public void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (XMLStreamException e) {
                // the input itself stays open, as with .NET's CloseInput false
            }
        }
        closed = true;
        setNode(NONE, "", "", "", 0);
    }

    public void dispose() {
        close();
    }

    /**
     * Skips whitespace, comments, processing instructions, the declaration and the document type.
     * At the end it returns None (0).
     */
    private int moveToContent() {
        do {
            switch (nodeType) {
                case ELEMENT:
                case TEXT:
                case CDATA:
                case END_ELEMENT:
                    return nodeType;
                default:
                    break;
            }
        } while (read());
        return nodeType;
    }

    private void open() throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newDefaultFactory();
        // Text is not coalesced and CDATA is reported as its own event, so text and CDATA stay
        // separate nodes. Adjacent text runs are joined in reportText instead.
        factory.setProperty(XMLInputFactory.IS_COALESCING, false);
        factory.setProperty("http://java.sun.com/xml/stream/properties/report-cdata-event", true);
        // Every external DTD or entity fetch goes through resolve below.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, !settings.getProhibitDtd());
        factory.setXMLResolver((publicId, systemId, baseUri, namespace) -> resolve(systemId));
        reader = factory.createXMLStreamReader(input);
    }

    /**
     * An external DTD or entity is read only through the settings' XmlResolver; without one it
     * is empty.
     */
    private InputStream resolve(String systemId) {
        XmlResolver resolver = settings.getXmlResolver();
        Object entity = resolver == null || systemId == null ? null
                : resolver.getEntity(resolver.resolveUri(null, systemId), null, XmlResolver.STREAM_TYPE);
        if (entity instanceof Stream) {
            return ((Stream) entity).toInputStream();
        }
        return new ByteArrayInputStream(new byte[0]);
    }

    private int next() throws XMLStreamException {
        // Once the input is used up, END_DOCUMENT is returned without calling next() on the
        // finished reader.
        return reader.hasNext() ? reader.next() : XMLStreamConstants.END_DOCUMENT;
    }

    /**
     * Moves the StAX reader on by one event after the node just made; an error there is kept for
     * the next read, as .NET reports it only then.
     */
    private int lookAhead() {
        try {
            // Set before next() so the following read reports the event moved onto instead of
            // skipping it.
            pending = true;
            return next();
        } catch (XMLStreamException e) {
            pending = false;
            pendingError = toXmlException(e);
            // -1 matches no event type, so the merging loops stop and the node built so far is
            // still reported.
            return -1;
        }
    }

    private boolean report(int event) throws XMLStreamException {
        switch (event) {
            case XMLStreamConstants.START_ELEMENT:
                reportElement();
                return true;
            case XMLStreamConstants.END_ELEMENT:
                // Popped before the node is made, so an end element gets its start element's
                // depth. The root start and end are both 0, and its children are 1.
                preserveSpace.pop();
                setNode(END_ELEMENT, nonNull(reader.getPrefix()), reader.getLocalName(), "", preserveSpace.size());
                return true;
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.SPACE:
                reportText();
                return true;
            case XMLStreamConstants.CDATA:
                StringBuilder cdata = new StringBuilder(reader.getText());
                // the JDK may hand one long section over in parts
                while (lookAhead() == XMLStreamConstants.CDATA) {
                    cdata.append(reader.getText());
                }
                setNode(CDATA, "", "", cdata.toString(), preserveSpace.size());
                return true;
            case XMLStreamConstants.COMMENT:
                setNode(COMMENT, "", "", reader.getText(), preserveSpace.size());
                return true;
            case XMLStreamConstants.PROCESSING_INSTRUCTION:
                setNode(PROCESSING_INSTRUCTION, "", reader.getPITarget(), nonNull(reader.getPIData()), preserveSpace.size());
                return true;
            case XMLStreamConstants.DTD:
                // The message carries the position where the DOCTYPE was read.
                if (settings.getProhibitDtd()) {
                    throw new XmlException("For security reasons DTD is prohibited in this XML document. To enable DTD processing set the ProhibitDtd property on XmlReaderSettings to false and pass the settings into XmlReader.Create method.",
                            null, line(), position());
                }
                reportDocumentType(reader.getText());
                return true;
            case XMLStreamConstants.ENTITY_REFERENCE:
                // An entity reference the JDK left unreplaced is reported as an undeclared entity.
                throw new XmlException("Reference to undeclared entity '" + reader.getLocalName() + "'.", null, line(), position());
            case XMLStreamConstants.END_DOCUMENT:
                eof = true;
                setNode(NONE, "", "", "", 0);
                // From now on read returns false at once.
                return false;
            default:
                // Events with no .NET node are skipped by reading on.
                return read();
        }
    }

    private void reportElement() {
        int count = reader.getNamespaceCount();
        int attributes = reader.getAttributeCount();
        // xmlns declarations take the first count slots, and the element's attributes follow.
        String[] names = new String[count + attributes];
        String[] values = new String[count + attributes];
        // Inherited from the enclosing element; false at the root.
        boolean preserve = !preserveSpace.isEmpty() && preserveSpace.peek();
        for (int i = 0; i < count; i++) {
            String p = reader.getNamespacePrefix(i);
            // The default namespace declaration is named plain "xmlns".
            names[i] = p == null || p.length() == 0 ? "xmlns" : "xmlns:" + p;
            values[i] = nonNull(reader.getNamespaceURI(i));
        }
        for (int i = 0; i < attributes; i++) {
            String p = nonNull(reader.getAttributePrefix(i));
            names[count + i] = p.length() == 0 ? reader.getAttributeLocalName(i) : p + ":" + reader.getAttributeLocalName(i);
            values[count + i] = reader.getAttributeValue(i);
            if (XMLConstants.XML_NS_URI.equals(reader.getAttributeNamespace(i)) && "space".equals(reader.getAttributeLocalName(i))) {
                // "preserve" turns it on, "default" turns it off, and any other value keeps the
                // inherited setting.
                preserve = "preserve".equals(values[count + i]) || (preserve && !"default".equals(values[count + i]));
            }
        }
        // setNode clears the attribute arrays, so they are filled in after it.
        setNode(ELEMENT, nonNull(reader.getPrefix()), reader.getLocalName(), "", preserveSpace.size());
        attributeNames = names;
        attributeValues = values;
        // <a/> and <a></a> give the same StAX events; only <a/> ends where it starts
        long start = reader.getLocation().getCharacterOffset();
        if (lookAhead() == XMLStreamConstants.END_ELEMENT && reader.getLocation().getCharacterOffset() == start) {
            // The END_ELEMENT of an empty element is dropped here, and nothing was pushed for it,
            // so the pop in report stays matched.
            pending = false;
            emptyElement = true;
        } else {
            // Only an element with content opens a level, raising its children's depth by one.
            preserveSpace.push(preserve);
        }
    }

    private void reportText() {
        StringBuilder sb = new StringBuilder(reader.getText());
        int event;
        // Adjacent text and space events form one node until another event or a look-ahead error.
        while ((event = lookAhead()) == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.SPACE) {
            sb.append(reader.getText());
        }
        String text = sb.toString();
        int type = TEXT;
        // Only space, tab, CR and LF count. A run with any other character is text, even under
        // xml:space="preserve".
        if (isWhitespace(text)) {
            type = !preserveSpace.isEmpty() && preserveSpace.peek() ? SIGNIFICANT_WHITESPACE : WHITESPACE;
        }
        setNode(type, "", "", text, preserveSpace.size());
    }

    /**
     * The name is the root element's name from the declaration, the value its internal subset.
     */
    private void reportDocumentType(String text) {
        // Skips the keyword and the blanks after it. The name ends at a blank, '[' or '>', so
        // "<!DOCTYPE r [<!ENTITY e 'x'>]>" gives name "r" and value "<!ENTITY e 'x'>".
        int i = "<!DOCTYPE".length();
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        int start = i;
        while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '[' && text.charAt(i) != '>') {
            i++;
        }
        int open = text.indexOf('[');
        // The last ']' is taken so brackets inside the subset stay in the value.
        int close = text.lastIndexOf(']');
        String subset = open >= 0 && close > open ? text.substring(open + 1, close) : "";
        setNode(DOCUMENT_TYPE, "", text.substring(start, i), subset, 0);
    }

    private String declaration() {
        // This gives, for example, version="1.0" encoding="UTF-8" standalone="yes". Encoding and
        // standalone appear only when the document states them.
        StringBuilder sb = new StringBuilder("version=\"").append(reader.getVersion()).append('"');
        if (reader.getCharacterEncodingScheme() != null) {
            sb.append(" encoding=\"").append(reader.getCharacterEncodingScheme()).append('"');
        }
        if (reader.standaloneSet()) {
            sb.append(" standalone=\"").append(reader.isStandalone() ? "yes" : "no").append('"');
        }
        return sb.toString();
    }

    private void setNode(int type, String prefix, String localName, String value, int depth) {
        this.nodeType = type;
        this.prefix = prefix;
        this.localName = localName;
        this.value = value;
        this.depth = depth;
        // Clearing these here keeps an earlier element's flag and attributes off every other node.
        this.emptyElement = false;
        this.attributeNames = NO_ATTRIBUTES;
        this.attributeValues = NO_ATTRIBUTES;
    }

    private static boolean isWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Absent prefixes, URIs and data are kept as "", so the getters never return null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private String nodeTypeName() {
        switch (nodeType) {
            case NONE: return "None";
            case TEXT: return "Text";
            case CDATA: return "CDATA";
            case PROCESSING_INSTRUCTION: return "ProcessingInstruction";
            case COMMENT: return "Comment";
            case DOCUMENT_TYPE: return "DocumentType";
            case WHITESPACE: return "Whitespace";
            case SIGNIFICANT_WHITESPACE: return "SignificantWhitespace";
            case END_ELEMENT: return "EndElement";
            case XML_DECLARATION: return "XmlDeclaration";
            // Also covers ELEMENT, which has no case of its own.
            default: return "Element";
        }
    }

    private int line() {
        return reader.getLocation().getLineNumber();
    }

    private int position() {
        return reader.getLocation().getColumnNumber();
    }

    private static XmlException toXmlException(XMLStreamException e) {
        Location location = e.getLocation();
        String message = e.getMessage();
        // the JDK puts "ParseError at [row,col]:[1,9]\nMessage: " before the text
        int at = message == null ? -1 : message.indexOf("Message: ");
        if (at >= 0) {
            // Only the text after the first "Message: " is kept, and a message without it is used
            // whole.
            message = message.substring(at + "Message: ".length());
        }
        return new XmlException(message, e, location == null ? 0 : location.getLineNumber(),
                location == null ? 0 : location.getColumnNumber());
    }
}
