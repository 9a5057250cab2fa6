package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

/**
 * Simple node of Xmp object.
 */
class XmpSimpleNode extends XmpNodeBase implements XmpLeafNode {
    /**
     * Matches absolute http, https or ftp URLs whose host ends in a two or three letter domain and
     * whose last character is not a dot, comma, bracket or space.
     */
    private static Regex DEFAULT_VALIDATOR = new Regex("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}" +
            "(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");
    private boolean emptyResource = false;

    /**
     *
     * initialize <see cref="XMPNodeBase"/> for property
     * @param property property for <see cref="XMPNodeBase"/>
     * @param provider <see cref="XMPNamespaceProvider"/> object.
     * @param document <see cref="XMPDocument2"/> for owner
     */
    public XmpSimpleNode(XmpProperty property, XmpNamespaceRegistry provider, XmpDocument2 document) {
        super(property, provider, document);
        if (property.getKind() != XmpNodeType.PROPERTY) {
            throw new ArgumentException("field should be a property");
        }
    }

    /**
     * initialize <see cref="XMPNodeBase"/>
     * @param provider <see cref="XMPNamespaceProvider"/> object.
     * @param document <see cref="XMPDocument2"/> for owner
     */
    public XmpSimpleNode(XmpNamespaceRegistry provider, XmpDocument2 document) {
        super(provider, document);
    }

    /**
     * initialize <see cref="XMPNodeBase"/> for xmlNode and document
     * @param xmlNode The <see cref="XmlNode"/> to check.
     * @param provider <see cref="XMPNamespaceProvider"/> object.
     * @param document <see cref="XMPDocument2"/> for owner
     */
    public XmpSimpleNode(XmlNode xmlNode, XmpNamespaceRegistry provider, XmpDocument2 document) {
        super(xmlNode, provider, document);
    }

    /**
     * Gets the node which contains this property
     * @return Node which represent current element
     */
    @Override
    public XmlNode getXmlNode() {
        // A node that has never been given a property cannot be serialized.
        if (getName().equals(XmpProperty.empty())) {
            throw new InvalidOperationException("Element is not initialized.");
        }

        XmlElement element = getDocument().createElement(getName().getPrefix(), getName().getLocalName(), getName().getNamespace());
        XmlElement result = serializeQualifiers(element);

        // Values that look like URLs are written as a resource attribute instead of element text.
        if (isUri()) {
            XmlAttribute attribute = getDocument().createAttribute(getNamespaceProvider().getPrefix(), "resource", getNamespaceProvider().getNamespace());
            attribute.setValue(getName().getValue().toString());
            result.getAttributes().add(attribute);
        } else {
            String resultValue = valueToString(getName().getValue());
            // NUL characters are stripped because XML text cannot hold them.
            if (StringHelper.contains(resultValue, "\0")) {
                resultValue = StringHelper.replace(resultValue, "\0", StringHelper.EMPTY);
            }
            result.setText(resultValue);
        }
        // Returns the original element, which is assumed to be the same one that
        // serializeQualifiers fills in.
        return element;
    }

    /**
     * Saves current node to xmlNode
     * @param value <see cref="XmlNode"/> which represent current node.
     */
    @Override
    public void setXmlNode(XmlNode value) {
        if (!accepts(value)) {
            throw new ArgumentException("Wrong format of property");
        }
        XmlNode node = parseNode(value);

        // Child content takes priority over a resource attribute; with neither, the value becomes
        // an empty string.
        if (node.hasChildNodes()) {
            setName(new XmpProperty(value.getPrefix(), value.getLocalName(), value.getNamespace(), XmpValue2.of(node.getRawValue())));
        } else if (node.getAttributes() != null && node.getAttributes().getAttribute(StringHelper.concat(getNamespaceProvider().getPrefix(), ":", "resource")) != null) {
            XmlAttribute xmlAttribute = node.getAttributes().getAttribute(StringHelper.concat(getNamespaceProvider().getPrefix(), ":", "resource"));
            if (xmlAttribute == null) {
                throw new ArgumentException("Wrong format of XmlNode");
            }
            setName(new XmpProperty(value.getPrefix(), value.getLocalName(), value.getNamespace(), XmpValue2.of(xmlAttribute.getValue())));
        } else {
            setName(new XmpProperty(value.getPrefix(), value.getLocalName(), value.getNamespace(), XmpValue2.of(StringHelper.EMPTY)));
        }
    }

    /**
     * Gets a value indicating whether this XMP processor is able to accept provided XML node
     * and whether this XMP processor will be able to handle properties in that node.
     * @param xmlNode The <see cref="XmlNode"/> to check.
     * @return True if processor accepts provided node.
     */
    @Override
    public boolean accepts(XmlNode xmlNode) {
        if (xmlNode == null)
            return false;

        // A wrapper node is judged by its value child instead of itself.
        if (isValidNode(xmlNode)) {
            return accepts(findChild(xmlNode.getFirstChild(), StringHelper.concat(getNamespaceProvider().getPrefix(), ":value")));
        }
        // element (1) whose first child is text (3)
        if (xmlNode.getNodeType() == 1 && xmlNode.hasChildNodes() && xmlNode.getFirstChild().getNodeType() == 3) {
            return true;
        }
        if (xmlNode.getNodeType() == 1 && !xmlNode.hasChildNodes() && xmlNode.getAttributes() != null && xmlNode.getAttributes().getAttribute(StringHelper.concat(getNamespaceProvider().getPrefix(), ":", "resource")) != null) {
            return true;
        }
        // An empty element counts only when it has no attributes.
        if (xmlNode.getNodeType() == 1 && StringHelper.isEqual(xmlNode.getTextValue(), StringHelper.EMPTY)) {
            if (xmlNode.getAttributes() == null || xmlNode.getAttributes().size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets property node type
     * @return XmpNodeType node type.
     */
    @Override
    public int getNodeType() {
        return XmpNodeType.PROPERTY;
    }

    /**
     * Checks whether value is uri.
     * @return True, if <see cref="XMPNodeBase"/> contains uri value, otherwise false.
     */
    @Override
    public boolean isUri() {
        // Lets a value that matches the URL pattern still be written as plain text.
        if (emptyResource) {
            return false;
        }
        return DEFAULT_VALIDATOR.isMatch(getName().getValue().toString());
    }

    /**
     * Indicates whether it possible to add qualifier to current node.
     * @param property node qualifier.
     * @return True, if qualifier allowed, otherwise false.
     */
    @Override
    protected boolean isQualifierAllowed(XmpProperty property) {
        // The language qualifier itself takes no qualifiers; the qualified-prefix property accepts
        // only xml:lang.
        if (StringHelper.isEqual(getName().getQualifiedName(), getNamespaceProvider().getLangQualifiedName())) {
            return false;
        }
        if (StringHelper.isEqual(getName().getQualifiedName(), getNamespaceProvider().getQualifiedPrefix())) {
            return property.equals(XmpProperty.xmlLang());
        }
        return true;
    }

    public boolean isEmptyResource() {
        return emptyResource;
    }

    /**
     * Sets flag which indicates whether value is empty or not.
     * @param value resource state.
     */
    public void setEmptyResource(boolean value) {
        emptyResource = value;
    }
}
