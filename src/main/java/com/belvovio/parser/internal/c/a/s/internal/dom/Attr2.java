/*
 * Represents an attribute node whose name parts (local name, namespace, prefix and qualified name)
 * are all read from a held XmlQualifiedName, while its text value is kept in a field of its own.
 * getValue and getValue18 return the same stored string, and indexOfAttribute is the only member
 * here that assigns it, clearing the dirty flag on each write. The node reports flag 2, which
 * DomTypeInfo turns into the kind name "attribute". getTypeInfo wraps the node in such a
 * DomTypeInfo, and the owning element is found by casting the parent node.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.internal.domapi.Attr;
import com.belvovio.parser.internal.drawing5.internal.domapi.DomElement;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.drawing5.internal.domapi.TypeInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class Attr2 extends XmlNode implements Attr {

    private XmlQualifiedName document;
    private String value;
    /**
     * Reset to false each time a new value is stored through indexOfAttribute.
     */
    private boolean dirty;
    /**
     * A plain flag that is read by isSelected and written by setSelected; no other member in this
     * class changes it.
     */
    private boolean selected;

    public Attr2(XmlQualifiedName document, XmlDocument2 d) {
        super(d);
        this.document = document;
    }

    @Override
    public String getName() {
        return this.getQualifiedName();
    }

    @Override
    public String getValue() {
        return this.getValue18();
    }

    @Override
    public void setName(String value) {
        this.indexOfAttribute(value);
    }

    @Override
    public String getLocalName() {
        return this.document.getLocalName();
    }

    @Override
    public String getNamespace() {
        return this.document.getNamespaceUri();
    }

    @Override
    public final String getQualifiedName() {
        return this.document.getQualifiedName();
    }

    @Override
    public String getPrefix() {
        return this.document.getPrefix();
    }

    @Override
    public void setNamespace(String value) {
        this.document.setPrefix(document.getDocument().getFactory().normalizeName(value));
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    @Override
    public final String getValue18() {
        return this.value;
    }

    @Override
    public final void indexOfAttribute(String value) {
        this.value = value;
        this.dirty = false;
    }

    @Override
    public byte getFlags() {
        return 2;
    }

    @Override
    public Element2 setEnabled(boolean deep) {
        // Copying asks the owner document for a fresh node built from this attribute's prefix,
        // local name and namespace only, so the stored value is not passed along and deep is
        // ignored.
        return this.getOwnerDocument().createAttributeNsWithPrefix(getPrefix(), this.getLocalName(), this.getNamespace());
    }

    // The owning element is the parent node, if it is an element
    public final DomElement getElementType() {
        return ObjectCasts.castTo(this.getParent3(), XmlElement.class);
    }

    public final TypeInfo getTypeInfo() {
        // A new wrapper is made at each call, and it reads this node's flags and namespace live
        // rather than taking a snapshot.
        return new DomTypeInfo(this);
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }
}
