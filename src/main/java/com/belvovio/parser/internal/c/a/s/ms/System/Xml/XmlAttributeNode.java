package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/** 
 Implements the XML attribute node.
*/
public class XmlAttributeNode extends FontParseException {
    private XmlName attr;
    private ColorSpaceEnum lastChild;

    public XmlAttributeNode(XmlName prefixedName,
                            XmlDocument doc) {
        super(doc);


        // A new attribute has no parent. The owner element is attached later through setParent.
        parentNode = null; //attributes of the document does not have the parent

        // Prefix and local name are validated only outside document loading.
        if (!doc.isLoading())
        {
			XmlDocument.checkName(prefixedName.getPrefix());
			XmlDocument.checkName(prefixedName.getLocalName());
        }

        // An empty local name is rejected even while loading.
        if (prefixedName.getLocalName().length() == 0) {
            throw new ArgumentException(ExceptionMessages.getString("The attribute local name cannot be empty."));
        }

        this.attr = prefixedName;
    }

	/**
	 * Gets the hash code of this attribute's name.
	 */
	public final int attrHashCode() {
		return attr.hashCode();
	}

    public XmlAttributeNode(String prefix,
                            String localName,
                            String namespaceUri,
                            XmlDocument doc) {
        // The name is obtained from the owner document with no schema info.
        this(doc.addAttrXmlName(prefix, localName, namespaceUri, null), doc);
    }

	/**
	 * Gets the name of this attribute.
	 * 
	 * @return the attribute name
	 */
	public final XmlName getAttr() {
		return attr;
	}

	/**
	 * Sets the name of this attribute.
	 */
	public final void setAttr(XmlName value) {
		attr = value;
	}

    /** 
     Creates a duplicate of this node.
     
     @param deep ignored; the children are always copied.
     @return The cloned node.
    */
    @Override
    public FontParseException cloneNode(boolean deep) {
        // The copy is created through the owner document, so it belongs to the same document.
        // Children are always copied deeply, whatever deep says.
        XmlDocument doc = getOwnerDocument();

        //get the attribute
        XmlAttributeNode newNode = doc.createAttribute(getPrefix(), getLocalName(), getNamespaceURI());
        //copy the children from the attribute
        newNode.copyChildren(doc, this, true);
        return newNode;
    }

    /** 
     Attributes have no parent node; always null.
    */
    @Override
    public FontParseException getParentNode()
    {
        // The parentNode field still holds the owner element; getParentElement and the URI, space
        // and language lookups read it directly.
        return null;
    }

    /** 
     Gets the name of the node.
    */
    @Override
    public String getName()
    {
        return attr.getName();
    }

    /** 
     Gets the name of the node without the namespace prefix.
    */
    @Override
    public String getLocalName()
    {
        return attr.getLocalName();
    }

    /** 
     Gets the namespace Uniform Resource Identifier (URI) of this node.
    */
    @Override
    public String getNamespaceURI()
    {
        return attr.getNamespaceURI();
    }

    /** 
     Gets or sets the namespace prefix of this node.
    */
    @Override
    public String getPrefix()
    {
        return attr.getPrefix();
    }

    @Override
    public void setPrefix(String value) {
        // The name object is replaced, not changed. Local name, namespace and schema info are kept
        // and only the prefix differs.
        attr = attr.getOwnerDocument().addAttrXmlName(value, getLocalName(), getNamespaceURI(), getSchemaInfo());
    }

    /** 
     Gets the type of the node.
    */
    @Override
    public int getNodeType() {
        // Type 2 is an attribute. Only text (3) and entity reference (5) children are allowed, as
        // isValidChildType shows.
        return 2;
    }

    /** 
     Gets the <b>XmlDocument</b> to which this node belongs.
    */
    @Override
    public XmlDocument getOwnerDocument() {
        return attr.getOwnerDocument();
    }

    /** 
     Gets the node value.
    */
    @Override
    public String getValue() {
        return getInnerText();
    }

    @Override
    public void setValue(String value) {
        setInnerText(value);
    }

    /** 
     Gets the schema information of this attribute.
    */
    @Override
    public com.belvovio.parser.internal.c.a.s.internal.schema.SchemaInfo getSchemaInfo() {
        // The name object itself serves as this attribute's schema info.
        return attr;
    }

    @Override
    public void setInnerText(String value) {
        // isDefaulted must be asked before the change, and the old text captured first. After the
        // change the owner's attribute collection receives both the old and the new value. The
        // child-changing methods below follow the same order.
        if (isDefaulted()) {
            String oldVal = super.getInnerText();
            super.setInnerText(value);
            updateDtdAttribute(oldVal);
        }
        else {
            super.setInnerText(value);
        }
    }

    /** 
     Asks the owner element's attributes whether a change of this attribute has to be reported back;
     only when the document has DTD information.
    */
    public final boolean isDefaulted() {
        // Without DTD info or without an owner element, no change notification is prepared and
        // false is returned.
        if (getOwnerDocument().getDtdSchemaInfo() != null) {
            XmlElement2 ownerElement = getParentElement();
            if (ownerElement != null) {
                return ownerElement.getAttributes().prepareAttributeChange(getPrefix(), getLocalName());
            }
        }
        return false;
    }

    public final void updateDtdAttribute(String oldVal) {
        XmlElement2 ownerElement = getParentElement();
        if (ownerElement != null) {
            ownerElement.getAttributes().completeAttributeChange(oldVal, getInnerText());
        }
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public FontParseException appendChildForLoad(FontParseException newChild,
                                                XmlDocument doc) {
        // Insert events are raised only when the document returns event args. The before event
        // fires before any link changes and the after event fires once linking is done.
        XmlNodeChangedEvent args = doc.getInsertEventArgsForLoad(newChild, this);

        if (args != null) {
            doc.beforeEvent(args);
        }

        ColorSpaceEnum newChildNode = (ColorSpaceEnum) newChild;

        // A single child links to itself, which closes the circular list.
        if (lastChild == null) {
            newChildNode.nextNode = newChildNode;
            lastChild = newChildNode;
            newChildNode.setParentForLoad(this);
        }
        else {
            // the children form a circular list: the last child links back to the first
            ColorSpaceEnum refNode = lastChild;
            // The new node takes the old last child's link to the first child and becomes the last
            // child, so the circle stays closed.
            newChildNode.nextNode = refNode.nextNode;
            refNode.nextNode = newChildNode;
            lastChild = newChildNode;
            // When two text nodes are adjacent, both are handed to nestTextNodes, and
            // setParentForLoad is not called for the new node here.
            if (refNode.isText() && newChildNode.isText()) {
                nestTextNodes(refNode, newChildNode);
            }
            else {
                newChildNode.setParentForLoad(this);
            }
        }

        if (args != null) {
            doc.afterEvent(args);
        }

        return newChildNode;
    }

    @Override
    public ColorSpaceEnum getLastNode()
    {
        return lastChild;
    }

    @Override
    public void setLastNode(ColorSpaceEnum value)
    {
        lastChild = value;
    }

    @Override
    public boolean isValidChildType(int type)
    {
        return (type == 3 || type == 5);
    }

	/**
	 * Whether this attribute was specified; always true here.
	 */
	public boolean isSpecified()
	{
		return true;
	}

    /** 
     Inserts the specified node immediately before the specified reference node.
     
     @param newChild The <b>XmlNode</b> to insert.
     @param refChild The <b>XmlNode</b> that is the reference node. The newChild is placed before this node.
     @return The node being inserted.
    */
    @Override
    public FontParseException insertBefore(FontParseException newChild,
                                          FontParseException refChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.insertBefore(newChild, refChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.insertBefore(newChild, refChild);
        }
        return ret;
    }

    /** 
     Inserts the specified node immediately after the specified reference node.
     
     @param newChild The <b>XmlNode</b> to insert.
     @param refChild The <b>XmlNode</b> that is the reference node. The newChild is placed after this node.
     @return The node being inserted.
    */
    @Override
    public FontParseException insertAfter(FontParseException newChild,
                                         FontParseException refChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.insertAfter(newChild, refChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.insertAfter(newChild, refChild);
        }
        return ret;
    }

    /** 
     Replaces the child node oldChild with newChild node.
     
     @param newChild The new node to put in the child list.
     @param oldChild The node being replaced in the list.
     @return The node replaced.
    */
    @Override
    public FontParseException replaceChild(FontParseException newChild,
                                          FontParseException oldChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.replaceChild(newChild, oldChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.replaceChild(newChild, oldChild);
        }
        return ret;
    }

    /** 
     Removes the specified child node.
     
     @param oldChild The node being removed.
     @return The node removed.
    */
    @Override
    public FontParseException removeChild(FontParseException oldChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.removeChild(oldChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.removeChild(oldChild);
        }
        return ret;
    }

    /** 
     Adds the specified node to the beginning of the list of child nodes for this node.
     
     @param newChild The node to add.
     @return The added node.
    */
    @Override
    public FontParseException prependChild(FontParseException newChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.prependChild(newChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.prependChild(newChild);
        }
        return ret;
    }

    /** 
     Adds the specified node to the end of the list of child nodes, of this node.
     
     @param newChild The node to add.
     @return The node added.
    */
    @Override
    public FontParseException appendChild(FontParseException newChild) {
        FontParseException ret;

        if (isDefaulted()) {
            String oldVal = getInnerText();
            ret = super.appendChild(newChild);
            updateDtdAttribute(oldVal);
        }
        else {
            ret = super.appendChild(newChild);
        }
        return ret;
    }

    // Gets the owner element of this attribute, if the parent is one.
    public XmlElement2 getParentElement() {
        // This is null when there is no parent or the parent is not an element. Callers here check
        // for null.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(parentNode, XmlElement2.class);
    }

    /** 
     Sets the markup representing the child nodes of the node.
    */
    @Override
    public void setInnerXml(String value) {
        // Existing children are removed before parsing. If parsing throws, the old children are
        // not restored.
        removeAll();
        XmlFragmentParser fragmentParser = new XmlFragmentParser();
        fragmentParser.parse(this, value);
    }

    /** 
     Saves a node.
     
     @param w The <b>XmlWriter</b> to which you want to save.
    */
    @Override
    public void writeTo(XmlWriter2 w) {
        // The attribute is written with the three-argument writeStartElement and closed with
        // writeEndElement. writeAttributes writes each attribute the same way.
        w.writeStartElement(this.getPrefix(), this.getLocalName(), this.getNamespaceURI());
        writeContentTo(w);
        w.writeEndElement();
    }

    /** 
     Saves all the child nodes of the node.
     
     @param w The <b>XmlWriter</b> to which you want to save.
    */
    @Override
    public void writeContentTo(XmlWriter2 w) {
        FontParseException pChild = getFirstChild();
        while (pChild != null) {
            pChild.writeTo(w);
            pChild = pChild.getNextSibling();
        }
    }

    @Override
    public String getBaseURI()
    {
        // Base URI, xml:space and xml:lang come from the owner element. A detached attribute
        // reports an empty string or 0.
        if (getParentElement() != null)
        {
            return getParentElement().getBaseURI();
        }
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.EMPTY;
    }

    @Override
    public void setParent(FontParseException par)
    {
        parentNode = par;
    }

    @Override
    public int getXmlSpace()
    {
        if (getParentElement() != null)
        {
            return getParentElement().getXmlSpace();
        }
        return 0;
    }

    @Override
    public String getXmlLang()
    {
        if (getParentElement() != null)
        {
            return getParentElement().getXmlLang();
        }
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.EMPTY;
    }

    @Override
    public int getXPNodeType()
    {
        // A namespace declaration, whose namespace URI is the document's reserved xmlns namespace,
        // reports XPath type 3. Every other attribute reports 2.
        if (isXmlnsAttribute())
        {
            return 3;
        }
        return 2;
    }

    @Override
    public String getXPLocalName()
    {
		// The unprefixed "xmlns" default declaration has an empty XPath local name. "xmlns:p"
		// keeps "p" as its local name.
		if (attr.getPrefix().length() == 0 && "xmlns".equals(attr.getLocalName()))
        {
            return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.EMPTY;
        }
        return attr.getLocalName();
    }

    public final boolean isXmlnsAttribute()
    {
		return Dimensions.areEqual(attr.getNamespaceURI(), attr.getOwnerDocument().strReservedXmlns);
    }

};
