/*
 * Captures how one bound member is named, using its PropertyBinding source. The constructor
 * chooses the element name, type name, namespace and position depending on whether the source is
 * an ElementGroup, another MemberGroupBase, or neither. The getters then return those stored
 * values or read further details from the source and its container at call time.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

public class XmlMemberDescriptor {
    private PropertyBinding source;
    private String elementName;
    private String propertyName;
    private String typeName;
    private String namespace;
    private int position;

    XmlMemberDescriptor(String propertyName, String typeName, PropertyBinding source, boolean collection) {
        this.source = source;
        this.propertyName = propertyName;
        // ElementGroup is checked before MemberGroupBase, and this branch reads the group's last
        // item. typeName is taken from that node's namespace, and namespace from its type's
        // namespace, or is empty when the node has no type.
        if (source instanceof ElementGroup) {
            ElementGroup elementGroup = (ElementGroup) source;
            NodeInfo firstNode = (NodeInfo) elementGroup.getItems().getItem(elementGroup.getItems().size() - 1);
            elementName = firstNode.getName();
            this.typeName = firstNode.getNamespace();
            if (firstNode.getType() != null) {
                this.namespace = firstNode.getType().getNamespace();
            } else {
                this.namespace = "";
            }
        } else if (source instanceof MemberGroupBase) {
            NodeInfo firstNode1 = (NodeInfo) ((MemberGroupBase) source).getItems().getItem(0);
            elementName = firstNode1.getName();
            // For collections the caller's typeName is kept. namespace is empty when the node has
            // a type and otherwise comes from getTypeNamespace. Position is not set here, so it
            // ends up as 1.
            if (collection) {
                this.typeName = typeName;
                if (firstNode1.getType() != null) {
                    this.namespace = "";
                } else {
                    this.namespace = firstNode1.getTypeNamespace();
                }
            } else {
                this.typeName = firstNode1.getNamespace();
                if (firstNode1.getType() != null) {
                    this.namespace = firstNode1.getType().getNamespace();
                } else {
                    this.namespace = "";
                }

                this.position = firstNode1.getPosition();
            }
        } else {
            // Any other source falls back to the property name with an empty type name; namespace
            // stays null and position becomes 1.
            elementName = this.propertyName;
            this.typeName = "";
        }

        // Zero is treated as unset. For example, a node reporting position 0 ends with position 1.
        if (this.position == 0) {
            this.position = 1;
        }
    }

    public boolean isCollection() {
        // Only an ElementGroup source counts as a collection, whatever collection flag was passed
        // to the constructor.
        return source instanceof ElementGroup;
    }

    public String getElementName() {
        return elementName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeNamespace() {
        // Read from the source's container on each call rather than stored.
        return source.getContainer().getNamespace();
    }

    public String getTypeFullName() {
        return source.getContainer().getFullName();
    }

    public String getNamespace() {
        return namespace;
    }

    PropertyBinding getSource() {
        return source;
    }

    int getPosition() {
        return position;
    }

    public String getSourceName() {
        return source.getName();
    }

    public boolean isOptional() {
        return source.isSpecified();
    }
}
