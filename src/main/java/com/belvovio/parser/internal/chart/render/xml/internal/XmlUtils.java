/*
 * Holds static XML helpers used by the chart renderer: DOM parsing through per-thread cached
 * builder factories, identity and stylesheet transforms onto resource streams, and re-serialising
 * the element under a streaming reader into a string. The serialiser walks the reader recursively
 * and gives each nested element a child NamespaceScope, so namespace declarations gathered for one
 * element are written as xmlns attributes on its start tag. XPath selection rewrites generated or
 * non-URL prefixes into local-name() tests before compiling, and uses MapNamespaceContext to
 * resolve the rest. isNodeType maps the reader's numeric node codes onto DOM node types.
 */
package com.belvovio.parser.internal.chart.render.xml.internal;

import java.io.ByteArrayInputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLResolver;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * All members are static; the only per-thread state is the two cached factories below, while the
 * two patterns are shared by every thread.
 */
public final class XmlUtils {
    /**
     * Each thread lazily gets its own namespace-aware factory on its first get(), because JAXP
     * factories are not guaranteed to be thread-safe. If creation fails, the exception is logged
     * and this thread's value is null.
     */
    private static ThreadLocal<DocumentBuilderFactory> ignoringWhitespaceFactory = new ThreadLocal<DocumentBuilderFactory>() {
        @Override
        public final DocumentBuilderFactory initialValue() {
            return createFactory();
        }

        private DocumentBuilderFactory createFactory() {
            try {
                return XmlUtils.createFactory(false);
            } catch (ParserConfigurationException e) {
                ExceptionLogger.log(e);
                return null;
            }
        }
    };

    /**
     * Same per-thread cache as above, but for factories that keep element-content whitespace;
     * parseDocument picks between the two by its flag.
     */
    private static ThreadLocal<DocumentBuilderFactory> preservingWhitespaceFactory = new ThreadLocal<DocumentBuilderFactory>() {
        @Override
        public final DocumentBuilderFactory initialValue() {
            return createFactory();
        }

        private DocumentBuilderFactory createFactory() {
            try {
                return XmlUtils.createFactory(true);
            } catch (ParserConfigurationException e) {
                ExceptionLogger.log(e);
                return null;
            }
        }
    };

    /**
     * Matches positional predicates such as "[3]"; buildPrefixMap removes them before splitting a
     * path into steps.
     */
    private static PatternWrapper BRACKET_INDEX_PATTERN = new PatternWrapper("(\\[\\d+\\])", 0);
    /**
     * Matches prefixes of the form that addNamespace generates, such as "ns0:", so buildPrefixMap
     * can recover the bare element name of a step.
     */
    private static PatternWrapper NS_PREFIX_PATTERN = new PatternWrapper("(ns\\d+:)", 0);

    /**
     * Creates an {@link XmlStreamReader} over a stream.
     * 
     * <param name="stream">Source stream containing valid XML.</param>
     * <param name="encoding">Encoding of the stream.</param>
     * <returns>An {@link XmlStreamReader} over the stream.</returns>
     */
    public static XmlStreamReader createReader(ResourceStream stream, ResourceHelper encoding) throws Exception {
        return new XmlStreamReader(stream, encoding);
    }

    /**
     * Creates a {@link HeightRule} reader over a stream.
     * 
     * <param name="stream">Source stream containing valid XML.</param>
     * <returns>A {@link HeightRule} reader over the stream.</returns>
     */
    public static HeightRule createNodeReader(ResourceStream stream) {
        return new HeightRule(stream, false, true);
    }

    public static HeightRule createNodeReader(ResourceStream stream, XMLResolver resolver) {
        return new HeightRule(stream, resolver);
    }

    public static HeightRule createNodeReader(String xml, Map<String, String> prefixMap) {
        return new HeightRule(xml, prefixMap, true);
    }

    /**
     * Builds a fresh DocumentBuilder from this thread's cached factory on each call, since
     * builders themselves are not shared.
     */
    public static Document parseDocument(String xml, boolean preserveWhitespace) throws Exception {
        return new DomBuilder().build(xml, factory(preserveWhitespace).newDocumentBuilder());
    }

    public static Document parseDocument(ResourceStream stream, boolean preserveWhitespace) throws Exception {
        Document doc = new DomBuilder().build(stream, factory(preserveWhitespace).newDocumentBuilder());

        // Only a ByteArrayStream is released here once the document is built; any other stream
        // type stays with the caller.
        if (stream instanceof ByteArrayStream) {
            ((ByteArrayStream) stream).release();
        }

        return doc;
    }
    
    /**
     * Compiles the stylesheet with a new TransformerFactory on every call, runs it over xml, and
     * writes the result into output.
     */
    public static void transform(ResourceStream xml, ResourceStream xsl, ResourceStream output)
        throws Exception {
        TransformerFactory factory = TransformerFactory.newInstance();
        StreamSource style = new StreamSource(new ReadableStreamAdapter(xsl));
        Transformer transformer = factory.newTransformer(style);
    
        StreamSource source = new StreamSource(new ReadableStreamAdapter(xml));
        StreamResult result = new StreamResult(new WritableStreamAdapter(output));
        transformer.transform(source, result);
        // Rewinds output so the caller can read the result from its start instead of from the end
        // of what was written.
        output.seek(0L);
    }

    /**
     * A Transformer created without a stylesheet is the identity transform, so the node is copied
     * to the stream as it is. Any failure is logged and swallowed, and the stream may then hold
     * partial or no output.
     */
    private static void writeNode(Node node, ResourceStream stream) {
        try {
            DOMSource source = new DOMSource(node);
            StreamResult result = new StreamResult(new WritableStreamAdapter(stream));
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.transform(source, result);
            stream.flush();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public static void writeNode(Element node, ResourceStream stream) {
        writeNode((Node) node, stream);
    }

    public static String nodeToString(Node node) throws Exception {
        ByteArrayStream stream = new ByteArrayStream();
        XmlFactories.writeNode(node, stream);
        // Decodes exactly the bytes written, using length() as the count, with the default
        // encoding.
        return ResourceHelper.defaultEncoding().decode(stream.toByteArray(), 0, (int) stream.length());
    }

    public static void writeDocument(Document document, ResourceStream stream) {
        DomBuilder.write(document, stream);
    }

    /**
     * Returns "" unless the reader sits on an element (code 1). Otherwise it serialises that
     * element and all its content, then closes the reader, so the caller cannot go on reading from
     * it. With no scope given, a root scope with a null parent is used.
     */
    public static String readElementXml(HeightRule reader, UriTransformer transformer, NamespaceScope scope) {
        // 1: element
        if (reader.getNodeType() != 1) {
            return "";
        }

        if (scope == null) {
            scope = new NamespaceScope(null);
        }

        StringBuilder sb = new StringBuilder();
        readElement(reader, sb, transformer, scope);
        reader.close();
        return sb.toString();
    }

    /**
     * Writes the start tag, then reads children until the matching end node (code 2). Each child
     * element recurses with a new scope chained to this one, so prefixes bound inside it do not
     * leak to its siblings. On return the reader is past this element's end tag or its empty tag.
     * Any node code not handled below raises IllegalStateException.
     */
    private static void readElement(HeightRule reader, StringBuilder sb, UriTransformer transformer,
            NamespaceScope scope) {
        writeStartTag(reader, sb, scope, transformer);
        if (reader.isEmptyElement()) {
            // An empty element has no end node, so the reader is advanced past it here instead of
            // entering the loop.
            reader.read();
            return;
        }

        boolean whileFlag = true;
        while (whileFlag) {
            reader.read();

            switch (reader.getNodeType()) {
            case 1: // element
                readElement(reader, sb, transformer, new NamespaceScope(scope));
                break;
            case 2: // end of element
                // The end tag reuses the reader's qualified name, so the prefix matches the start
                // tag.
                sb.append("</").append(reader.getName()).append(">");
                whileFlag = false;
                break;
            case 4: // text
                sb.append(escapeText(reader.getValue()));
                break;
            case 12: // CDATA
                sb.append("<![CDATA[").append(reader.getValue()).append("]]>");
                break;
            case 6: // whitespace
            case 24: // significant whitespace
                sb.append(reader.getValue());
                break;
            case 5: // comment, skipped
                break;
            default: {
                throw new IllegalStateException(
                        "Unexpected XML node type: " + NodeTypeNames.toString(reader.getNodeType()));
            }
            }
        }
    }

    /**
     * Output order is name, ordinary attributes, then one xmlns declaration for each binding held
     * in this scope's own bindings. A prefix is bound only when isDeclared reports it unbound, so
     * a nested element does not repeat what its scope already reports as declared.
     */
    private static void writeStartTag(HeightRule reader, StringBuilder sb, NamespaceScope scope,
            UriTransformer transformer) {
        sb.append("<");
        sb.append(reader.getName());

        OrderedAttributeMap attrs = new OrderedAttributeMap();
        // Entries of reader.attributes() are copied into the scope's bindings unless the key is
        // already present there.
        for (Map.Entry prefix : reader.attributes()) {
            if (!((BindingMap) scope.getBindings()).contains(prefix.getKey())) {
                ((BindingMap) scope.getBindings()).put(prefix.getKey(), prefix.getValue());
            }
        }
        String prefix = reader.getPrefix();
        if (StringUtils2.hasText(prefix)) {
            if (StringUtils2.hasText(reader.getNamespaceURI())) {
                if (!scope.isDeclared(prefix)) {
                    scope.getBindings().put(prefix, reader.getNamespaceURI());
                }
            }
        }

        if (reader.moveToFirstAttribute()) {
            do {
                // A prefixed declaration such as xmlns:c="u" becomes the binding c to u and is not
                // written as an ordinary attribute.
                if ("xmlns".equals(reader.getPrefix())) {
                    String localName = reader.getLocalName();
                    if (localName != null) {
                        if (!scope.isDeclared(localName)) {
                            scope.getBindings().put(localName, reader.getValue());
                        }
                    }
                } else if ("xmlns".equals(reader.getName()) && !scope.isDeclared("")) {
                    scope.getBindings().put("", reader.getValue());
                } else {
                    // Attributes keep the reader's qualified name. A prefix used on an attribute
                    // is also bound to the attribute's namespace when it is not yet declared.
                    attrs.put(reader.getName(), reader.getValue());
                    if (StringUtils2.hasText(reader.getPrefix())) {
                        if (StringUtils2.hasText(reader.getNamespaceURI())) {
                            if (!scope.isDeclared(reader.getPrefix())) {
                                scope.getBindings().put(reader.getPrefix(), reader.getNamespaceURI());
                            }
                        }
                    }
                }
            } while (reader.moveToNextAttribute());
        }

        if (attrs.getCount() > 0) {
            for (Map.Entry kvp : (Iterable<Map.Entry>) attrs) {
                sb.append(" ");
                sb.append((String) kvp.getKey());
                sb.append("=\"");
                sb.append(escapeAttr((String) kvp.getValue()));
                sb.append("\"");
            }
        }

        // An empty key is written as the default namespace, for example xmlns="u", and any other
        // key as, for example, xmlns:c="u". When a transformer is given, each namespace value is
        // passed through it first.
        if (scope.getBindings().getCount() > 0) {
            for (Iterator iterator = scope.getBindings().iterator(); iterator.hasNext();) {
                Map.Entry binding = (Map.Entry) iterator.next();
                String ns = transformer != null ? transformer.transform((String) binding.getValue())
                        : (String) binding.getValue();
                if (StringUtils2.hasText((String) binding.getKey())) {
                    sb.append(" xmlns:");
                    sb.append((String) binding.getKey());
                    sb.append("=\"");
                    sb.append(escapeAttr(ns));
                    sb.append("\"");
                } else {
                    sb.append(" xmlns=\"");
                    sb.append(escapeAttr(ns));
                    sb.append("\"");
                }
            }
        }

        reader.closeStartTag();
        // isEmptyElement is read after closeStartTag; readElement checks it again to decide
        // whether to read children.
        if (reader.isEmptyElement()) {
            sb.append(" />");
        } else {
            sb.append(">");
        }
    }

    /**
     * Escaping is delegated to TextEscapingWriter. On an IOException it logs and returns the text
     * unescaped.
     */
    private static String escapeText(String text) {
        try {
            CharArrayWriter sw = new CharArrayWriter();
            TextEscapingWriter writer = new TextEscapingWriter(sw, false);
            writer.write(text);
            writer.flush();
            return sw.toString();
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return text;
        }
    }

    /**
     * CR and LF are written as character references because a parser normalizes literal line
     * breaks in attribute values to spaces. For example, "a\nb" becomes "a&#xA;b" and survives a
     * round trip.
     */
    private static String escapeAttr(String text) {
        // Apostrophes are escaped as well, although values are always written in double quotes.
        // For example, a"b<c becomes a&quot;b&lt;c.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '<':
                builder.append("&lt;");
                break;
            case '>':
                builder.append("&gt;");
                break;
            case '&':
                builder.append("&amp;");
                break;
            case '"':
                builder.append("&quot;");
                break;
            case '\'':
                builder.append("&apos;");
                break;
            case '\r':
                builder.append("&#xD;");
                break;
            case '\n':
                builder.append("&#xA;");
                break;
            default:
                builder.append(ch);
                break;
            }
        }
        return builder.toString();
    }

    /**
     * When prefixMap is null, a map is built from xmlns attributes found on node and on elements
     * named by the path's steps. Prefixes are then rewritten, "[]" pairs are stripped, and the
     * path is evaluated as a node-set. The nodes are copied into a new list. An
     * XPathExpressionException is rethrown wrapped in IllegalStateException.
     */
    public static ArrayList<Node> selectNodes(Element node, String xpath, Map<String, String> prefixMap) {
        try {
            XPathFactory xpfactory = XmlFactories.newXPathFactory();
            XPath path = xpfactory.newXPath();
            if (prefixMap == null) {
                prefixMap = buildPrefixMap(node, xpath);
            }
            xpath = replacePrefixes(prefixMap, xpath);
            path.setNamespaceContext(new MapNamespaceContext(prefixMap));
            XPathExpression compiledPath = path.compile(stripBrackets(xpath));
            NodeList resultSet = (NodeList) compiledPath.evaluate(node, XPathConstants.NODESET);
            ArrayList list = new ArrayList();
            for (int i = 0; i < resultSet.getLength(); i++) {
                list.add(resultSet.item(i));
            }
            if ((list.size() == 1) && (!(list.get(0) instanceof Node))) {
                throw new IllegalStateException(
                        "Jaxen XPath evaluated non-node-set. Throw to emulate .Net behaviour.");
            }
            return list;
        } catch (XPathExpressionException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String replacePrefixes(Map<String, String> prefixes, String xpath) {
        if (xpath == null) {
            return xpath;
        }
        if ((prefixes == null) || prefixes.isEmpty()) {
            return xpath;
        }

        for (Map.Entry<String, String> entry : prefixes.entrySet()) {
            String ns = entry.getValue();
            if ((ns != null) && !ns.contains("://")) {
                // The name capture stops at "|", "/" or "[", so predicates and union branches
                // after a step are kept.
                String pattern = "/" + (String) entry.getKey() + ":([^|/\\[]+)";
                xpath = xpath.replaceAll(pattern, "/*[local-name()='$1']");
            }
        }

        return xpath;
    }

    /**
     * Escapes only <, > and &, plus the no-break space (code 160) as a hex reference; quotes pass
     * through unchanged. For example, "a<b" followed by a no-break space becomes "a&lt;b&#xa0;".
     */
    public static String escapeEntities(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                builder.append("&lt;");
                break;
            case '>':
                builder.append("&gt;");
                break;
            case '&':
                builder.append("&amp;");
                break;
            case 160:
                builder.append("&#xa0;");
                break;
            default:
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Translates the reader's node codes to DOM constants: 3 is a processing instruction, 5 a
     * comment, 7 a document, 9 an entity reference, 10 an attribute, 11 a document type, 12 CDATA,
     * 14 a notation and 15 an entity. Code 2 (end of element) is always false, because DOM has no
     * end-element node. Code 4 needs a non-blank Text node, while code 6 accepts any blank Text
     * node, including a blank CDATA section, since CDATASection extends Text. A null node, code 0
     * and any other code give false.
     */
    public static boolean isNodeType(Node node, int nodeType) {
        if (node == null) {
            return false;
        }
        short nt = node.getNodeType();
        switch (nodeType) {
        case 1:
            return nt == 1;
        case 2:
            return false;
        case 3:
            return nt == 7;
        case 4:
            return (nt == 3) && !isWhitespaceText(node);
        case 5:
            return nt == 8;
        case 6:
            return isWhitespaceText(node);
        case 7:
            return nt == 9;
        case 9:
            return nt == 5;
        case 10:
            return nt == 2;
        case 11:
            return nt == 10;
        case 12:
            return nt == 4;
        case 14:
            return nt == 12;
        case 15:
            return nt == 6;
        case 0:
        }
        return false;
    }

    private static boolean isWhitespaceText(Node node) {
        if ((node instanceof Text)) {
            return isBlank(((Text) node).getData());
        }
        return false;
    }

    /**
     * Any character with code 32 or below counts as blank, so control characters do too. An empty
     * string is blank.
     */
    private static boolean isBlank(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (((int) data.charAt(i)) > 32) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes only empty "[]" pairs, so "a[]/b[2]" becomes "a/b[2]"; null is returned as null.
     */
    public static String stripBrackets(String xpath) {
        if (xpath != null) {
            return xpath.replaceAll("\\[\\]", "");
        }
        return null;
    }

    private static DocumentBuilderFactory factory(boolean preserveWhitespace) {
        if (preserveWhitespace) {
            return preservingWhitespaceFactory.get();
        }
        return ignoringWhitespaceFactory.get();
    }

    private static DocumentBuilderFactory createFactory(boolean preserveWhitespace) throws ParserConfigurationException {
        DocumentBuilderFactory factory = XmlFactories.newDocumentBuilderFactory();
        // Namespace awareness is needed so that prefixes, local names and namespace URIs are
        // filled in on parsed nodes.
        factory.setNamespaceAware(true);
        factory.setIgnoringElementContentWhitespace(!preserveWhitespace);
        return factory;
    }

    public static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
        return XmlFactories.newDocumentBuilderFactory();
    }

    /**
     * Starts with the context node's default namespace, if any, and then walks the path steps in
     * order. Each step whose generated prefix was removed is looked up by its bare name among
     * node's descendants, and the first match supplies its xmlns value. The counter advances on
     * each lookup that finds an element, even when that element has no xmlns, so keys are numbered
     * by lookup order.
     */
    private static Map<String, String> buildPrefixMap(Element node, String xpath) {
        int nsCounter = 0;

        Map map = new HashMap();
        addNamespace(map, node, nsCounter++);

        xpath = BRACKET_INDEX_PATTERN.replace(xpath, "");
        String[] tokens = MessageFormatter.split(xpath, new char[] { '/' }, SplitOptions.REMOVE_EMPTY_ENTRIES);
        for (String token : tokens) {
            String name = NS_PREFIX_PATTERN.replace(token, "");

            if (MessageFormatter.isSameName(token, name)) {
                continue;
            }

            // getElementsByTagName matches the qualified tag name across all descendants, and only
            // the first match in document order is used.
            NodeList children = node.getElementsByTagName(name);
            if (children.getLength() == 0) {
                continue;
            }

            addNamespace(map, children.item(0), nsCounter++);
        }

        return map;
    }

    /**
     * Adds nothing when the node has no default namespace. Otherwise the key is formatted from the
     * counter, for example counter 2 gives "ns2", the form NS_PREFIX_PATTERN matches.
     */
    private static void addNamespace(Map<String, String> map, Node node, int nsCounter) {
        String ns = readXmlns(node);
        if (StringHelper.hasText(ns)) {
            map.put(MessageFormatter.format("ns{0}", new Object[] { Integer.valueOf(nsCounter) }), ns);
        }
    }

    /**
     * Reads only the unprefixed "xmlns" attribute. It returns null for nodes that have no
     * attribute map, such as text nodes, and for elements without that attribute.
     */
    private static String readXmlns(Node node) {
        if (node.getAttributes() != null) {
            Attr xmlns = (Attr) node.getAttributes().getNamedItem("xmlns");
            if (xmlns != null) {
                return xmlns.getNodeValue();
            }
        }
        return null;
    }

    /**
     * Builds a throwaway document by parsing a declaration followed by a dummy <test> root,
     * encoded in the declared encoding. It then drops the dummy root and imports a deep copy of
     * the given document's root element. The new document therefore takes its version, encoding
     * and standalone properties from the parsed declaration. Top-level nodes other than the root
     * element are not carried over. With an empty encoding, or on any error (which is logged), the
     * original document is returned.
     */
    public static Document applyDeclaration(XmlDeclaration declaration, Document document) {
        if (MessageFormatter.isEmpty(declaration.getEncoding())) {
            return document;
        }
        try {
            StringBuilder sb = new StringBuilder("<?xml version=\"{0}\"");
            if (!MessageFormatter.isEmpty(declaration.getEncoding())) {
                sb.append(" encoding=\"{1}\"");
            }
            if (!MessageFormatter.isEmpty(declaration.getStandalone())) {
                sb.append(" standalone=\"{2}\"");
            }
            sb.append("?><test></test>");

            ResourceHelper thisEnc = MessageFormatter.isEmpty(declaration.getEncoding()) ? ResourceHelper.defaultEncoding()
                    : ResourceHelper.forName(declaration.getEncoding());
            byte[] bytes = thisEnc.encode(MessageFormatter.format(sb.toString(), new Object[] {
                    declaration.getVersion(), declaration.getEncoding(), declaration.getStandalone() }));

            // The throwaway parse uses this thread's whitespace-ignoring factory.
            DocumentBuilder builder = factory(false).newDocumentBuilder();
            InputStream stream = new ByteArrayInputStream(bytes);
            InputSource source = new InputSource(stream);
            // Tells the parser to decode the bytes with the same encoding that was used to produce
            // them.
            source.setEncoding(declaration.getEncoding());
            Document nd = builder.parse(source);
            // The XML declaration is not a DOM child, so the first child is the dummy <test>
            // element, and removing it leaves the document empty for the import.
            nd.removeChild(nd.getFirstChild());

            if ((document != null) && (document.getDocumentElement() != null)) {
                Element imported = document.getDocumentElement();
                nd.appendChild(nd.importNode(imported, true));
            }
            return nd;
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }
        return document;
    }

    /**
     * Returns null, after logging, if the builder cannot be created.
     */
    public static Document newEmptyDocument() {
        try {
            DocumentBuilderFactory builderFactory = factory(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            return builder.newDocument();
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    /**
     * Resolves prefixes straight from the map given to selectNodes; getNamespaceURI returns null
     * for a prefix that is not in it.
     */
    static final class MapNamespaceContext implements NamespaceContext {
        private Map<String, String> prefixMap;

        public MapNamespaceContext(Map<String, String> prefixMap) {
            this.prefixMap = prefixMap;
        }

        @Override
        public final String getNamespaceURI(String prefix) {
            return (String) prefixMap.get(prefix);
        }

        @Override
        public final String getPrefix(String uri) {
            // When several prefixes share a URI, the one returned depends on the map's iteration
            // order.
            for (Map.Entry kvp : prefixMap.entrySet()) {
                if (((String) kvp.getValue()).equals(uri)) {
                    return (String) kvp.getKey();
                }
            }
            return null;
        }

        @Override
        public final Iterator getPrefixes(String uri) {
            return prefixMap.keySet().iterator();
        }
    }

    /**
     * Does nothing when either node is null. An XmlDeclaration is never appended as a node;
     * instead its standalone flag (true only for "yes", in any case) and its version are copied
     * onto the Document. Any parent other than a Document makes it throw IllegalArgumentException.
     * All other children go through DOM appendChild.
     */
    public static void appendNode(Node parent, Node child) {
        if ((parent == null) || (child == null)) {
            return;
        }

        if ((child instanceof XmlDeclaration)) {
            XmlDeclaration dec = (XmlDeclaration) child;
            if ((parent instanceof Document)) {
                Document doc = (Document) parent;
                doc.setXmlStandalone("yes".equalsIgnoreCase(dec.getStandalone()));
                doc.setXmlVersion(dec.getVersion());
            } else {
                throw new IllegalArgumentException(
                        "XmlDeclaration cannot be appended to node type " + parent.getNodeType());
            }
        } else {
            parent.appendChild(child);
        }
    }

    /**
     * Advances the reader's XmlTextReader once and returns the text it then holds.
     */
    public static String readText(HeightRule reader) throws Exception {
        XmlTextReader textReader = reader.getXmlTextReader();
        textReader.read();
        return textReader.getText();
    }

}
