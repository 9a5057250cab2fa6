/*
 * Base for nodes that own an ordered BaseItem child list and set each child's parent link when it
 * is added through addChild or removed through removeChild.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public abstract class ContainerNode extends BaseItem {
    private final List<BaseItem> children;

    public ContainerNode() {
        this.children = new List<BaseItem>();
    }

    /**
     * Returns the new child's index, which is size minus one after the append; adding the same
     * child twice stores it twice.
     */
    public final int addChild(BaseItem child) {
        child.setParent(this);
        children.addItem(child);
        return (children.size() - 1);
    }

    public final void removeChild(BaseItem child) {
        int index = children.indexOf(child);
        if (index != -1) {
            child.setParent(null);
            children.removeAt(index);
        }
    }

    /**
     * Children keep their parent reference here; only removeChild clears it.
     */
    public final void clearChildren() {
        children.clear();
    }

    public final BaseItem getChild(int index) {
        return children.size() > index ? children.get_Item(index) : null;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final List<BaseItem> getChildren() {
        return children;
    }
}
