package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

/**
 * Node that keeps its XML unparsed and writes it back as a deep copy into the owning document.
 */
class XmpRawNode extends XmpNodeBase {
    private XmlNode node;

    public XmpRawNode(XmpProperty initialValue, XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        this(initialValue, namespaces, document, false);
    }

    public XmpRawNode(XmpProperty initialValue, XmpNamespaceRegistry namespaces, XmpDocument2 document, boolean simpleMode) {
        super(initialValue, namespaces, document, simpleMode);
    }

    public XmpRawNode(XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        this(namespaces, document, false);
    }

    public XmpRawNode(XmpNamespaceRegistry namespaces, XmpDocument2 document, boolean simple) {
        super(namespaces, document, simple);
    }

    public XmpRawNode(XmlNode node, XmpNamespaceRegistry namespaces, XmpDocument2 document) {
        this(node, namespaces, document, false);
    }

    public XmpRawNode(XmlNode node, XmpNamespaceRegistry namespaces, XmpDocument2 document, boolean simple) {
        super(node, namespaces, document, simple);
        // The base constructor's setXmlNode call stores the node; other constructors leave the
        // field null until setXmlNode is called.
    }

    @Override
    public XmlNode getXmlNode() {
        // The node is imported deeply so the returned copy belongs to the current document and the
        // stored node stays unchanged.
        return getDocument().importNode(this.node, true);
    }

    @Override
    public void setXmlNode(XmlNode node) {
        // The name is updated, holding the XML node as its value, and the field used by
        // getXmlNode is replaced.
        setName(new XmpProperty(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), new XmpValue2(node)));
        this.node = node;
    }

    @Override
    public boolean accepts(XmlNode node) {
        // Accepts every node, so it suits only as the last fallback when matching node types.
        return true;
    }

    @Override
    public int getNodeType() {
        return 3;
    }
}
