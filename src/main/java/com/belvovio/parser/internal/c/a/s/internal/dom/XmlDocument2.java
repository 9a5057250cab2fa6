/*
 * Document node that owns a tree of XmlNode children and acts as the factory for elements,
 * attributes, text, comments, CDATA sections, declarations, doc type nodes and node lists, each
 * created with a reference back to this document. Names are interned through one nodeFactory, and
 * prefixes are resolved by a namespaceManager built on that factory. When the implementation
 * supplies a namespace handler, elements and attribute type info come from it. Searches over the
 * tree use the sibling and tree cursors this class also creates. XML declaration properties are
 * read from, and written to, an XmlDeclaration only when it is the first child.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.DocumentRecordStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.RecordBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.NameMatchFilter;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.SiblingCursor;
import com.belvovio.parser.internal.c.a.s.internal.traversal.TagNameFilter;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.TreeCursor;
import com.belvovio.parser.internal.c.a.s.internal.walkers.NodeFilter;
import com.belvovio.parser.internal.c.a.s.internal.walkers.SiblingWalker;
import com.belvovio.parser.internal.c.a.s.internal.walkers.TreeWalker;
import com.belvovio.parser.internal.c.a.s.internal.domapi.AttributeNode;
import com.belvovio.parser.internal.c.a.s.internal.domapi.CdataSection;
import com.belvovio.parser.internal.c.a.s.internal.domapi.Comment;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DomNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Node2;
import com.belvovio.parser.internal.c.a.s.internal.domapi.NodeIterator;
import com.belvovio.parser.internal.c.a.s.internal.domapi.NodeMap;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Options;
import com.belvovio.parser.internal.c.a.s.internal.domapi.OptionsBase;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlQualifiedNameBase;

/**
 * This class represents the DOM document structure.
 */
public class XmlDocument2 extends XmlNode implements ElementStore {

    /**
     * Cursor factory used by findElement and by XmlElement's sibling lookups; its arguments are
     * handed to SiblingCursor unchanged.
     */
    @Override
    public final SiblingWalker createSiblingCursor(Element2 element2, int i, NodeFilter nodeFilter, boolean z) {
        return new SiblingCursor(element2, i, nodeFilter, z);
    }

    /**
     * Tree cursor factory used by getElementById and by XmlElement's first-child and last-child
     * lookups.
     */
    @Override
    public final TreeWalker createTreeCursor(Element2 element2, int i, NodeFilter nodeFilter, boolean z) {
        return new TreeCursor(element2, i, nodeFilter, z);
    }

    /**
     * Fixed node names, interned once in the constructor through nodeFactory; getName returns
     * documentName.
     */
    public final String documentName;
    public final String documentFragmentName;
    public final String commentName;
    public final String textName;
    public final String cdataSectionName;
    public final String entityName;

    /**
     * Prefixes and namespace URIs interned in the constructor, which also binds the empty prefix
     * to xhtmlNamespace.
     */
    public String xmlnsPrefix;
    public String xmlPrefix;
    public String xmlnsNamespace;
    public String xmlNamespace;
    public String xhtmlNamespace;

    private byte defaultNodeType = 0;

    private OptionsBase userDataHandler;
    /**
     * Backs getLastChildNode and setLastChild; nothing else in this class reads or writes it.
     */
    private XmlNode documentParent;

    private String baseUri;
    /**
     * Kept apart from the declaration: isStandalone and setStandalone touch only this field, while
     * isXmlStandalone reads the XmlDeclaration.
     */
    private boolean standalone;
    private GlyphMetrics2 nodeFactory;
    private RecordBase namespaceManager;

    private DomImplementation implementation;
    private HtmlDocumentLoader context;

    /**
     * Creates xml document.
     *
     * @param context Document context
     */
    public XmlDocument2(HtmlDocumentLoader context) {
        this.context = context;
        // The loader's core handler is cast to DomImplementation, so a handler of another type
        // makes this cast throw. getRoot returns it, and element and attribute creation check its
        // namespaces.
        this.implementation = (DomImplementation) context.getCoreHandler();
        this.userDataHandler = new Options();
        // nodeFactory has to exist before namespaceManager, which is built on it, and before any
        // of the intern calls below.
        this.nodeFactory = new DocumentRecordStream();
        this.namespaceManager = new RecordBase((nodeFactory));

        this.documentName = this.nodeFactory.intern("#document");
        this.documentFragmentName = this.nodeFactory.intern("#document-fragment");

        this.commentName = this.nodeFactory.intern("#comment");
        this.textName = this.nodeFactory.intern("#text");
        this.cdataSectionName = this.nodeFactory.intern("#cdata-section");
        this.entityName = this.nodeFactory.intern("#entity");

        this.xmlnsPrefix = this.nodeFactory.intern("xmlns");
        this.xmlPrefix = this.nodeFactory.intern("xml");
        // The string is interned exactly as written, so a lookup must
        // use the same spelling to match it.
        this.xmlnsNamespace = this.nodeFactory.intern("http://www.w3.org/2000/xmlns/");
        this.xmlNamespace = this.nodeFactory.intern("http://www.w3.org/XML/1998/namespace");
        this.xhtmlNamespace = this.nodeFactory.intern("http://www.w3.org/1999/xhtml");
        // Binds the empty prefix to the XHTML namespace before any node is created, so the
        // namespace manager starts out with that binding.
        this.namespaceManager.addNamespace(StringHelper.EMPTY, this.xhtmlNamespace);
    }

    public final GlyphMetrics2 getFactory() {
        return this.nodeFactory;
    }

    public final RecordBase getNamespaceManager() {
        return this.namespaceManager;
    }

    @Override
    public final DocumentTypeNode getSection() {
        // Returns the first direct child whose flags equal 10, cast to DocumentType2; only
        // top-level children are scanned.
        return ObjectCasts.castTo(findNodeOfType((byte) 10), DocumentType2.class);
    }

    @Override
    public final DomNode getRoot() {
        return this.implementation;
    }

    @Override
    public XmlDocument2 getOwnerDocument() {
        return this;
    }

    /**
     * Linear walk over direct children through getNextSibling, returning the first child whose
     * getFlags equals type, or null. For example, type 1 matches the first XmlElement child, since
     * XmlElement.getFlags returns 1.
     */
    protected XmlNode findNodeOfType(byte type) {
        XmlNode t1 = getFirstChild();
        while (t1 != null) {
            if (t1.getFlags() == ((byte) type))
                return t1;
            t1 = t1.getNextSibling();
        }
        return null;
    }

    protected XmlElement findElement(String nodeName) {
        // The sibling cursor starts at the first child with a TagNameFilter for nodeName, and its
        // first match is cast to XmlElement.
        return ObjectCasts.castTo(createSiblingCursor(getFirstChild(), 1, new TagNameFilter(nodeName), false).moveNext(),
                XmlElement.class);
    }

    @Override
    public final Property getNamespaces() {
        // A top-level element matching "HTML" wins; otherwise the first top-level element is
        // returned, or null if there is none.
        XmlElement root2 = findElement("HTML");

        if (root2 != null)
            return root2;
        return ObjectCasts.castTo(findNodeOfType((byte) 1), XmlElement.class);
    }

    @Override
    public final Property createElement(String name) {
        String prefix = null;
        String localName = null;

        String[] out_2 = new String[1];
        out_2[0] = prefix;
        String[] out_3 = new String[1];
        out_3[0] = localName;
        // The one-element arrays act as out parameters. splitQName fills them from name, and the
        // two parts become the first two arguments of createElementNs, with a null namespace.
        splitQName(name, out_2, out_3);
        return createElementNs(out_2[0], out_3[0], (String) null);
    }

    public Property createElementNs(String prefx, String uri, String name) {
        // With a namespace handler, the handler builds the element from the qualified name;
        // otherwise a plain XmlElement is made. XmlQualifiedName takes prefix, local name,
        // namespace and document in that order, as XmlElement.setLocalName shows.
        if (this.implementation.getNamespaces() != null) {
            return this.implementation.getNamespaces().createElement((XmlQualifiedNameBase) new XmlQualifiedName(prefx, uri, name, this), (ElementStore) this);
        }
        return new XmlElement(new XmlQualifiedName(prefx, uri, name, this), this);
    }

    public final NodeIterator createNodeIterator() {
        return new NodeIteratorImpl(this);
    }

    @Override
    public final Resource getResource(String text) {
        return new TextNode(text, this);
    }

    @Override
    public final Node2 getNode(String target) {
        return new GenericNode(target, this);
    }

    public final CdataSection createCdataSection(String data) {
        return new CdataSectionNode(data, this);
    }

    public final NodeMap createAttributeNs(String key, String value) {
        return new NameValueNode(key, value, this);
    }

    @Override
    public final AttributeNode getTable(String key) {
        String localName = StringHelper.EMPTY;
        String namespaceURI = StringHelper.EMPTY;
        String prefix = StringHelper.EMPTY;

        String[] out_2 = new String[1];
        out_2[0] = localName;
        String[] out_3 = new String[1];
        out_3[0] = namespaceURI;
        // key is split by splitQName into two parts, which become the first two arguments of
        // createAttributeNsWithPrefix, with an empty string as the third.
        splitQName(key, out_2, out_3);
        localName = out_2[0];
        namespaceURI = out_3[0];
        return createAttributeNsWithPrefix(localName, namespaceURI, prefix);
    }

    /**
     * Here value is the name that gets split, while key is passed through untouched as the third
     * argument of createAttributeNsWithPrefix. XmlElement.setAttributeNs calls this with its
     * namespace as key.
     */
    public final Attr2 createAttributeNodeNs(String key, String value) {
        String localname = StringHelper.EMPTY;
        String ns = StringHelper.EMPTY;
        String prefix = key;

        String[] out_2 = new String[1];
        out_2[0] = localname;
        String[] out_3 = new String[1];
        out_3[0] = ns;

        splitQName(value, out_2, out_3);
        localname = out_2[0];
        ns = out_3[0];

        return createAttributeNsWithPrefix(localname, ns, prefix);
    }

    /**
     * Each attribute factory in this class ends here. The qualified name is built in argument
     * order. When the implementation has a namespace handler, the attribute's type info is looked
     * up or created from that same qualified name.
     */
    public final Attr2 createAttributeNsWithPrefix(String prefix, String ns, String localname) {
        XmlQualifiedName qualifiedName = new XmlQualifiedName(prefix, ns, localname, this);
        Attr2 attribute = new Attr2(qualifiedName, this);
        if (this.implementation.getNamespaces() != null) {
            attribute.setTypeInfo(this.implementation.getNamespaces().getOrCreate(qualifiedName));
        }
        return attribute;
    }

    public final Comment createComment(String data) {
        return new CommentNode(data, this);
    }

    public final XmlDeclaration createXmlDeclaration(String version, String encoding, String standalone) {
        return new XmlDeclaration(version, encoding, standalone, this);
    }

    @Override
    public final DocumentTypeNode createSection(String qualifiedName, String publicId, String systemId, String internalSubset) {
        return new DocumentType2(qualifiedName, publicId, systemId, internalSubset, this);
    }

    @Override
    public final Reference getReference(String name) {
        return NodeSelection.create(this, name);
    }

    public final DomNodeList createNodeListFromNames(IGenericEnumerable<String> names) {
        return NodeSelection.create(this, names);
    }

    protected final DomNodeList createNamedNodeMap(IGenericDictionary<String, IGenericEnumerable<KeyValuePair<String, String>>> testDict) {
        return NodeSelection.create(this, testDict, 0);
    }

    protected final DomNodeList createNamedNodeMapNs(IGenericDictionary<String, IGenericEnumerable<KeyValuePair<String, String>>> result) {
        return NodeSelection.create(this, result, 1);
    }

    /**
     * z is forwarded to cloneNode. For an XmlElement, z decides whether child nodes are copied as
     * well as attributes.
     */
    public final Element2 attachToDocument(Element2 element2, boolean z) {
        // The clone returned by cloneNode is reparented and returned; the original element is left
        // where it is.
        Element2 clone = element2.cloneNode(z);
        ((XmlNode) clone).setParent(this);
        return clone;
    }

    @Override
    public final Property getPropertyByNamespace(String namespaceURI, String qualifiedName) {
        String prefix = null;
        String ns = null;

        String[] out_2 = new String[1];
        out_2[0] = prefix;
        String[] out_3 = new String[1];
        out_3[0] = ns;
        splitQName(qualifiedName, out_2, out_3);
        prefix = out_2[0];
        ns = out_3[0];

        // Pushing a scope before binding prefix to namespaceURI limits that binding to the
        // createElementNs call. popScope then drops it, leaving the earlier bindings for later
        // lookups.
        getNamespaceManager().pushScope();
        getNamespaceManager().addNamespace(prefix, namespaceURI);
        Property e = createElementNs(prefix, ns, namespaceURI);
        getNamespaceManager().popScope();
        return e;
    }

    public final AttributeNode createAttributeQName(String name, String key) {
        String text2 = null;
        String value = null;

        String[] out_2 = new String[1];
        out_2[0] = text2;
        String[] out_3 = new String[1];
        out_3[0] = value;
        splitQName(key, out_2, out_3);
        text2 = out_2[0];
        value = out_3[0];

        // The two parts from splitQName go first and name goes third, the same pattern
        // createAttributeNodeNs uses.
        return createAttributeNsWithPrefix(text2, value, name);
    }

    public final Reference getElementsByTagNameNs(String namespaceURI, String localName) {
        return NodeSelection.create(this, namespaceURI, localName);
    }

    public final Property getElementById(String elementId) {
        // Walks the tree under this document with a NameMatchFilter built from elementId and
        // returns the first hit cast to XmlElement. The finally block disposes the cursor even
        // when moveNext throws.
        TreeWalker cursor = getOwnerDocument().createTreeCursor(this, 1, new NameMatchFilter(elementId), false);
        try {
            return ObjectCasts.castTo(cursor.moveNext(), XmlElement.class);
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    public final XmlDeclaration getXmlDeclaration() {
        // Only the first child is examined, so the version, standalone and encoding accessors see
        // a declaration only when it comes before every other node.
        return ObjectCasts.castTo(getFirstChild(), XmlDeclaration.class);
    }

    public final String getSourcePath() {
        return this.context.getEncoding().getSourcePath();
    }

    public final String getVersion() {
        XmlDeclaration d2 = getXmlDeclaration();
        if (d2 != null) {
            return d2.getVersion();
        }
        return null;
    }

    public final boolean isXmlStandalone() {
        XmlDeclaration d2 = getXmlDeclaration();
        if (d2 != null) {
            // The standalone flag is read from and written to the declaration's standalone accessor;
            // with no declaration this returns false, and the setter does nothing.
            return "yes".equals(d2.getStandalone());
        }
        return false;
    }

    public final void setXmlStandalone(boolean value) {
        XmlDeclaration d2 = getXmlDeclaration();
        if (d2 != null) {
            // true is written as "yes" and false as "no", matching what isXmlStandalone compares
            // against.
            d2.setStandalone(value ? "yes" : "no");
        }
    }

    public final String getXmlEncoding() {
        XmlDeclaration d2 = getXmlDeclaration();
        if (d2 != null) {
            // The encoding is read from and written to the declaration's encoding accessor; with
            // no declaration the getter returns null, and the setter does nothing.
            return d2.getEncoding();
        }
        return null;
    }

    public final void setXmlEncoding(String value) {
        XmlDeclaration d2 = getXmlDeclaration();
        if (d2 != null) {
            d2.setEncoding(value);
        }
    }

    public final boolean isStandalone() {
        return this.standalone;
    }

    public final void setStandalone(boolean value) {
        this.standalone = value;
    }

    public final String getBaseUri() {
        return this.baseUri;
    }

    @Override
    public final void removeNode(String value) {
        // Stores value as the base URI that getBaseUri and getPath return; cloneNode calls it to
        // carry the URI over to the copy.
        this.baseUri = value;
    }

    @Override
    public String getPath() {
        return this.baseUri;
    }

    @Override
    public String getName() {
        return this.documentName;
    }

    @Override
    public byte getFlags() {
        // Flag value for the document node, where XmlElement returns 1; findNodeOfType matches
        // children on these values.
        return 9;
    }

    @Override
    public Element2 cloneNode(boolean z) {
        // The copy is a fresh document from the implementation, seeded with this document's
        // namespace, name and doc type node, then given the same base URI. z is not read, and no
        // children are copied here.
        ElementStore newdoc = getRoot().createDocument(getNamespace(), getName(), getSection());
        newdoc.removeNode(getBaseUri());
        return newdoc;
    }

    @Override
    public final OptionsBase getContext() {
        return this.userDataHandler;
    }

    /**
     * Both adopt methods throw NotImplementedException on every call.
     */
    public final Element2 adoptNode(Element2 source) {
        throw new NotImplementedException();
    }

    public final Element2 adoptNodeNs(Element2 source, String namespaceURI, String qualifiedName) {
        throw new NotImplementedException();
    }

    @Override
    public XmlNode getLastChildNode() {
        return this.documentParent;
    }

    @Override
    public void setLastChild(XmlNode value) {
        this.documentParent = value;
    }

    public final HtmlDocumentLoader getConfig() {
        return this.context;
    }

    /**
     * Both setters forward their arguments unchanged to the loader context: features go to
     * writeText and options to writeLine.
     */
    public final void setParserFeatures(String... args) {
        this.context.writeText(args);
    }

    public final void setParserOptions(String... args) {
        this.context.writeLine(args);
    }

    @Override
    public ElementStore getOwner() {
        return getOwnerDocument();
    }
}
