/*
 * Joins two ListItem records with a depth, and sizes the pair as the sum of its two children.
 */
package com.belvovio.parser.internal.layout2;

public class NodePair extends RecordBase
{
    private ListItem left;
    
    private ListItem right;
    
    private int depth;
    
    public final void setDepth(int value)
    {
        this.depth = value;
    }
    
    public final ListItem getLeft()
    {
        return this.left;
    }
    
    public final void setLeft(ListItem value)
    {
        this.left = value;
    }
    
    public final ListItem getRight()
    {
        return this.right;
    }
    
    public final void setRight(ListItem value)
    {
        this.right = value;
    }
    
    /**
     * A null side adds 0 and depth is ignored. Because ListItem sizes NodePair content
     * recursively, a ListItem holding a pair of two empty items measures 4 + 4 + 4 = 12.
     */
    public int sizeOf()
    {
        int i = 0;
        if (this.left != null)
            i += this.left.sizeOf();
        if (this.right != null)
            i += this.right.sizeOf();
        return i;
    }
}
