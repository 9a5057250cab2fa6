/*
 * Builds XmlNode objects from the writer call sequence instead of emitting text, using the factory
 * document to create each node. Every write method first runs advanceState, which steps a
 * five-state machine through transitionTable and throws on the error state. Nodes attach as
 * children of current; while current is null they collect in pendingNodes, and close(int) places
 * them around navigator according to the insertion mode fixed in state. Namespace queries are
 * forwarded to the NamespaceManager supplied by setNamespaces.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.c.a.b.internal.collections.IDictionary2;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class XmlNavigatorWriter extends RawXmlWriter implements NamespaceResolver {
    private XmlWriterSettings settings;
    /**
     * Insertion mode, fixed at construction: 0 after navigator, 1 before it, 2 as its first
     * children, 3 as its last children, 4 as its attributes, 5 replacing it; it picks both the
     * starting state and the branch taken in close(int).
     */
    private int state;
    /**
     * Current WriterState value, the column read in transitionTable.
     */
    private int currentState;
    private XmlDocument2 factory;
    private XmlNode navigator;
    /**
     * Top-level nodes in write order, waiting for close(int) to place them.
     */
    private ObjectList<XmlNode> pendingNodes;
    /**
     * Node that receives new children, or an attribute receiving its value text; null at top
     * level, which routes nodes into pendingNodes.
     */
    private XmlNode current;
    /**
     * Far end of the sibling range deleted in mode 5; equal to navigator when only navigator
     * itself is replaced.
     */
    private XmlNode insertionPoint;
    private DocumentNavigator nodeTracker;
    private NamespaceManager namespaces;

    public final void setNamespaces(NamespaceManager value) {
        this.namespaces = value;
    }

    @Override
    public XmlWriterSettings getSettings() {
        return this.settings;
    }

    public final void setSettings(XmlWriterSettings value) {
        this.settings = value;
    }

    public final void setNodeTracker(DocumentNavigator value) {
        this.nodeTracker = value;
    }

    public final void setInsertionPoint(XmlNode value) {
        this.insertionPoint = value;
    }

    public XmlNavigatorWriter(int state, XmlNode navigator, XmlDocument2 factory) {
        this.state = state;
        this.navigator = navigator;
        this.factory = factory;
        // The initial state comes from the mode and the navigator's position and decides the
        // conformance level, so it is computed before the settings.
        this.currentState = this.computeInitialState();
        this.pendingNodes = new ObjectList<XmlNode>();
        this.settings = new XmlWriterSettings();
        // The settings are unlocked for configuration and locked again at the end of the
        // constructor.
        this.settings.setReadOnly(false);
        this.settings.setCheckCharacters(false);
        this.settings.setCloseOutput(false);
        // 2 when writing starts in the prolog state, otherwise 1
        this.settings.setConformanceLevel(this.currentState == WriterState.PROLOG ? 2 : 1);

        this.settings.setReadOnly(true);
    }

    @Override
    public void writeXmlDeclaration(int standalone) {
        // Table row 0 permits a declaration only in the prolog state, which it keeps, or the
        // fragment state, which it turns into content.
        this.advanceState(WriteMethod.WRITE_XML_DECLARATION);
        // 0 writes no declaration, 1 writes standalone="yes", anything else "no"
        if (standalone != 0) {
            this.attachNode(this.factory.createXmlDeclaration("1.0", StringUtils.EMPTY, (standalone == 1) ? "yes" : "no"), this.current);
        }
    }

    @Override
    public void writeXmlDeclaration(String pi) {
        this.advanceState(WriteMethod.WRITE_XML_DECLARATION);
        // One-element arrays act as out parameters filled by XmlDeclarationParser.parse.
        String[] version = {null};
        String[] encoding = {null};
        String[] standalone = {null};
        XmlDeclarationParser.parse(pi, version, encoding, standalone);
        this.attachNode(this.factory.createXmlDeclaration(version[0], encoding[0], standalone[0]), this.current);
    }

    @Override
    public void writeStartDocument() {
        // The table rows for start and end document are all zero, so these calls always move to
        // the error state and throw.
        this.advanceState(WriteMethod.WRITE_START_DOCUMENT);
    }

    @Override
    public void writeStartDocument(boolean standalone) {
        this.advanceState(WriteMethod.WRITE_START_DOCUMENT);

    }

    @Override
    public void writeEndDocument() {
        // Always throws, as its table row is all zero.
        this.advanceState(WriteMethod.WRITE_END_DOCUMENT);
    }

    @Override
    public void writeDocType(String uri, String localName, String val, String type) {
        // A document type is accepted only in the prolog state.
        this.advanceState(WriteMethod.WRITE_DOC_TYPE);
        this.attachNode(this.factory.createDocumentType(uri, localName, val, type), this.current);
    }

    @Override
    public void writeStartElement(String prefix, String localName, String nsUri) {
        // Allowed in the prolog, fragment or content state and always leaves the writer in
        // content; the new element becomes current so later nodes nest inside it.
        this.advanceState(WriteMethod.WRITE_START_ELEMENT);
        XmlElement t = this.factory.createElement(prefix, localName, nsUri);
        this.attachNode(t, this.current);
        this.current = t;
    }

    @Override
    public void writeEndElement() {
        this.advanceState(WriteMethod.WRITE_END_ELEMENT);
        // current is null at top level, so an end call without a matching start throws.
        if (this.current == null) {
            throw new InvalidOperationException2();
        } else {
            this.current = this.current.getParentNode();
        }
    }

    @Override
    public void writeEndElement(String prefix, String localName, String ns) {
        // Names are not checked against the open element; current alone decides what is closed.
        this.writeEndElement();
    }

    @Override
    public void writeFullEndElement() {
        this.advanceState(WriteMethod.WRITE_FULL_END_ELEMENT);
        // Requires current to be an element rather than an attribute, and clears its empty flag
        // before moving to its parent.
        XmlElement t = TypeUtils.tryCast(this.current, XmlElement.class);
        if (t == null) {
            throw new InvalidOperationException2();
        } else {
            t.setEmpty(false);
            this.current = t.getParentNode();
        }
    }

    @Override
    public void writeFullEndElement(String prefix, String localName, String ns) {
        this.writeFullEndElement();
    }

    @Override
    public void startElementContent() {
    }

    @Override
    public void writeStartAttribute(String prefix, String localName, String ns) {
        // Allowed in the attribute or content state; the attribute becomes current so the
        // following string calls become its value text.
        this.advanceState(WriteMethod.WRITE_START_ATTRIBUTE);
        XmlAttribute attr = this.factory.createAttribute(prefix, localName, ns);
        this.addNode(attr, this.current);
        this.current = attr;
    }

    @Override
    public void writeEndAttribute() {
        this.advanceState(WriteMethod.WRITE_END_ATTRIBUTE);
        XmlAttribute t = TypeUtils.tryCast(this.current, XmlAttribute.class);
        if (t == null) {
            throw new InvalidOperationException2();
        } else {
            // An attribute whose value was never written still gets an empty text child.
            if (!t.hasChildNodes()) {
                this.attachNode(this.factory.createTextNode(StringUtils.EMPTY), t);
            }

            this.current = t.getOwnerElement();
        }
    }

    @Override
    public void writeNamespaceDeclaration(String prefix, String ns) {
        // Goes through the chunked calls, so it takes three state steps and the same checks.
        this.writeStartNamespaceDeclaration(prefix);
        this.writeString(ns);
        this.writeEndNamespaceDeclaration();
    }

    @Override
    public boolean supportsNamespaceDeclarationInChunks() {
        return true;
    }

    @Override
    public void writeStartNamespaceDeclaration(String ns) {
        this.advanceState(WriteMethod.WRITE_START_NAMESPACE_DECLARATION);
        XmlAttribute t2;
        // The argument is the prefix: empty gives an attribute named xmlns for the default
        // namespace, otherwise prefix xmlns with the argument as local name, e.g. "p" gives
        // xmlns:p.
        if (ns.length() == 0) {
            t2 = this.factory.createAttribute(ns, this.factory.xmlns, this.factory.xmlnsNamespace);
        } else {
            t2 = this.factory.createAttribute(this.factory.xmlns, ns, this.factory.xmlnsNamespace);
        }

        this.addNode(t2, this.current);
        this.current = t2;
    }

    @Override
    public void writeEndNamespaceDeclaration() {
        this.advanceState(WriteMethod.WRITE_END_NAMESPACE_DECLARATION);
        XmlAttribute t = TypeUtils.tryCast(this.current, XmlAttribute.class);
        if (t == null) {
            throw new InvalidOperationException2();
        } else {
            if (!t.hasChildNodes()) {
                this.attachNode(this.factory.createTextNode(StringUtils.EMPTY), t);
            }

            this.current = t.getOwnerElement();
        }
    }

    @Override
    public void writeCData(String value) {
        this.advanceState(WriteMethod.WRITE_CDATA);
        // The state is advanced before the character check, so a rejected value still leaves the
        // state changed.
        ValidationUtils.verifyCharData(value, 0);
        this.attachNode(this.factory.createCDataSection(value), this.current);
    }

    @Override
    public void writeComment(String value) {
        this.advanceState(WriteMethod.WRITE_COMMENT);
        ValidationUtils.verifyCharData(value, 0);
        this.attachNode(this.factory.createComment(value), this.current);
    }

    @Override
    public void writeProcessingInstruction(String name, String value) {
        this.advanceState(WriteMethod.WRITE_PROCESSING_INSTRUCTION);
        ValidationUtils.verifyCharData(value, 0);
        this.attachNode(this.factory.createProcessingInstruction(name, value), this.current);
    }

    @Override
    public void writeEntityRef(String value) {
        this.advanceState(WriteMethod.WRITE_ENTITY_REF);
        this.attachNode(this.factory.createEntityReference(value), this.current);
    }

    @Override
    public void writeCharEntity(char ch) {
        // The character becomes ordinary text, not an entity reference node.
        this.writeString(StringUtils.repeat(ch, 1));
    }

    @Override
    public void writeWhitespace(String ws) {
        this.advanceState(WriteMethod.WRITE_WHITESPACE);
        ValidationUtils.verifyCharData(ws, 0);
        // When the factory does not preserve whitespace the text is dropped, though the state has
        // already advanced.
        if (this.factory.getPreserveWhitespace()) {
            this.attachNode(this.factory.createWhitespace(ws), this.current);
        }
    }

    @Override
    public void writeString(String value) {
        this.advanceState(WriteMethod.WRITE_STRING);
        ValidationUtils.verifyCharData(value, 0);
        this.attachNode(this.factory.createTextNode(value), this.current);
    }

    @Override
    public void writeSurrogateCharEntity(char ch1, char ch2) {
        // The text holds ch2 first, then ch1.
        this.writeString(StringUtils.fromChars(new char[]{ch2, ch1}));
    }

    @Override
    public void writeChars(char[] buffer, int index, int count) {
        this.writeString(StringUtils.fromChars(buffer, index, count));
    }

    @Override
    public void writeRaw(char[] buffer, int index, int count) {
        // Raw text is not parsed as markup; it is stored as one text node, like writeString.
        this.writeString(StringUtils.fromChars(buffer, index, count));
    }

    @Override
    public void writeRaw(String value) {
        this.writeString(value);
    }

    /**
     * Closing without a kind places nothing; pending nodes are only placed by close(int).
     */
    @Override
    public void close() {
    }

    @Override
    public void close(int kind) {
        // for kind 6 the pending nodes are neither inserted nor cleared
        if (kind != 6) {
            // The finally block empties pendingNodes even when placement throws, so a failed close
            // leaves no nodes queued.
            try {
                switch (this.state) {
                    case 0: {
                        XmlNode n = this.navigator.getParentNode();
                        if (n == null) {
                            throw new InvalidOperationException2(ResourceStrings.format("The current position of the navigator is missing a valid parent."));
                        }

                        // Inserting after navigator in reverse keeps write order: for A, B, C the
                        // inserts are C, then B, then A, each right after navigator, giving
                        // navigator, A, B, C.
                        for (int j = this.pendingNodes.size() - 1; j >= 0; --j) {
                            n.insertAfter(this.pendingNodes.getItem(j), this.navigator);
                        }
                    }
                    break;

                    case 1: {
                        XmlNode n = this.navigator.getParentNode();
                        if (n == null) {
                            throw new InvalidOperationException2(ResourceStrings.format("The current position of the navigator is missing a valid parent."));
                        }

                        // Each insertion goes directly before navigator, so forward order yields
                        // A, B, C, navigator.
                        for (int i = 0; i < this.pendingNodes.size(); ++i) {
                            n.insertBefore(this.pendingNodes.getItem(i), this.navigator);
                        }
                    }
                    break;

                    case 2: {
                        // Prepending in reverse leaves the pending nodes first among the children,
                        // in write order.
                        for (int k = this.pendingNodes.size() - 1; k >= 0; --k) {
                            this.navigator.prependChild(this.pendingNodes.getItem(k));
                        }
                    }
                    break;

                    case 3: {
                        // Appending forward puts them last, in write order.
                        for (int l = 0; l < this.pendingNodes.size(); ++l) {
                            this.navigator.appendChild(this.pendingNodes.getItem(l));
                        }
                    }
                    break;

                    case 4: {
                        // Mode 4 adds the pending nodes to navigator's attribute collection.
                        this.flushAttributes();
                    }
                    break;

                    case 5:
                        // Replacement needs at least one node to take navigator's place.
                        if (this.pendingNodes.size() == 0) {
                            throw new InvalidOperationException2(ResourceStrings.format("No content generated as the result of the operation."));
                        }

                        this.insertPendingNodes();
                }

            } finally {
                this.pendingNodes.clear();
            }

        }
    }

    private void flushAttributes() {
        // Mode 4 requires navigator to be an element, and the pending nodes are expected to be
        // attributes.
        XmlAttributeCollection n = TypeUtils.tryCast(this.navigator, XmlElement.class).getAttributes();

        // Every pending attribute is checked before any is appended, so a duplicate leaves the
        // element's attributes unchanged.
        for (int j = 0; j < this.pendingNodes.size(); ++j) {
            XmlAttribute attr = TypeUtils.tryCast(this.pendingNodes.getItem(j), XmlAttribute.class);
            int i = n.indexOf(attr);
            if (i != -1 && ((XmlAttribute) n.nodes.get(i)).isSpecified()) {
                // The reported name is prefix:local when a prefix exists, e.g. p:id, otherwise the
                // local name alone.
                throw new XmlException2("'{0}' is a duplicate attribute name.", attr.getPrefix().length() == 0 ? attr.getLocalName() : StringUtils.concat(new String[]{attr.getPrefix(), ":", attr.getLocalName()}));
            }
        }

        for (int k = 0; k < this.pendingNodes.size(); ++k) {
            n.append(TypeUtils.tryCast(this.pendingNodes.getItem(k), XmlAttribute.class));
        }

    }

    /**
     * Puts the pending nodes in navigator's place, first deleting navigator's following siblings
     * up to insertionPoint when the two differ, then moves the tracker to the first new node.
     */
    private void insertPendingNodes() {
        XmlNode n = this.navigator.getParentNode();
        if (n == null) {
            throw new InvalidOperationException2(ResourceStrings.format("The current position of the navigator is missing a valid parent."));
        } else {
            if (this.navigator != this.insertionPoint) {
                // insertionPoint must be a following sibling of navigator and navigator must be
                // writable, otherwise nothing is deleted and the call throws.
                if (!DocumentNavigator.isFollowingSibling(this.navigator, this.insertionPoint)) {
                    throw new InvalidOperationException2(ResourceStrings.format("Operation is not valid due to the current position of the navigator."));
                }

                if (this.navigator.isReadOnly()) {
                    throw new InvalidOperationException2(ResourceStrings.format("This node is read-only. It cannot be modified."));
                }

                DocumentNavigator.deleteToFollowingSibling(this.navigator.getNextSibling(), this.insertionPoint);
            }

            XmlNode firstNode = this.pendingNodes.getItem(0);
            // The first pending node replaces navigator and the rest are inserted after it in
            // reverse, which keeps write order: A replaces navigator, then C and B go after A,
            // giving A, B, C.
            n.replaceChild(firstNode, this.navigator);

            for (int i = this.pendingNodes.size() - 1; i >= 1; --i) {
                n.insertAfter(this.pendingNodes.getItem(i), firstNode);
            }

            // The tracker set by setNodeTracker is moved to the first inserted node.
            this.nodeTracker.resetPosition(firstNode);
        }
    }

    /**
     * flush does not place pending nodes; only close(int) does.
     */
    @Override
    public void flush() {
    }

    /**
     * Namespace methods forward to the manager from setNamespaces, which must be set before they
     * are called.
     */
    public final IDictionary2<String, String> getNamespaceEntry(int index) {
        return this.namespaces.getNamespacesInScope(index);
    }

    public String resolveNamespace(String prefix) {
        return this.lookupNamespace(prefix);
    }

    public final String lookupNamespace(String prefix) {
        return this.namespaces.lookupNamespace(prefix);
    }

    public final String getPrefixOf(String namespaceName) {
        return this.namespaces.lookupPrefix(namespaceName);
    }

    /**
     * Attributes go into the current element's attribute collection, or into pendingNodes at top
     * level; any other non-null parent is an error.
     */
    private void addNode(XmlAttribute attr, XmlNode parent) {
        if (parent == null) {
            this.pendingNodes.append(attr);
        } else {
            XmlElement element = TypeUtils.tryCast(parent, XmlElement.class);
            if (element == null) {
                throw new InvalidOperationException2();
            } else {
                element.getAttributes().append(attr);
            }
        }
    }

    /**
     * Non-attribute nodes become the last child of parent, or are queued when parent is null.
     */
    private void attachNode(XmlNode n, XmlNode parent) {
        if (parent == null) {
            this.pendingNodes.append(n);
        } else {
            parent.appendChild(n);
        }
    }

    /**
     * Modes 0 and 1 look at navigator's parent and modes 2 and 3 at navigator itself, because that
     * node will hold the new nodes; mode 4 starts in the attribute state and every other case in
     * content.
     */
    private int computeInitialState() {
        int result = 0;
        switch (this.state) {
            case 0:
            case 1: {
                // With no parent the type stays 0, which leads to the content state.
                XmlNode n = this.navigator.getParentNode();
                if (n != null) {
                    result = n.getNodeType();
                }

                // node type 9 starts in the prolog state, 11 in the fragment state
                if (result == 9) {
                    return WriterState.PROLOG;
                }

                if (result == 11) {
                    return WriterState.FRAGMENT;
                }

                break;
            }

            case 2:
            case 3: {
                result = this.navigator.getNodeType();
                if (result == 9) {
                    return WriterState.PROLOG;
                }

                if (result == 11) {
                    return WriterState.FRAGMENT;
                }

                break;
            }

            case 4: {
                return WriterState.ATTRIBUTE;
            }

            default: {
                break;
            }
        }
        return WriterState.CONTENT;
    }

    /**
     * The new state is stored before the check, so after one invalid call the writer stays in
     * ERROR and every later call throws, since column 0 of every row is zero.
     */
    private void advanceState(int writer_method) {
        // Rows are write methods and columns are states, five per row: writeStartElement (4) in
        // PROLOG (2) reads index 22, value 4, so the writer moves to CONTENT.
        currentState = transitionTable[writer_method * 5 + currentState];
        if (currentState == WriterState.ERROR) {
            throw new InvalidOperationException2(ResourceStrings.format("The Writer is closed or in error state."));
        }
    }

    /**
     * State codes; their values are the column indices of transitionTable.
     */
    private static final class WriterState extends EnumBase {
        /**
         * The writer is closed or in an error state.
         */
        public static final int ERROR = 0;
        public static final int ATTRIBUTE = 1;
        public static final int PROLOG = 2;
        public static final int FRAGMENT = 3;
        public static final int CONTENT = 4;
        /**
         * Not a state column; it equals the row width of 5 used in advanceState.
         */
        public static final int LAST = 5;

        static {
            EnumBase.register(new EnumBase.EnumEntry(WriterState.class, Integer.class) {
                {
                    add("Error", Long.valueOf((long) 0));
                    add("Attribute", Long.valueOf((long) 1));
                    add("Prolog", Long.valueOf((long) 2));
                    add("Fragment", Long.valueOf((long) 3));
                    add("Content", Long.valueOf((long) 4));
                    add("Last", Long.valueOf((long) 5));
                }
            });
        }
    }

    /**
     * Method codes; each value is the transitionTable row consulted by advanceState.
     */
    private static final class WriteMethod extends EnumBase {
        public static final int WRITE_XML_DECLARATION = 0;
        public static final int WRITE_START_DOCUMENT = 1;
        public static final int WRITE_END_DOCUMENT = 2;
        public static final int WRITE_DOC_TYPE = 3;
        public static final int WRITE_START_ELEMENT = 4;
        public static final int WRITE_END_ELEMENT = 5;
        public static final int WRITE_FULL_END_ELEMENT = 6;
        public static final int WRITE_START_ATTRIBUTE = 7;
        public static final int WRITE_END_ATTRIBUTE = 8;
        public static final int WRITE_START_NAMESPACE_DECLARATION = 9;
        public static final int WRITE_END_NAMESPACE_DECLARATION = 10;
        public static final int WRITE_CDATA = 11;
        public static final int WRITE_COMMENT = 12;
        public static final int WRITE_PROCESSING_INSTRUCTION = 13;
        public static final int WRITE_ENTITY_REF = 14;
        public static final int WRITE_WHITESPACE = 15;
        public static final int WRITE_STRING = 16;

        static {
            EnumBase.register(new EnumBase.EnumEntry(WriteMethod.class, Integer.class) {
                {

                    add("WriteXmlDeclaration", Long.valueOf((long) 0));
                    add("WriteStartDocument", Long.valueOf((long) 1));
                    add("WriteEndDocument", Long.valueOf((long) 2));
                    add("WriteDocType", Long.valueOf((long) 3));
                    add("WriteStartElement", Long.valueOf((long) 4));
                    add("WriteEndElement", Long.valueOf((long) 5));
                    add("WriteFullEndElement", Long.valueOf((long) 6));
                    add("WriteStartAttribute", Long.valueOf((long) 7));
                    add("WriteEndAttribute", Long.valueOf((long) 8));

                    add("WriteStartNamespaceDeclaration", Long.valueOf((long) 9));
                    add("WriteEndNamespaceDeclaration", Long.valueOf((long) 10));
                    add("WriteCData", Long.valueOf((long) 11));
                    add("WriteComment", Long.valueOf((long) 12));
                    add("WriteProcessingInstruction", Long.valueOf((long) 13));

                    add("WriteEntityRef", Long.valueOf((long) 14));
                    add("WriteWhitespace", Long.valueOf((long) 15));
                    add("WriteString", Long.valueOf((long) 16));
                }
            });
        }
    }

    // one row per write method; columns are the states Error, Attribute, Prolog, Fragment, Content
    private static int[] transitionTable = new int[]{
            0, 0, 2, 4, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 2, 0, 0,
            0, 0, 4, 4, 4,
            0, 0, 0, 0, 4,
            0, 0, 0, 0, 4,
            0, 4, 0, 0, 4,
            0, 0, 0, 0, 4,
            0, 4, 0, 0, 4,
            0, 0, 0, 0, 4,
            0, 0, 0, 4, 4,
            0, 0, 2, 4, 4,
            0, 0, 2, 4, 4,
            0, 0, 0, 4, 4,
            0, 0, 2, 4, 4,
            0, 0, 0, 4, 4
    };
}
