/*
 * Builds a tree of chart categories grouped by their multi-level labels. The recursive constructor
 * takes the range [startIndex, endIndex) of a category collection at a level. It splits that range
 * into runs that share the same label at that level and builds one child per run, one level lower.
 * Level 0 gives one leaf per category, and level -1 marks a node as a leaf. The other constructor
 * makes a childless root holding any value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class CategoryNode {
    private CategoryNode parent;

    public final CategoryNode getParent() {
        return parent;
    }

    public final void setParent(CategoryNode value) {
        parent = value;
    }

    private Object value;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    /**
     * Set only by the range constructor, and only when it is called with level -1.
     */
    private boolean leaf;

    public final boolean isLeaf() {
        return leaf;
    }

    private boolean expanded;

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean value){
        this.expanded=value;
    }

    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value){
        this.visible=value;
    }

    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    private List<CategoryNode> children;

    public final List<CategoryNode> getChildren() {
        return children;
    }

    public final void setChildren(List<CategoryNode> value) {
        children = value;
    }

    /// <summary>
    /// Construct root node.
    /// </summary>
    CategoryNode(CategoryNode parent, Object value) {
        setParent(parent);
        setValue(value);
        setChildren(new List<CategoryNode>());
    }

    CategoryNode(ChartCategoryCollection categories, CategoryNode parent, int level, int startIndex, int endIndex) {
        setChildren(new List<CategoryNode>());
        setParent(parent);
        // The node's value is the label at level + 1 of the first category in its range, or ""
        // when that label is null; for a leaf at level -1 this reads level 0.
        setValue(((ChartCategory) categories.get_Item(startIndex)).getLevelValues().getValueAt(level + 1) == null ? ""
                : ((ChartCategory) categories.get_Item(startIndex)).getLevelValues().getValueAt(level + 1).toString());
        if (level == -1) {
            leaf = true;
            return;
        }

        if (level == 0) {
            // Each category becomes its own leaf, so the range [3,6) gives leaves for 3, 4 and 5.
            // startIndex and endIndex are equal for these leaves because a leaf never reads its
            // range end.
            for (int j = startIndex; j < endIndex; j++) {
                getChildren().addItem(new CategoryNode(categories, this, level - 1, j, j));
            }

            return;
        }

        Object oldParentName = ((ChartCategory) categories.get_Item(startIndex)).getLevelValues().getValueAt(level);
        int oldStartIndex = startIndex;
        for (int i = startIndex; i < endIndex; i++) {
            // scan the categories from the start index for runs
            // that share the same name on this level

            Object parentName = ((ChartCategory) categories.get_Item(i)).getLevelValues().getValueAt(level);
            // A new run starts only when both names are non-null and differ and the new one is
            // non-empty; empty or null names extend the current run. Example: names A, A, B, "", C
            // over [0,5) give children [0,2), then [2,4), and after the loop [4,5).
            if (oldParentName != null && parentName != null
                    && !StringHelper.areEqual(oldParentName.toString(), parentName.toString())
                    && !"".equals(parentName.toString())) {
                CategoryNode child = new CategoryNode(categories, this, level - 1, oldStartIndex, i);
                getChildren().addItem(child);
                oldParentName = parentName;
                oldStartIndex = i;
            }
        }

        // The final run is added only if its name is non-null and non-empty. When the first
        // category's name is null, no run is ever split off, so the node ends with no children.
        if (oldParentName == null || "".equals(oldParentName.toString())) {
            return;
        }

        CategoryNode child = new CategoryNode(categories, this, level - 1, oldStartIndex, endIndex);
        getChildren().addItem(child);
    }
}
