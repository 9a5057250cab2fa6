/*
 * A node of a document structure tree, holding properties, optional text, a parent link and an
 * ordered child list. Building a node with a parent appends it to that parent's children, which is
 * the only way children are added. The public constructors build parentless roots, and properties
 * must never be null.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.runtime.ms.System.Collections.Generic.List;

/**
 * An element of documents structure.
 */
public final class ModelNode
{
    private final List<ModelNode> children;
    private StructuredElementProperties properties;
    private ModelNode parentNode;
    private String text;

    public ModelNode(StructuredElementProperties properties)
    {
        this(properties, null, null);
    }

    /**
     * Text nodes pass their TextProperties in as the structured properties, so getProperties
     * returns that object.
     */
    public ModelNode(TextProperties properties, String text)
    {
        this(properties, text, null);
    }

    /**
     * The node joins the parent's list before its own fields are set. Its own child list is
     * created last and starts empty, and children keep creation order, so get_Item(0) is the first
     * node built with this parent.
     */
    ModelNode(StructuredElementProperties properties, String text, ModelNode parentNode)
    {
        if (properties == null)
        {
            throw new ArgumentNullException("properties");
        }

        if (parentNode != null)
        {
            parentNode.children.addItem(this);
        }
        this.setProperties(properties);
        this.setParentNode(parentNode);
        this.setText(text);
        this.children = new List<ModelNode>();
    }

    public StructuredElementProperties getProperties()
    {
        return this.properties;
    }

    private void setProperties(StructuredElementProperties value)
    {
        this.properties = value;
    }

    public ModelNode getParentNode()
    {
        return this.parentNode;
    }

    private void setParentNode(ModelNode value)
    {
        this.parentNode = value;
    }

    public String getText()
    {
        return this.text;
    }

    private void setText(String value)
    {
        this.text = value;
    }

    /**
     * Counts only direct children, not deeper descendants.
     */
    public int getCount()
    {
        return this.children.size();
    }

    public ModelNode get_Item(int index)
    {
        return this.children.get_Item(index);
    }
}
