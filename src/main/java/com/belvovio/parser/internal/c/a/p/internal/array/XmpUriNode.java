package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Encapsulates a URI property value
 */
public class XmpUriNode extends XmpNode implements BrowsingContext {
    /**
     * The URL pattern
     */
    private static Regex urlPattern = new Regex("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");

    /**
     * Whether URI value should be encoded. True always writes the value as the text of the value node.
     * False writes a value that looks like a URL as a resource attribute of the value node.
     */
    private boolean resourceEncoded = false;

    // Constructors

    /**
     * Initializes a new instance of the {@link XmpUriNode} class. Creates simple property node with namespace and prefix.
     *
     * @param field field
     */
    public XmpUriNode(XmpField field, NamespaceProvider namespaceProvider, RenderingContext context) {
        super(field, namespaceProvider, context);
        if (field.getFieldType() != 2)
            throw new ArgumentException("field should be a property");
    }

    /**
     * Initializes a new instance of the {@link XmpUriNode} class. Creates qualifier.
     */
    public XmpUriNode(NamespaceProvider namespaceProvider, RenderingContext context) {
        super(namespaceProvider, context);
    }

    /**
     * Initializes a new instance of the {@link XmpUriNode} class.
     * @param node The node.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering options.
     */
    public XmpUriNode(XmlNode node, NamespaceProvider namespaceProvider, RenderingContext context) {
        super(node, namespaceProvider, context);
    }

    // Public methods

    /**
     * Returns xml representation of this property/qualifier
     *
     * @return Returns xml representation of this property/qualifier
     */
    @Override
    public XmlNode toXmlNode() {
        if (XmpField.op_Equality(getField(), XmpField.getEmpty()))
            throw new InvalidOperationException("Element is not initialized.");

        XmlElement node = getDocument().createElement(getField().getPrefix(), getField().getLocalName(), getField().getNamespaceUri());
        XmlElement valueNode = writeQualifiers(node);

        if (isUriValue()) {
            XmlAttribute resourceAttr = getDocument().createAttribute(getContext().getPrefix(), "resource", getContext().getNamespaceUri());
            resourceAttr.setValue(getField().getValue().toString());
            valueNode.getAttributes().addAttribute(resourceAttr);
        } else {
            String strValue = valueToString(getField().getValue());
            if (StringHelper.contains(strValue, "\u0000"))
                strValue = StringHelper.replace(strValue, "\u0000", StringHelper.Empty);

            valueNode.setValue(strValue);
        }
        return node;
    }

    /**
     * Appends xml-node representation to this field/node processing all qualifiers
     *
     * @param node Node for appending
     */
    @Override
    public void appendXmlNode(XmlNode node) {
        if (!isArrayNode(node))
            throw new ArgumentException("Wrong format of property");

        XmlNode valueNode = prepareNode(node);
        if (valueNode.hasValueNode()) setField(InternalHelper.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.to_XmpValue(valueNode.getText())));
        else {
            if (valueNode.getAttributes() == null || valueNode.getAttributes().getAttribute(StringHelper.concat(new String[] { getContext().getPrefix(), ":", "resource" })) == null)
                setField(InternalHelper.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.to_XmpValue(StringHelper.Empty)));
            else {
                XmlAttribute resourceAttr = valueNode.getAttributes().getAttribute(StringHelper.concat(new String[] { getContext().getPrefix(), ":", "resource" }));
                if (resourceAttr == null)
                    throw new ArgumentException("Wrong format of XmlNode");

                setField(InternalHelper.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.to_XmpValue(resourceAttr.getValue())));
            }
        }
    }

    @Override
    public boolean isArrayNode(XmlNode node) {
        if (node == null)
            return false;

        if (isQualifiedNode(node))
            return isArrayNode(findChildByName(node.getFirstChild(), StringHelper.concat(new String[] { getContext().getPrefix(), ":value" })));

        // element node whose first child is a text node
        if (node.getNodeType() == 1 && node.hasValueNode() && node.getFirstChild().getNodeType() == 3)
            return true;

        if (node.getNodeType() == 1 && !node.hasValueNode() && node.getAttributes() != null && node.getAttributes().getAttribute(StringHelper.concat(new String[] { getContext().getPrefix(), ":", "resource" })) != null)
            return true;

        if (node.getNodeType() == 1 && StringHelper.equals(node.getInnerText(), StringHelper.Empty) && (node.getAttributes() == null || node.getAttributes().size() == 0))
            return true;

        return false;
    }

    /**
     * Returns type of the node
     *
     * @return Returns type of the node
     */
    @Override
    public int getNodeType() {
        return 2;
    }

    /**
     * Returns whether this entry represent URI
     *
     * @return whether this entry represent URI
     */
    @Override
    public boolean isUriValue() {
        if (resourceEncoded)
            return false;

        return urlPattern.isMatch(getField().getValue().toString());
    }

    // Protected methods

    @Override
    protected boolean isValidQualifier(XmpField qual) {
        if (StringHelper.equals(getField().getName(), getContext().getValueName()))
            return false;

        return !StringHelper.equals(getField().getName(), getContext().getLang()) || !XmpField.op_Inequality(qual, XmpField.getLang());
    }

    /**
     * Gets whether URI value should be encoded
     *
     * @return Returns Whether URI value should be encoded
     */
    public boolean getResourceEncoded() {
        return resourceEncoded;
    }

    /**
     * Sets whether URI value should be encoded
     *
     * @param value Whether URI value should be encoded
     */
    public void setResourceEncoded(boolean value) {
        resourceEncoded = value;
    }
}
