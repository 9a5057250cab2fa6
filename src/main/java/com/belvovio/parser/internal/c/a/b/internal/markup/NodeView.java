/*
 * Exposes the type, name and namespace of a member group through its first NodeInfo item, so the
 * group must hold at least one item.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

class NodeView extends MemberGroupBase {
    public com.belvovio.parser.internal.c.a.b.internal.markup.TypeReference getType() {
        return ((NodeInfo) getItems().getItem(0)).getType();
    }

    public String getName() {
        return ((NodeInfo) getItems().getItem(0)).getName();
    }

    public String getNamespace() {
        return ((NodeInfo) getItems().getItem(0)).getNamespace();
    }
}
