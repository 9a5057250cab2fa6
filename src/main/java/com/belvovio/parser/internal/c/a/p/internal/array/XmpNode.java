/*
 * Abstract base for XMP tree nodes: it holds the node's field, namespace provider, owning
 * document, qualifier list and a lock object, and supplies the shared reading and writing steps.
 * Building a node from an XmlNode calls the subclass's appendXmlNode; ArrayNode's version, for
 * example, calls prepareNode to turn a qualifier wrapper (rdf:Description with rdf:value, or
 * parseType Resource) into qualifiers, and writeQualifiers builds the same wrapper on output. The
 * two createNode factories choose the concrete node class from a type code, taken from the
 * provider's resolver for XML input or from the field type for field input. xml:lang may only be a
 * node's sole qualifier, and then it is written as an attribute.
 */
package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.XmpValue;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

abstract class XmpNode implements XmpFieldEntry {
    @Override
    public String toString() {
        // Joins name and value with one space, reading through getField so an overriding getField
        // is used.
        return StringHelper.concat(new String[]{getField().getName(), " ", getField().getValue().toString()});
    }

    /**
     * Guards qualifier changes; subclasses reach it through getSyncRoot, as ArrayNode.getField
     * does.
     */
    private final Object lock;

    protected Object getSyncRoot() {
        return this.lock;
    }

    protected XmpNode(XmpField field,
                      NamespaceProvider namespaceProvider, XmpDocument document, boolean useQualifierNamespaces) {
        this(namespaceProvider, document, useQualifierNamespaces);
        // Registers the field's prefix with the provider only when it is unknown, so an existing
        // mapping for that prefix is never replaced.
        if (getNamespaceProvider().getNamespaceUri(field.getPrefix()) == null) {
            getNamespaceProvider().addNamespace(field.getPrefix(), field.getNamespaceUri());
        }
        this.field = field;
    }

    protected XmpNode(
            XmpField field, NamespaceProvider namespaceProvider, XmpDocument document) {
        this(field, namespaceProvider, document, false);
    }

    protected XmpNode(NamespaceProvider namespaceProvider, XmpDocument document,
                      boolean useQualifierNamespaces) {
        this.lock = new Object();
        this.document = null;

        // A null provider is allowed only when useQualifierNamespaces is set; the node itself then
        // serves as provider and must implement NamespaceProvider, or the cast throws
        // ClassCastException.
        if (namespaceProvider == null && !useQualifierNamespaces) {
            throw new ArgumentNullException("namespaceProvider");
        }
        this.field = XmpField.getEmpty();

        if (namespaceProvider != null) {
            this.namespaceProvider = namespaceProvider;
        } else {
            this.namespaceProvider = (NamespaceProvider) this;
        }
        this.document = document;
    }

    protected XmpNode(NamespaceProvider namespaceProvider, XmpDocument document) {
        this(namespaceProvider, document, false);
    }

    protected XmpNode(
            XmlNode node, NamespaceProvider namespaceProvider, XmpDocument document, boolean areNamespacesMatched) {
        this(namespaceProvider, document, areNamespacesMatched);

        // Calls the abstract appendXmlNode during construction, before the subclass's field
        // initializers and constructor body run; an override must not depend on subclass fields
        // being initialized yet.
        appendXmlNode(node);
    }

    protected XmpNode(XmlNode node,
                      NamespaceProvider namespaceProvider, XmpDocument document) {
        this(node, namespaceProvider, document, false);
    }

    /**
     * Converting to XML Node.
     *
     * @return XML Node
     */
    @Override
    public abstract XmlNode toXmlNode();

    /**
     * Appends XML Node
     *
     * @param node The XML Node
     */
    @Override
    public abstract void appendXmlNode(XmlNode node);

    /**
     * Check if XML Node represents object
     *
     * @param node The XML Node.
     * @return <c>true</c> if Node represents object.
     */
    @Override
    public abstract boolean isArrayNode(XmlNode node);

    /**
     * Namespace manager
     *
     * @return The Namespace manager
     */
    @Override
    public NamespaceProvider getNamespaceProvider() {
        return namespaceProvider;
    }

    private NamespaceProvider namespaceProvider;

    /**
     * XMP Node type
     *
     * @return XMP Node type.
     */
    @Override
    public abstract int getNodeType();

    /**
     * Gets the field.
     *
     * @return the field.
     */

    private XmpField field;

    @Override
    public XmpField getField() {
        return field;
    }

    protected void setField(XmpField value) {
        this.field = value;
    }

    /**
     * Gets the qualifiers.
     *
     * @return the qualifiers
     */

    private GenericList<XmpField> qualifiers =
            new GenericList<XmpField>();

    @Override
    public XmpField[] getQualifiers() {
        return qualifiers.toArray(new XmpField[0]);
    }

    /**
     * Check node whether it has any qualifiers.
     *
     * @return <c>true</c> if Node has qualifiers
     */
    @Override
    public boolean hasQualifiers() {
        return qualifiers.size() > 0;
    }

    /**
     * Adds the qualifier.
     *
     * @param qualifier The qualifier
     */
    @Override
    public void addQualifier(XmpField qualifier) {
        // Checks run in this order: the isValidQualifier hook, emptiness, duplicates, then the
        // xml:lang rule, which lets xml:lang be added only to a node with no qualifiers and blocks
        // any addition beside it.
        synchronized (this.lock) {

            if (!isValidQualifier(qualifier)) {
                throw new InvalidOperationException(
                        "Qualifier couldn't be added due to some restrictions");
            }
            if (qualifier.isEmpty()) {
                throw new ArgumentException(
                        "qualifier is empty");
            }

            if (qualifiers.indexOf(qualifier) >= 0) {
                throw new ArgumentException(
                        "Qualifier already exists");
            }
            // E.g. with qualifiers [x:a], adding xml:lang throws ArgumentException; with
            // qualifiers [xml:lang], adding x:a throws InvalidOperationException.
            if (XmpField.op_Equality(qualifier, XmpField.getLang()) && qualifiers.size() > 0)
                throw new ArgumentException("Can't add such qualifier.");

            if (qualifiers.size() == 1 && XmpField.op_Equality(qualifiers.get_Item(0), XmpField.getLang()))
                throw new InvalidOperationException(
                        "You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");

            if (qualifiers.containsItem(qualifier)) {
                throw new ArgumentException(
                        "Such qualifier already exists");
            }

            qualifiers.addItem(qualifier);
        }
    }

    /**
     * Removes the qualifier.
     *
     * @param name the name of qualifier
     */
    @Override
    public void removeQualifier(String name) {
        synchronized (this.lock) {
            // Removes only the first qualifier whose full name matches and then returns; an
            // unknown name changes nothing.
            for (XmpField field : this.getQualifiers()) {
                if (StringHelper.areEqual(field.getName(), name)) {
                    qualifiers.removeItem(field);
                    return;
                }
            }
        }
    }

    /**
     * Recognizes the two qualified-item forms: a child rdf:Description that has an rdf:value
     * child, or an rdf:parseType attribute equal to "Resource" together with a direct rdf:value
     * child.
     */
    protected boolean isArrayItemNode(XmlNode node) {
        if (node != null
                && node.hasChildNodes()
                &&
                findChildByName(node, this.getNamespaceProvider().getDescriptionName())
                        != null && findChildByName(findChildByName(node, this.getNamespaceProvider().getDescriptionName()), this
                .getNamespaceProvider().getValueName()) != null) {
            return true;
        }

        return node != null && node.getAttributes() != null && node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null
                && "Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getValue())
                && findChildByName(node, getNamespaceProvider().getValueName()) != null;
    }

    /**
     * Gets the document.
     *
     * @return the docuemnt
     */

    private XmpDocument document = null;

    protected XmpDocument getDocument() {
        // Throws instead of returning null, so every method that writes XML needs the node to have
        // been built with a document.
        if (document == null) {
            throw new ArgumentException(
                    "_document");
        }
        return document;
    }

    /**
     * Processes node
     *
     * @param node The XML Node
     */

    protected XmlNode prepareNode(XmlNode node) {
        // Keeps the original node to detect afterwards whether an rdf:value child replaced it.
        XmlNode nodeHolder = node;

        if (isArrayItemNode(node)) {
            XmlNode rdf = findChildByName(node, this.getNamespaceProvider().getDescriptionName());
            // The parseType Resource form has no Description, so the node's own attributes and
            // children are read instead.
            if (rdf == null) rdf = node;
            // Attributes on the Description (or the Resource node) become qualifiers, except
            // namespace declarations and rdf:parseType.
            for (XmlAttribute att : (Iterable<XmlAttribute>) rdf.getAttributes()) {
                if (!"xmlns".equals(att.getPrefix())
                        && !StringHelper.areEqual(att.getName(), getNamespaceProvider().getParseTypeName())) {
                    addQualifier(InternalHelper.createField(att.getPrefix(), att.getLocalName(), att.getNamespaceURI(), XmpValue
                            .to_XmpValue(att.getValue())));
                }
            }
            // The rdf:value child becomes the result; every other child is converted with
            // createNode and its field is added as a qualifier, so the qualifier rules of
            // addQualifier apply to it.
            for (XmlNode child : (Iterable<XmlNode>) rdf.getChildNodes()) {
                if (child.getNodeType() == 1 && StringHelper.areEqual(child.getName(), getNamespaceProvider
                        ().getValueName()))
                    node = child;
                else {
                    XmpFieldEntry newNode = XmpNode.createNode(child, getNamespaceProvider(),
                            getDocument());

                    if (newNode != null) {
                        this.addQualifier(newNode.getField());
                    }
                }
            }

            // No rdf:value child was found although the node matched a qualified form.
            if (node == nodeHolder)
                throw new ArgumentException("Wrong format of XmlNode");
        } else {
            // Plain form: only an xml:lang attribute becomes a qualifier, and the node itself is
            // returned.
            XmlAttribute node1 = node.getAttributes().getNamedItem(XmpField.getLang().getName());
            if (node1 != null) {
                this.addQualifier(InternalHelper.withValue(XmpField.getLang(), new XmpValue(node1
                        .getValue())));
            }
        }
        return node;
    }

    /**
     * Determines whether [is valid qualifier] [the specified qualifier].
     *
     * @param qualifier The qualifier.
     * @return <c>true</c> if qualifier can be added.
     */
    protected boolean isValidQualifier(XmpField qualifier) {
        // Accepts every qualifier; addQualifier consults it first, so an overriding subclass can
        // restrict what is added.
        return true;
    }

    /**
     * Converts value to string
     *
     * @param value the XMP Value
     * @return String representation
     */

    protected static String valueToString(XmpValue value) {
        if (value == null) {
            throw new ArgumentNullException(
                    "value");
        }
        // Integers and doubles are formatted with invariant culture so the text does not depend on
        // the current locale; dates use the pattern yyyy-MM-ddTHH:mm:ss.fK, and any other kind
        // falls back to toString.
        if (value.isString()) {
            return value.toString();
        } else if (value.isInteger()) {
            return IntParser.format(value.toInteger(), Culture.getInvariantCulture());
        } else if (value.isDouble()) {
            return DoubleParser.format(value.toDouble(), Culture
                    .getInvariantCulture());
        } else if (value.isDateTime()) {
            return InternalHelper.toDateTime(value).toString(
                    "yyyy-MM-ddTHH:mm:ss.fK");
        } else {
            return value.toString();
        }
    }

    /**
     * Creates the node.
     *
     * @param node              The XML Node.
     * @param namespaceProvider The namespace manager
     * @param document          The document
     * @return XMP node instance
     */

    public static XmpFieldEntry createNode(XmlNode node, NamespaceProvider namespaceProvider,
                                           XmpDocument document) {
        // Code 0 gives XmpArrayNode, 1 ArrayNode, 2 XmpUriNode and 4 XmpSimpleNode; code 3 and any
        // other value throw.
        switch (namespaceProvider.getNodeTypeResolver().resolve(node)) {
            case 0:
                return new XmpArrayNode(node, namespaceProvider, document);
            case 1:
                return new ArrayNode(node, namespaceProvider, document);
            case 2:
                return new XmpUriNode(node, namespaceProvider, document);
            case 4:
                return new XmpSimpleNode(node, namespaceProvider, document, false);
            default:
                throw new ArgumentOutOfRangeException(
                        "Unknown/unsupported node type");
        }
    }

    /**
     * Creates the node.
     *
     * @param field             The field.
     * @param namespaceProvider The namespace manager
     * @param document          The document
     * @return XMP node instance
     */

    public static XmpFieldEntry createNode(XmpField field, NamespaceProvider namespaceProvider,
                                           XmpDocument document) {
        // Same mapping for 0, 1 and 2 as the XML overload, but type 4 returns null, so callers
        // must handle a null result.
        switch (field.getFieldType()) {
            case 0:
                return new XmpArrayNode(field, namespaceProvider, document);
            case 1:
                return new ArrayNode(field, namespaceProvider, document);

            case 2:
                return new XmpUriNode(field, namespaceProvider, document);

            case 4:
                return null;

            default:
                throw new ArgumentOutOfRangeException("field");
        }
    }

    protected XmlElement writeQualifiers(XmlElement node) {
        XmlElement valueElement = node;
        // Without qualifiers the value is written directly into node.
        if (!this.hasQualifiers()) {
            return valueElement;
        }
        // A lone xml:lang becomes an attribute on node and the value still goes directly into
        // node.
        if (getQualifiers().length == 1
                && XmpField.op_Equality(getQualifiers()[0], XmpField.getLang())) {
            XmpField field = getQualifiers()[0];
            XmlAttribute attr = getDocument().createAttribute(field.getPrefix(), field.getLocalName(), field.getNamespaceUri());
            attr.setValue(field.getValue().toString());
            node.getAttributes().append(attr);
        } else {
            // Otherwise the layout prepareNode reads is built: node, then rdf:Description holding
            // each qualifier followed by rdf:value, and the rdf:value element is returned for the
            // caller to fill.
            XmlElement descriptionElement = getDocument().createElement(this.getNamespaceProvider().getRdfPrefix(), "Description", this
                    .getNamespaceProvider().getRdfNamespaceUri());
            for (XmpField qualifier : getQualifiers()) {
                XmlNode qualifierElement = XmpNode.createNode(qualifier,
                        getNamespaceProvider(), getDocument()).toXmlNode();
                descriptionElement.appendChild(qualifierElement);
            }

            node.appendChild((XmlNode) descriptionElement);
            valueElement = getDocument().createElement(this.getNamespaceProvider().getRdfPrefix(), "value", this.getNamespaceProvider()
                    .getRdfNamespaceUri());
            descriptionElement.appendChild((XmlNode) valueElement);
        }
        return valueElement;
    }

    /**
     * Looks at direct children only and compares qualified names such as rdf:value; returns the
     * first match or null, and parent must not be null.
     */
    protected static XmlNode findChildByName(XmlNode parent, String name) {
        if (parent.hasChildNodes()) {
            for (XmlNode node : (Iterable<XmlNode>) parent.getChildNodes()) {
                if (StringHelper.areEqual(node.getName(), name)) {
                    return node;
                }
            }
        }
        return null;
    }
}
