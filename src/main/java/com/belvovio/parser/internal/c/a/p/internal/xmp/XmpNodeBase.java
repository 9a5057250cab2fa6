package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;

/***
 * Represents base class for all XMP nodes.
 */
abstract class XmpNodeBase implements XmpNode {

    private XmpNamespaceRegistry namespaceProvider;
    private XmpDocument2 document = null;
    private XmpProperty name;

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{getName().getQualifiedName(), " ", getName().getValue().toString()});
    }

    private GenericList<XmpProperty> qualifiers = new GenericList<XmpProperty>();

    private final Object lock = new Object();

    protected Object getLock() {
        return lock;
    }

    /***
     * 
     * @param name
     *            Name of the node
     * @param namespaceProvider
     *            namespaceProvider
     */
    protected XmpNodeBase(XmpProperty name, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document, boolean allowNullProvider) {
        // The delegated constructor sets the name to empty first; the real name is assigned only
        // after the prefix has been registered.
        this(namespaceProvider, document, allowNullProvider);

        // The prefix is registered only when the registry has no URI for it yet, so an existing
        // binding for the same prefix is kept even if this name carries a different namespace.
        if ((getNamespaceProvider().getNamespaceUri(name.getPrefix()) == null))
            getNamespaceProvider().addNamespace(name.getPrefix(), name.getNamespace());

        this.name = name;
    }

    /***
     * 
     * @param name
     *            Name of the node
     * @param namespaceProvider
     *            namespaceProvider
     */
    protected XmpNodeBase(XmpProperty name, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document) {
        this(name, namespaceProvider, document, false);
    }

    /***
     * 
     * @param namespaceProvider
     *            namespaceProvider, may be null only when allowNullProvider is set
     */
    protected XmpNodeBase(XmpNamespaceRegistry namespaceProvider, XmpDocument2 document, boolean allowNullProvider) {
        // A null provider is accepted only when the caller opts in, and then the node must itself
        // be the registry, because the cast below fails otherwise.
        if ((namespaceProvider == null) && (allowNullProvider == false))
            throw new ArgumentNullException("namespaceProvider");

        name = XmpProperty.empty();
        if (namespaceProvider != null)
            this.namespaceProvider = namespaceProvider;
        else
            this.namespaceProvider = (XmpNamespaceRegistry) this;

        this.document = document;
    }

    /***
     * 
     * @param namespaceProvider
     *            namespaceProvider
     */
    protected XmpNodeBase(XmpNamespaceRegistry namespaceProvider, XmpDocument2 document) {
        this(namespaceProvider, document, false);
    }

    /***
     * 
     * @param node
     *            node
     * @param namespaceProvider
     *            namespaceProvider
     */
    protected XmpNodeBase(XmlNode node, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document, boolean allowNullProvider) {
        // setXmlNode runs during construction, so a subclass override executes before the
        // subclass's own field initializers have run.
        this(namespaceProvider, document, allowNullProvider);
        setXmlNode(node);
    }

    /***
     * 
     * @param node
     *            node
     * @param namespaceProvider
     *            namespaceProvider
     */
    protected XmpNodeBase(XmlNode node, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document) {
        this(node, namespaceProvider, document, false);
    }

    /***
     * Gets underlying XmlNode
     * 
     * @return Actual implementation of XmlNode
     */
    @Override
    public abstract XmlNode getXmlNode();

    /***
     * Sets underlying XmlNode
     * 
     * @param value
     *            Actual implementation of XmlNode
     */
    @Override
    public abstract void setXmlNode(XmlNode value);

    /***
     * Checks whether node can be attached to <see cref="XmpNode"/>
     * 
     * @param XmlNode
     *            node to be checked
     * @return true if underlying node accepts so false.
     */
    @Override
    public abstract boolean accepts(XmlNode XmlNode);

    /***
     * Gets XMP namespace and prefix that is used by <see
     * cref="XmpNode.QualifiedName"/>.
     */
    @Override
    public XmpNamespaceRegistry getNamespaceProvider() {
        return namespaceProvider;
    }

    /***
     * Gets node type
     */
    @Override
    public abstract int getNodeType();

    /***
     * Gets name of the node.
     */
    @Override
    public XmpProperty getName() {
        return name;
    }

    protected void setName(XmpProperty value) {
        name = value;
    }

    /***
     * Gets read-only collection of qualifiers. Does't reference to actual
     * qualifiers.
     */
    @Override
    public XmpProperty[] getQualifiers() {
        return qualifiers.toArray(new XmpProperty[0]);
    }

    /***
     * Checks whether node has any qualifiers
     */
    @Override
    public boolean hasQualifiers() {
        return qualifiers.size() > 0;
    }

    /***
     * Adds qualifier
     * 
     * @param qualifier
     *            qualifier
     */
    @Override
    public void addQualifier(XmpProperty qualifier) {
        synchronized (lock) {
            if (!isQualifierAllowed(qualifier)) {
                throw new InvalidOperationException("Qualifier couldn't be added due to some restrictions");
            }

            if (qualifier.isEmpty()) {
                throw new ArgumentException("qualifier is empty");
            }

            // This check already rejects duplicates, so the containsItem check below never fires
            // on its own.
            if (qualifiers.indexOf(qualifier) >= 0) {
                throw new ArgumentException("Qualifier already exists");
            }

            // xml:lang may only be the first and only qualifier; adding it to a node that already
            // has qualifiers is rejected.
            if (qualifier.equals(XmpProperty.xmlLang()) && (qualifiers.size() > 0)) {
                throw new ArgumentException("Can't add such qualifier.");
            }

            // The reverse rule: once xml:lang is the single qualifier, nothing else may join it
            // until it is removed.
            if ((qualifiers.size() == 1) && (qualifiers.get_Item(0).equals(XmpProperty.xmlLang()))) {
                throw new InvalidOperationException("You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");
            }

            if (qualifiers.containsItem(qualifier)) {
                throw new ArgumentException("Such qualifier already exists");
            }

            qualifiers.addItem(qualifier);
        }
    }

    /***
     * Remove qualifier by provided name
     * 
     * @param qualifierName
     *            qualifier name
     */
    @Override
    public void removeQualifier(String qualifierName) {
        synchronized (lock) {
            // Iterates over a copy from getQualifiers, so removing from the live list inside the
            // loop is allowed; only the first match is removed, and an unknown name does nothing.
            for (XmpProperty property : getQualifiers()) {
                if (StringHelper.areEqual(property.getQualifiedName(), qualifierName)) {
                    qualifiers.removeItem(property);
                    return;
                }
            }
        }
    }

    /***
     * Checks whether provided XmlNode accepted by the XmpNode
     * 
     * @param node
     *            XmlNode to be checked
     * @return true if accepted so false
     */
    protected boolean isValidNode(XmlNode node) {
        // First accepted shape: the node holds an rdf Description child that itself holds an rdf
        // value child.
        if (node != null && node.hasChildNodes() && findChild(node, getNamespaceProvider().getDescriptionName()) != null
            && findChild(findChild(node, getNamespaceProvider().getDescriptionName()), getNamespaceProvider().getValueName()) != null)
            return true;
        // Second accepted shape: parseType="Resource" on the node itself with an rdf value child
        // directly below it.
        if (node != null && node.getAttributes() != null &&
            node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()) != null && "Resource".equals(
                node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeName()).getValue())
            && findChild(node, getNamespaceProvider().getValueName()) != null)
            return true;
        return false;

    }

    /**
     * A node built without a document cannot create XML, so any use that needs one fails here.
     */
    protected XmpDocument2 getDocument() {
        if (document == null) {
            throw new ArgumentException("_document");
        }

        return document;
    }

    /***
     * Parses sections and qualifiers from provided node.
     * 
     * @param node
     *            Node to be checked
     * @return The same node or parsed child.
     */
    protected XmlNode parseNode(XmlNode node) {
        XmlNode resultNode = node;
        if (isValidNode(node)) {
            XmlNode description = findChild(node, getNamespaceProvider().getDescriptionName());
            if (description == null) {
                description = node;
            }
            // Every Description attribute (or, for the parseType="Resource" shape, every node
            // attribute except parseType) other than xmlns declarations becomes a qualifier; they go
            // through addQualifier, so its xml:lang and duplicate rules can throw here.
            for (XmlAttribute attr : (Iterable<XmlAttribute>) description.getAttributes()) {
                if (!"xmlns".equals(attr.getPrefix()) && !(description == node
                    && StringHelper.areEqual(attr.getName(), getNamespaceProvider().getParseTypeName()))) {
                    addQualifier(new XmpProperty(attr.getPrefix(), attr.getLocalName(), attr.getNamespaceURI(),
                        XmpValue2.fromString(attr.getValue())));
                }
            }
            // The last rdf value element wins as the result; every other child is wrapped, and
            // only its name is kept as a qualifier.
            for (XmlNode child : (Iterable<XmlNode>) description.getChildNodes()) {
                if (child.getNodeType() == 1 && StringHelper.areEqual(child.getName(), getNamespaceProvider()
                    .getValueName())) {
                    resultNode = child;
                } else {
                    XmpNode childNode = XmpNodeBase.createNode(child, getNamespaceProvider(), getDocument());
                    if (childNode != null) {
                        addQualifier(childNode.getName());
                    }
                }
            }

            // A Description that passed isValidNode but held no element child named value is
            // rejected.
            if (resultNode == node) {
                throw new ArgumentException("Wrong format of XmlNode");
            }
        } else {

            // On a plain node only an xml:lang attribute is taken as a qualifier; node must be
            // non-null here, since isValidNode is false for null.
            XmlAttribute langAtb = node.getAttributes().getNamedItem(XmpProperty.xmlLang().getQualifiedName());
            if (langAtb != null) {
                addQualifier(new XmpProperty(XmpProperty.xmlLang(), new XmpValue2(langAtb.getValue())));
            }
        }

        return resultNode;
    }

    /***
     * Checks whether qualifier can be attached.
     * 
     * @param qualifier
     *            Qualifier
     * @return true if qualifier can be attached
     */
    protected boolean isQualifierAllowed(XmpProperty qualifier) {
        return true;
    }

    /***
     * Convert value to string.
     * 
     * @param value
     *            Value
     * @return String representation
     */
    protected static String valueToString(XmpValue2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Integers and doubles are written with the invariant culture, so the decimal separator
        // does not depend on the host locale.
        if (value.isString()) {
            return value.toString();
        }

        if (value.isInteger()) {
            return IntParser.toString(value.toInteger(), Culture.getInvariant());
        }
        else {
            if (value.isDouble()) {
                return DoubleParser.toString(value.toDouble(), Culture.getInvariant());
            }
            else {
                if (value.isDateTime()) {
                    return value.toDateTime().format("yyyy-MM-ddTHH:mm:ss.fK");
                }
                else {
                    return value.toString();
                }
            }
        }
    }

    /***
     * Creates instance of node based on real type of XmlNode
     * 
     * @param node
     *            XmlNode to wrap
     * @return Wrapper of XmlNode
     */
    public static XmpNode createNode(XmlNode node, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document) {
        // Resolver codes map to wrappers: 0 array, 1 attribute, 2 simple, 4 raw; any other code
        // throws.
        switch (namespaceProvider.getNodeTypeResolver().resolve(node)) {
            case 0:
                return new XmpArray(node, namespaceProvider, document);
            case 1:
                return new XmpAttributeNode(node, namespaceProvider, document);
            case 2:
                return new XmpSimpleNode(node, namespaceProvider, document);
            case 4:
                return new XmpRawNode(node, namespaceProvider, document, false);
            default:
                throw new ArgumentOutOfRangeException("Unknown/unsupported node type");

        }
    }

    /***
     * Creates node corresponding to provided Qualifier
     * 
     * @param qualifier
     *            Qualifier to wrap
     * @return Node corresponded to qualifier
     */
    public static XmpNode createQualifierNode(XmpProperty qualifier, XmpNamespaceRegistry namespaceProvider, XmpDocument2 document) {
        // Kind 4 yields null rather than a node, so callers must handle a null result.
        switch (qualifier.getKind()) {
            case 0:
                return new XmpArray(qualifier, namespaceProvider, document);
            case 1:
                return new XmpAttributeNode(qualifier, namespaceProvider, document);
            case 2:
                return new XmpSimpleNode(qualifier, namespaceProvider, document);
            case 4:
                return null;
            default:
                throw new ArgumentOutOfRangeException("field");
        }
    }

    /***
     * Adds qualifiers to provided XmlNode and returns deeper child that can be
     * attached as child.
     * 
     * @param element
     *            XmlNode to be altered
     * @return Modified XmlNode
     */
    protected XmlElement serializeQualifiers(XmlElement element) {
        XmlElement result = element;

        if (!hasQualifiers()) {
            return result;
        }

        // A lone xml:lang is written as an attribute on the element itself; any other set is
        // wrapped in rdf:Description with an rdf:value child, which then becomes the element that
        // receives the content.
        if (getQualifiers().length == 1 && getQualifiers()[0].equals(XmpProperty.xmlLang())) {
            XmpProperty qualifier = getQualifiers()[0];

            XmlAttribute attr = getDocument().createAttribute(qualifier.getPrefix(),
                qualifier.getLocalName(), qualifier.getNamespace());
            attr.setValue(qualifier.getValue().toString());

            result.getAttributes().append(attr);
        } else {
            XmlElement description = getDocument().createElement(
                getNamespaceProvider().getRdfPrefix(),
                "Description", getNamespaceProvider().getRdfNamespace());

            for (XmpProperty item : getQualifiers()) {
                // Each qualifier is turned into a node; a qualifier of kind 4 makes
                // createQualifierNode return null, and getXmlNode on it then throws.
                description.appendChild(XmpNodeBase.createQualifierNode(item, getNamespaceProvider(), getDocument()).getXmlNode());
            }
            result.appendChild((XmlNode) description);

            XmlElement value = getDocument().createElement(
                getNamespaceProvider().getRdfPrefix(),
                "value", getNamespaceProvider().getRdfNamespace());
            description.appendChild((XmlNode) value);

            result = value;
        }
        return result;
    }

    /**
     * Matches on the qualified name with prefix, so the same element under another prefix is not
     * found; returns the first match only.
     */
    protected static XmlNode findChild(XmlNode node, String qualifiedName) {
        if (node.hasChildNodes()) {
            for (XmlNode item : (Iterable<XmlNode>) node.getChildNodes()) {
                if (StringHelper.areEqual(item.getName(), qualifiedName)) {
                    return item;
                }
            }
        }

        return null;
    }
}
