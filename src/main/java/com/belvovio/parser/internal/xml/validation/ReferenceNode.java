/*
 * Read-only entity-reference node whose name and local name come from the owner document's
 * entityName rather than from the constructor argument; it serializes as an entity reference and
 * has no content of its own.
 */
package com.belvovio.parser.internal.xml.validation;

public class ReferenceNode extends LinkedNode {
    public ReferenceNode(String name, XmlDocument2 doc) {
        super(name, doc);
    }

    @Override
    public String getName() {
        return getOwnerDocument().entityName;
    }

    @Override
    public String getLocalName() {
        return getOwnerDocument().entityName;
    }

    @Override
    public int getNodeType() {
        return 4;
    }

    @Override
    public XmlNode getParentNode() {
        // When the stored parent has node type 3, 4, 13 or 14, the walk starts at the grandparent
        // and climbs past read-only ancestors, so one that is not read-only must exist; type 9
        // yields null.
        switch (parentNode.getNodeType()) {
            case 3:
            case 4:
            case 13:
            case 14: {
                XmlNode parent = parentNode.parentNode;
                while (parent.isReadOnly()) {
                    parent = parent.parentNode;
                }

                return parent;
            }
            case 9:
                return null;
            default:
                return parentNode;
        }
    }

    @Override
    public XmlNode cloneNode(boolean deep) {
        // deep is ignored; a new reference with the same name is created
        return (getOwnerDocument().createEntityReference(getReferenceName()));
    }

    @Override
    public void writeTo(XmlWriter w) {
        w.writeEntityRef(getReferenceName());
    }

    @Override
    public void writeContentTo(XmlWriter w)
    {
    }

    @Override
    public int getNodeKind() {
        return 4;
    }

    @Override
    public boolean isReadOnly() {
        // Always read-only, so getParentNode's climb skips nodes of this kind.
        return true;
    }

    @Override
    public XmlNode getReadOnlyParent() {
        if (parentNode.isReadOnly()) {
            return parentNode;
        }

        return null;
    }

}
