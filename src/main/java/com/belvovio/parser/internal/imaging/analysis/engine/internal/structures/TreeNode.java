package com.belvovio.parser.internal.imaging.analysis.engine.internal.structures;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.generics.AreaList;

/**
 * Defines the base class for nodes of tree.
 *
 * @param <T> The node value type.
 */
public class TreeNode<T> {
    private AreaList<TreeNode<T>> children = null;
    private TreeNode<T> parent;
    private T value;

    public TreeNode() {
        // The child list keeps every child's parent pointer set to this node.
        this.children = new NodeList2<T>(this);
    }

    /**
     * Initializes a new instance of the {@link TreeNode} class with specified value.
     *
     * @param value The value.
     */
    public TreeNode(T value) {
        this();
        this.setValue(value);
    }

    /**
     * Gets node parent or null if node is root.
     *
     * @return The node parent.
     */
    public TreeNode<T> getParent() {
        return this.parent;
    }

    /**
     * Package-private, so only NodeList2 keeps parent links in step with membership.
     */
    void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

    /**
     * Gets node children.
     *
     * @return The node children collection.
     */
    public AreaList<TreeNode<T>> getChildren() {
        return this.children;
    }

    /**
     * Gets the node value.
     *
     * @return The node value.
     */
    public T getValue() {
        return value;
    }

    /**
     * Sets the node value.
     *
     * @param value The node value.
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Create new node with specified value and append it to current node children.
     *
     * @param value The node value to append.
     * @return The new attached node instance.
     */
    public TreeNode<T> addChild(T value) {
        // A fresh node has no parent, so adding it passes the attach check in NodeList2.
        TreeNode<T> newNode = new TreeNode<T>(value);
        this.getChildren().add(newNode);
        return newNode;
    }

    @Override
    public String toString() {
        return StringUtils.format("<Node> ({0})", new Object[]{getValue()});
    }
}
