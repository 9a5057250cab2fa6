/*
 * Element node holding a qualified name (prefix, local name, namespace), a CssName parsed from the
 * local name, and an AttributeCollection bound to this element. Attribute reads and writes go
 * through that collection. Missing attributes are created by the owner document and then appended,
 * so xmlns-prefixed ones reach the namespace manager. Child and sibling element lookups use
 * cursors from the owner document, disposed in finally blocks. Cloning rebuilds the element
 * through the owner document and copies its attributes and, when asked, its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.loadsave.DomFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.SiblingCursor;
import com.belvovio.parser.internal.c.a.s.internal.traversal.TagNameFilter;
import com.belvovio.parser.internal.c.a.s.internal.walkers.SiblingWalker;
import com.belvovio.parser.internal.c.a.s.internal.walkers.TreeWalker;
import com.belvovio.parser.internal.c.a.s.internal.domapi.AttributeNode;
import com.belvovio.parser.internal.c.a.s.internal.domapi.ChildNodes;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Context;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;

import java.util.Iterator;

public class XmlElement extends XmlNode implements Property {

    /**
     * Replaced wholesale by setLocalName and changed in place by setNamespace, which sets its
     * prefix.
     */
    public XmlQualifiedName ownerDocumentRef;
    private AttributeCollection attributes;
    private XmlNode parentNode;
    /**
     * Parsed once in the constructor from the local name. setLocalName does not touch it, so
     * getName and getNormalizedName keep reporting the name given at construction.
     */
    private CssName nameInfo;


    public XmlElement(XmlQualifiedName documentRef, XmlDocument2 document) {
        super(document);
        this.ownerDocumentRef = documentRef;
        this.nameInfo = CssName.parse(documentRef.getLocalName());
        // The collection receives this element and exists before any attribute method can be
        // called.
        this.attributes = new AttributeCollection(this);
    }

    @Override
    public String getLocalName() {
        return ownerDocumentRef.getLocalName();
    }

    @Override
    public String getNamespace() {
        return ownerDocumentRef.getNamespaceUri();
    }

    @Override
    public String getPrefix() {
        return ownerDocumentRef.getPrefix();
    }

    @Override
    public void setNamespace(String prefix) {
        // Changes the prefix, not the namespace URI; the value is interned through the document
        // factory first.
        ownerDocumentRef.setPrefix(getOwnerDocument().getFactory().intern(prefix));
    }

    public final CssName getNameInfo() {
        return nameInfo;
    }


    @Override
    public final String getNormalizedName() {
        return nameInfo.getNormalizedName();
    }


    @Override
    public final String getAttribute(String name) {
        AttributeNode attr = getAttributeNode(name);
        return (attr != null) ? attr.getValue() : null;
    }


    @Override
    public final void setAttribute(String key, String value) {
        // An existing node has its value updated in place. Only when none exists is a new
        // attribute made with getTable, given its value and appended through the collection.
        AttributeNode attr = getAttributeNode(key);
        if (attr != null) {
            attr.setValue(value);
        } else {
            attr = getOwnerDocument().getTable(key);
            attr.setValue(value);
            setAttributeNode(attr);
        }
    }

    public final void setLocalName(String value) {
        // The new local name is interned through the document factory, as setNamespace does for the prefix.
        ownerDocumentRef = new XmlQualifiedName(getPrefix(), getOwnerDocument().getFactory().intern(value), getNamespace(), ownerDocumentRef.getDocument());
    }

    public final Attr2 getAttributeNode(String name) {
        return ObjectCasts.castTo(attributes.findAttribute(name), Attr2.class);
    }

    public final AttributeCollection getAttributeCollection() {
        return attributes;
    }

    @Override
    public Context getDocument() {
        // Returns the attribute collection itself as the Context.
        return attributes;
    }

    public final AttributeNode setAttributeNode(AttributeNode attr) {
        return attributes.appendAttribute((Attr2) attr);
    }


    public final AttributeNode removeAttributeNode(AttributeNode attr) {
        return attributes.removeAttributeNode(attr);
    }

    public final Reference getElementsByTagName(String name) {
        return NodeSelection.create(this, name);
    }


    public final XmlElement findChildElement(String name) {
        if (getFirstChild() == null)
            return null;
        return ObjectCasts.castTo(new SiblingCursor(getFirstChild(), 1, new TagNameFilter(name), false).moveNext(),
                XmlElement.class);
    }

    @Override
    public final String getAttributeNsValue(String namespace, String name) {
        // The collection lookup receives namespace first and name second; an absent attribute
        // gives null.
        AttributeNode attr = attributes.indexOfNameAndNamespace(namespace, name);
        if (attr != null) {
            return attr.getValue();
        }
        return null;
    }

    /**
     * Same update-or-create pattern as setAttribute, but the new node comes from
     * createAttributeNodeNs, which splits name and keeps namespace as its third argument.
     */
    public final void setAttributeNs(String namespace, String name, String value) {
        AttributeNode attr = attributes.indexOfNameAndNamespace(namespace, name);
        if (attr != null) {
            attr.setValue(value);
        } else {
            attr = getOwnerDocument().createAttributeNodeNs(namespace, name);
            attr.setValue(value);
            setAttributeNode(attr);
        }
    }

    public final void removeAttributeNs(String namespace, String name) {
        attributes.removeNamedItemNs(namespace, name);
    }

    public final AttributeNode getAttributeNodeNs(String namespace, String name) {
        return attributes.indexOfNameAndNamespace(namespace, name);
    }


    public final AttributeNode detachAttribute(AttributeNode attr) {
        return attributes.detachAttributeNode(attr);
    }

    public final Reference getElementsByTagNameNs(String namespaceURI, String localName) {
        return NodeSelection.create(this, namespaceURI, localName);
    }


    @Override
    public final boolean hasAttribute(String name) {
        // Checks getByName directly rather than going through getAttributeNode, so no Attr2 cast
        // is made.
        return getAttributeCollection().getByName(name) != null;
    }

    @Override
    public final boolean hasAttributeNs(String namespaceURI, String localName) {
        return attributes.indexOfNameAndNamespace(namespaceURI, localName) != null;
    }

    public final ChildNodes getChildNodes() {
        return new DomTypeInfo(this);
    }

    /**
     * Does nothing when the attribute is missing; setAttributeNsBool behaves the same way.
     */
    public final void setAttributeBool(String name, boolean specified) {
        Attr2 attr = getAttributeNode(name);
        if (attr != null) {
            attr.setEnabled(specified);
        }
    }

    public final void setAttributeNsBool(String namespaceURI, String qualifiedName, boolean specified) {
        AttributeNode attr = getAttributeNodeNs(namespaceURI, qualifiedName);
        if (attr != null) {
            ((Attr2) attr).setEnabled(specified);
        }
    }


    public final void setAttributeNodeBool(AttributeNode attr, boolean specified) {
        // The lookup uses attr's name on this element, so the flag lands on this element's
        // attribute of that name, which may be a different node from attr.
        Attr2 attribute = getAttributeNode(attr.getName());
        if (attribute != null) {
            attribute.setEnabled(specified);
        }
    }

    public final String toXmlString() {
        // Fetches the "LS" feature from the implementation, casts it to DomFactory and serialises
        // this element with its serializer.
        return ((DomFactory) getOwnerDocument().getRoot().getFeature("LS", null)).getSerializer().write(this);
    }

    @Override
    public String getName() {
        return getNormalizedName();
    }

    @Override
    public byte getFlags() {
        return 1;
    }

    @Override
    public Element2 cloneNode(boolean z) {
        // The copy is created through the owner document, so the implementation's namespace
        // handler, if present, builds it too.
        XmlElement element = (XmlElement) getOwnerDocument().createElementNs(getPrefix(), getLocalName(), getNamespace());
        // Attributes are copied only when isDeclared() is true. Each one is cloned deep and added
        // with add, which skips the xmlns registration that appendAttribute performs.
        if (isDeclared()) {
            AttributeCollection attributeCollection = getAttributeCollection();
            Iterator it = attributeCollection.iterator();
            try {
                while (it.hasNext()) {
                    Attr2 next = (Attr2) it.next();
                    Attr2 newAttribute = (Attr2) next.cloneNode(true);
                    element.getAttributeCollection().add(newAttribute);
                }
            } finally {
                // The iterator is disposed only if it implements IDisposable.
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        }
        // With z set, each child is cloned recursively with the same flag and appended in order,
        // so the whole subtree is copied.
        if (z) {
            for (XmlNode childNode = getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
                element.appendChildRef(childNode.cloneNode(z));
            }
        }
        return element;
    }

    public final Property cloneNodeShallow() {
        // Returns what a tree cursor rooted at this element reports for moveFirstChild, cast to
        // XmlElement; cloneNodeDeep does the same with moveLastChild.
        TreeWalker cursor = getOwnerDocument().createTreeCursor(this, 1, null, false);
        try {
            return ObjectCasts.castTo(cursor.moveFirstChild(), XmlElement.class);
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    public final Property cloneNodeDeep() {
        TreeWalker cursor = getOwnerDocument().createTreeCursor(this, 1, null, false);
        try {
            return ObjectCasts.castTo(cursor.moveLastChild(), XmlElement.class);
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    @Override
    public final Property getPreviousSiblingElement() {
        XmlNode previous = getPreviousSibling();
        // Returns null when there is no previous sibling. Otherwise a sibling cursor starts at
        // that sibling, and its movePrevious result is cast to XmlElement.
        if (previous == null) {
            return null;
        }
        SiblingWalker cursor = getOwnerDocument().createSiblingCursor(previous, 1, null, false);
        try {
            return ObjectCasts.castTo(cursor.movePrevious(), XmlElement.class);
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    @Override
    public final Property getNextSiblingElement() {
        // Mirrors getPreviousSiblingElement, starting at the next sibling and calling moveNext.
        if (getNextSibling() == null) {
            return null;
        }
        SiblingWalker cursor = getOwnerDocument().createSiblingCursor(getNextSibling(), 1, null, false);
        try {
            return ObjectCasts.castTo(cursor.moveNext(), XmlElement.class);
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    public final long getNodeCount() {
        // Counts the nodes of a NodeSelection built from this element alone.
        return NodeSelection.create(this).count();
    }

    @Override
    public XmlNode getLastChildNode() {
        // Backed by the parentNode field, which setLastChild writes.
        return parentNode;
    }

    @Override
    public void setLastChild(XmlNode value) {
        this.parentNode = value;
    }

    public final boolean isSameNameInfo(CssName name) {
        // Compares identity, not equality. A null argument returns false even when nameInfo is
        // null, and an equal but separate CssName also returns false.
        if (ObjectUtils.isSameReference(null, name)) {
            return false;
        }
        return ObjectUtils.isSameReference(nameInfo, name);
    }

}
