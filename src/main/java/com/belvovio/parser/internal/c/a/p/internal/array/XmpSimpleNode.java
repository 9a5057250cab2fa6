package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

/**
 * Simple node - can be modified only as a whole. Can not be split.
 */
class XmpSimpleNode extends XmpNode {
    /*
    Underlying node */
    private XmlNode node;

    // Constructors

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param field The field.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering options.
     */
    public XmpSimpleNode(XmpField field, NamespaceProvider namespaceProvider, RenderingContext context) {
        this(field, namespaceProvider, context, false);
    }

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param field The field.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering context.
     * @param isUserNode Indicates whether the field originated from user (true) or parsed document (false).
     */
    public XmpSimpleNode(XmpField field, NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(field, namespaceProvider, context, isUserNode);
    }

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering options.
     */
    public XmpSimpleNode(NamespaceProvider namespaceProvider, RenderingContext context) {
        this(namespaceProvider, context, false);
    }

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering context.
     * @param isUserNode Indicates whether the field originated from user (true) or parsed document (false).
     */
    public XmpSimpleNode(NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(namespaceProvider, context, isUserNode);
    }

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param node The node.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering options.
     */
    public XmpSimpleNode(XmlNode node, NamespaceProvider namespaceProvider, RenderingContext context) {
        this(node, namespaceProvider, context, false);
    }

    /**
     * Initializes a new instance of the {@link XmpSimpleNode} class.
     * @param node The node.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering context.
     * @param isUserNode Indicates whether the field originated from user (true) or parsed document (false).
     */
    public XmpSimpleNode(XmlNode node, NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(node, namespaceProvider, context, isUserNode);
        // The source node is kept so that toXmlNode can reproduce it unchanged. Only this
        // constructor sets it; with the other constructors it stays null until something else
        // assigns it.
        this.node = node;
    }

    // Public methods

    /**
     * Returns xml representation of this property/qualifier
     *
     * @return Returns xml representation of this property/qualifier
     */
    @Override
    public XmlNode toXmlNode() {
        // A deep clone, so the stored node is never attached to or changed by the output document.
        // A node built without an XmlNode has nothing to clone here.
        return getDocument().cloneNode(node, true);
    }

    /**
     * Appends xml-node representation to this field/node processing all qualifiers
     *
     * @param node Node for appending
     */
    @Override
    public void appendXmlNode(XmlNode node) {
        // The whole node is turned into one value, which is why a simple node can only be replaced
        // as a whole and never split into parts.
        setField(InternalHelper.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), InternalHelper.createValue(node)));
    }

    /**
     * Indicates whether provided xml-node is valid for this node
     *
     * @param node Node for checking
     * @return Returns true if given node is valid for this node
     */
    @Override
    public boolean isArrayNode(XmlNode node) {
        // It accepts every node, including null, so it works as the fallback when no more specific
        // node type matches.
        return true;
    }

    /**
     * Returns type of the node
     *
     * @return Returns type of the node
     */
    @Override
    public int getNodeType() {
        // The fixed type code is 3. The URI node in this package returns 2, so callers can use the
        // code to tell the node kinds apart.
        return 3;
    }
}
