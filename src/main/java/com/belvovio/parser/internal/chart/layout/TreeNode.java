/*
 * A tree node with a name, a separate text field, raw record bytes, a level starting at 1, an
 * order, and a children list that may mix nodes with two-dimensional node grids. addChild links a
 * child back to its parent, while grids get no link. The first data byte serves as a record kind:
 * isGroupRecord tests it, and resolveType walks the children, descending into group records, to
 * reduce the subtree to 6, 7 or 9.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.platform.system.collections.ListHelper;

import java.util.ArrayList;

class TreeNode
{
    private String name;
    String text;
    private TreeNode parent;
    private ArrayList children;
    private byte[] data;
    private int level = 1;
    int order;

    void addChild(TreeNode child)
    {
        if (this.children == null)
        {
            this.children = new ArrayList();
        }

        ListHelper.add(this.children, child);
        child.parent = this;
    }

    void addChildGrid(TreeNode[][] grid)
    {
        if (this.children == null)
        {
            this.children = new ArrayList();
        }

        // The grid is added as a raw child element and gets no parent link. Code that casts
        // children to TreeNode must skip it, as resolveType does.
        ListHelper.add(this.children, (Object)grid);
    }

    /**
     * Reads the name field, not the text field; setText likewise writes name.
     */
    String getText()
    {
        return this.name;
    }

    void setText(String name)
    {
        this.name = name;
    }

    TreeNode getParent()
    {
        return this.parent;
    }

    void setParent(TreeNode parent)
    {
        this.parent = parent;
    }

    ArrayList getChildren()
    {
        return this.children;
    }

    void setChildren(ArrayList children)
    {
        this.children = children;
    }

    byte[] getData()
    {
        return this.data;
    }

    void setData(byte[] data)
    {
        this.data = data;
    }

    boolean isGroupRecord()
    {
        // True only when data is set and its first byte is 15, 16 or 17; data must hold at least
        // one byte.
        if (this.data != null)
        {
            switch (this.data[0])
            {
            case 15:
            case 16:
            case 17:
                return true;
            default:
                break;
            }
        }

        return false;
    }

    int resolveType()
    {
        // Expects children to be set. The first node child with data decides: 7 or 9 for the
        // listed bytes, and 6 at once for any other non-group byte. A group child is resolved
        // recursively, and only a result of 6 lets the scan go on. Nodes without data and grids
        // are skipped. Example: a group child whose own result is 6, followed by a node with first
        // byte 33, gives 9.
        for (int i = 0; i < this.children.size(); ++i)
        {
            Object item = this.children.get(i);
            if (!(item instanceof TreeNode))
            {
                continue;
            }
            TreeNode child = (TreeNode)item;
            if (child.data != null)
            {
                switch (child.data[0])
                {
                case 15:
                case 16:
                case 17:
                    int childType = child.resolveType();
                    if (childType != 6)
                    {
                        return childType;
                    }
                    break;
                case 28:
                case 42:
                case 43:
                case 60:
                case 61:
                case 74:
                case 75:
                case 92:
                case 93:
                case 106:
                case 107:
                case 124:
                case 125:
                    return 7;
                case 33:
                case 34:
                case 35:
                case 57:
                case 58:
                case 59:
                case 65:
                case 66:
                case 67:
                case 89:
                case 90:
                case 91:
                case 97:
                case 98:
                case 99:
                case 121:
                case 122:
                case 123:
                    return 9;
                default:
                    return 6;
                }
            }
        }

        return 6;
    }

    int getLevel()
    {
        return this.level;
    }

    void setLevel(int level)
    {
        this.level = level;
    }
}
